/*
 * Shared JUnit base that runs each test under Robolectric against a new ServidorEstacionamento.
 * Before each test it points the app at that server through a system property and grants location
 * permissions. Helpers find views and fragments, type and click. esperar polls the main looper
 * until a condition holds, which is how tests wait for responses arriving on background threads.
 * entrar chains these helpers to log in through LoginActivity and return a ready MainActivity.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mf3s.android.ticketpark.ticketfacil.stub.ServidorEstacionamento;
import mf3s.android.ticketpark.ticketfacil.util.NetworkUtil2;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * Base dos testes: o servidor substituto no ar, o app apontado para ele.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteApp {

    /**
     * A new instance is created in iniciarServidor for each test, so data written by one test is
     * not seen by the next.
     */
    protected ServidorEstacionamento servidor;
    protected Application app;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new ServidorEstacionamento();
        servidor.start(0);
        // The service URL is set before any activity is built so the app's requests go to this
        // server; pararServidor clears it again.
        System.setProperty(NetworkUtil2.PROP_SERVICE_URL, servidor.getUrl());
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted up front so permission checks in the app pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void pararServidor() {
        // The property is cleared before stopping so no later code picks up the address of a
        // stopped server.
        System.clearProperty(NetworkUtil2.PROP_SERVICE_URL);
        servidor.stop();
    }

    /* Roda a fila principal até a condição valer (as respostas chegam pelas threads do OkHttp) */
    protected void esperar(BooleanSupplier condicao) {
        // Ten-second deadline on wall-clock time; when it passes, the assert fails the test with
        // "tempo esgotado".
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first so that main-thread callbacks posted by finished responses run before
            // the condition is checked; a condition that is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean())
                return;
            assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
            SystemClock.sleep(20);
        }
    }

    /* Diálogo (UIUtil.DialogRequest) aberto na activity com o texto indicado */
    protected UIUtil.DialogRequest dialogo(FragmentActivity act, String texto) {
        // Scans the fragments currently in the activity's support manager and returns the first
        // DialogRequest whose text contains the given substring, or null when none matches;
        // esperarDialogo polls on that null.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof UIUtil.DialogRequest && ((UIUtil.DialogRequest) f).getTexto() != null
                    && ((UIUtil.DialogRequest) f).getTexto().contains(texto))
                return (UIUtil.DialogRequest) f;
        }
        return null;
    }

    protected void esperarDialogo(FragmentActivity act, String texto) {
        esperar(() -> dialogo(act, texto) != null);
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String erro(View raiz, int id) {
        CharSequence e = ((EditText) raiz.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /* Fragmento (ou diálogo) da classe indicada aberto na activity */
    protected <T> T fragmento(FragmentActivity act, Class<T> classe) {
        // Idles first so pending fragment transactions, such as a dialog just shown, are committed
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (classe.isInstance(f))
                return classe.cast(f);
        return null;
    }

    protected void digitar(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    protected void clicar(View raiz, int id) {
        // performClick runs the click listener synchronously; anything the listener posts still
        // needs an idle or esperar.
        raiz.findViewById(id).performClick();
    }

    /* Login pela tela inicial; devolve a MainActivity aberta com a intent do login */
    protected MainActivity entrar(String email, String senha) {
        // A fresh LoginActivity is built for each call, so every login starts from the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digitar(login.getWindow().getDecorView(), R.id.login_email, email);
        digitar(login.getWindow().getDecorView(), R.id.password, senha);
        clicar(login.getWindow().getDecorView(), R.id.login_sign_in_button);
        // A single-element array lets the lambda store the started intent, since captured locals
        // must be effectively final.
        Intent[] proxima = new Intent[1];
        // Login checks the credentials with the server, so the start of the next activity is
        // polled.
        esperar(() -> (proxima[0] = shadowOf(login).getNextStartedActivity()) != null);
        // MainActivity is built from the intent the login started, so it receives whatever extras
        // the login passed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, proxima[0]).setup();
        // Returns only after the current user's name has loaded, so callers can use user data
        // right away.
        esperar(() -> main.get().parkApp.getCurrentUsuario() != null
                && main.get().parkApp.getCurrentUsuario().get_nome() != null);
        return main.get();
    }
}
