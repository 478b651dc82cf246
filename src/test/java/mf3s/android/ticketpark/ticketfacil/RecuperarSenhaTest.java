/*
 * Walks the forgot-password flow from the login screen. The dialog opens with the typed e-mail
 * already filled in and turns down empty and malformed addresses without sending anything. It then
 * sends the reset, and the new password stored by the test server is used to log the account in.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class RecuperarSenhaTest extends TesteApp {

    @Test
    public void recuperarSenhaMostraRespostaEANovaSenhaEntra() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tela = login.getWindow().getDecorView();
        digitar(tela, R.id.login_email, "maria.souza@example.com");
        clicar(tela, R.id.textRecSenha);
        // Idling lets the dialog fragment be added before the search; if none is found dlg stays
        // null and getView fails the test.
        shadowOf(login.getMainLooper()).idle();
        DialogRecuperarSenha dlg = null;
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            if (f instanceof DialogRecuperarSenha)
                dlg = (DialogRecuperarSenha) f;
        View d = dlg.getView();
        assertEquals("maria.souza@example.com", ((TextView) d.findViewById(R.id.recuperaemail)).getText().toString());

        digitar(d, R.id.recuperaemail, "");
        clicar(d, R.id.recuperaConf);
        assertEquals(login.getString(R.string.error_field_required), erro(d, R.id.recuperaemail));
        // An address with no dot after the domain is rejected as a malformed e-mail.
        digitar(d, R.id.recuperaemail, "maria.souza@example");
        clicar(d, R.id.recuperaConf);
        assertEquals(login.getString(R.string.error_invalid_email), erro(d, R.id.recuperaemail));
        // After both rejected attempts there must be no DialogRequest, meaning no request was
        // sent.
        shadowOf(login.getMainLooper()).idle();
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            assertFalse("pedido enviado", f instanceof UIUtil.DialogRequest);

        digitar(d, R.id.recuperaemail, "maria.souza@example.com");
        clicar(d, R.id.recuperaConf);
        esperarDialogo(login, "Uma nova senha foi enviada para o e-mail maria.souza@example.com");

        // The test server keeps the last password it reset for the account; logging in with it
        // must reach user id 1001.
        String nova = servidor.getUltimaSenhaResetada("maria.souza@example.com");
        MainActivity main = entrar("maria.souza@example.com", nova);
        assertEquals(1001L, main.parkApp.getCurrentUsuario().get_id());
    }
}
