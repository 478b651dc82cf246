/*
 * Drives the login screen end to end: sign-in by e-mail or by masked CPF, the field checks that
 * stop a request, a server error shown in an alert, automatic entry from a saved session, and
 * logout from the drawer. Each test builds LoginActivity, types into views by id and clicks them.
 * Robolectric only queues the Intents the app starts, so proximaActivity takes the next one from
 * the application shadow and abrirMain builds MainActivity from it. Tests that relaunch
 * LoginActivity first drain that queue, so an older Intent is not read as the new one.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.PrefsUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class LoginTest extends TesteApp {

    @Test
    public void loginPorEmailAbreMainActivity() {
        // entrar returns a MainActivity already logged in with these credentials; only the first
        // word of the stored full name is compared.
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        assertEquals("Maria", main.parkApp.getCurrentUsuario().get_nome().split(" ")[0]);
    }

    @Test
    public void loginPorCpfComMascaraMostraNomeNoDrawer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tela = login.getWindow().getDecorView();
        // Flipping the switch must hide the e-mail input and show the document input before
        // anything is typed.
        clicar(tela, R.id.toggleEMAILCPF);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.login_inputdoc).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.login_inputemail).getVisibility());
        digitar(tela, R.id.login_cpfcnpj, "52998224725");
        // The 11 typed digits are masked while typing into groups of 3, 3 and 3 joined by dots,
        // then the 2 check digits after a dash.
        assertEquals("529.982.247-25", texto(tela, R.id.login_cpfcnpj));
        digitar(tela, R.id.password, "maria123");
        clicar(tela, R.id.login_sign_in_button);

        MainActivity main = abrirMain(proximaActivity());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens without animation and the looper is idled so the header is bound before
        // it is read; the header shows the full name, not only the first word.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("Maria da Silva Souza", texto(main.getWindow().getDecorView(), R.id.menu_nomeusuario));
    }

    @Test
    public void errosDeCampoNaoEnviamEErroDoServidorVaiAoAlerta() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View tela = login.getWindow().getDecorView();
        // Clicks start only after the data version preference is non-null, which the trailing
        // comment ties to the update of órgão and fare data.
        esperar(() -> new PrefsUtil(app).getDataVersion() != null);   // órgão e tarifas atualizados

        clicar(tela, R.id.login_sign_in_button);                          // tudo vazio
        assertEquals(login.getString(R.string.error_field_required), erro(tela, R.id.login_email));
        assertEquals(login.getString(R.string.error_field_required), erro(tela, R.id.password));
        naoEnviou(login);

        // Nothing follows the @, so the e-mail format check fails while the filled password gets
        // no error.
        digitar(tela, R.id.login_email, "maria.souza@");
        digitar(tela, R.id.password, "maria123");
        clicar(tela, R.id.login_sign_in_button);
        assertEquals(login.getString(R.string.error_invalid_email), erro(tela, R.id.login_email));
        assertNull(erro(tela, R.id.password));
        naoEnviou(login);

        // A valid e-mail with an empty password flags only the password, so errors from the
        // previous press must be cleared on each new press.
        digitar(tela, R.id.login_email, "maria.souza@example.com");
        digitar(tela, R.id.password, "");
        clicar(tela, R.id.login_sign_in_button);
        assertNull(erro(tela, R.id.login_email));
        assertEquals(login.getString(R.string.error_field_required), erro(tela, R.id.password));
        naoEnviou(login);

        // This CPF differs from the valid one above only in its last check digit, so the CPF check
        // rejects it.
        clicar(tela, R.id.toggleEMAILCPF);
        digitar(tela, R.id.login_cpfcnpj, "52998224726");
        digitar(tela, R.id.password, "maria123");
        clicar(tela, R.id.login_sign_in_button);
        assertEquals(login.getString(R.string.error_invalid_cpf), erro(tela, R.id.login_cpfcnpj));
        naoEnviou(login);

        // Back to e-mail with an account the server does not know: the local checks pass, the
        // request is sent, and the server's message reaches an alert.
        clicar(tela, R.id.toggleEMAILCPF);
        digitar(tela, R.id.login_email, "ninguem@example.com");
        clicar(tela, R.id.login_sign_in_button);
        clicar(tela, R.id.login_sign_in_button);                          // toque duplo: um só progresso
        esperarDialogo(login, "Usuário não cadastrado");
        // A failed login must start no activity and leave the form open.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sessaoGravadaEntraSozinha() {
        entrar("maria.souza@example.com", "maria123").finish(); // app fechado
        while (shadowOf(app).getNextStartedActivity() != null);

        // With the session saved, LoginActivity skips the form, starts MainActivity itself and
        // passes user id 1001 in the USUID extra.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent proxima = proximaActivity();
        assertEquals(MainActivity.class.getName(), proxima.getComponent().getClassName());
        assertEquals(1001L, proxima.getLongExtra("USUID", 0));
    }

    @Test
    public void logoutPeloDrawerVoltaAoFormulario() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        // Logout must finish MainActivity, set the logged-in preference to 0 and delete every
        // stored Usuario row.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertTrue(main.isFinishing());
        assertEquals(0L, (long) new PrefsUtil(app).getLoggedIn());
        assertEquals(0, new DBHelper(app).get(new Usuario()).size());
        while (shadowOf(app).getNextStartedActivity() != null);

        // After logout the form is shown with no request sent, and the last e-mail is still filled
        // in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        naoEnviou(login);
        assertEquals("maria.souza@example.com", texto(login.getWindow().getDecorView(), R.id.login_email));
    }

    /**
     * A one-element array holds the Intent because the lambda cannot assign a local; each read
     * removes one Intent from the queue, so the first non-null one is returned.
     */
    private Intent proximaActivity() {
        Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = shadowOf(app).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /**
     * Returns only after the current user and its name are loaded, since callers read the name
     * right away.
     */
    private MainActivity abrirMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        esperar(() -> main.parkApp.getCurrentUsuario() != null
                && main.parkApp.getCurrentUsuario().get_nome() != null);
        return main;
    }

    /* Nenhum pedido saiu: sem diálogo de progresso nem activity aberta */
    private void naoEnviou(LoginActivity login) {
        // Idling first lets work posted by the click show its progress dialog before the fragment
        // list is checked.
        shadowOf(login.getMainLooper()).idle();
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            assertFalse("pedido enviado", f instanceof UIUtil.DialogRequest);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
