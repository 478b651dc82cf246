/*
 * Builds LoginActivity through create, start and resume, then checks that the e-mail field,
 * password field and e-mail/CPF switch are inflated and that the sign-in button starts enabled
 * before any input.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends TesteApp {

    @Test
    public void telaDeLoginMostraCamposEBotoes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertNotNull((AutoCompleteTextView) login.findViewById(R.id.login_email));
        assertNotNull((EditText) login.findViewById(R.id.password));
        assertNotNull((Switch) login.findViewById(R.id.toggleEMAILCPF));
        Button entrar = login.findViewById(R.id.login_sign_in_button);
        assertEquals(true, entrar.isEnabled());
    }
}
