/*
 * Drives the terms-of-use screen end to end through the UI under Robolectric. The first test
 * registers a user through DataRequestCall, logs in, adds a plate and tries to buy. Closing the
 * terms without accepting stops the purchase, while accepting records the acceptance on the server
 * and moves on to the issue confirmation. The second test opens the policy and terms screens from
 * the navigation menu. abrirTermo stores the for-result request in pedidoTermo and devolver reads
 * it back, so each devolver call must follow the abrirTermo whose activity it returns.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;

public class TermoTest extends TesteApp {

    /**
     * Request captured by the latest abrirTermo; devolver replays its intent to MainActivity, and
     * it is overwritten each time the terms screen is opened again.
     */
    private ShadowActivity.IntentForResult pedidoTermo;

    @Test
    public void termoNaCompraInterrompeOuSegueParaConfirmacao() {
        // usuário novo, pelo cadastro do servidor: ainda sem aceite do termo
        Usuario novo = new Usuario();
        novo.set_nome("Jose da Silva");
        novo.set_cpfcnpj("11144477735");
        novo.set_email("jose.silva@example.com");
        novo.set_celular("11987654321");
        novo.set_senha(Usuario.setupSenha("jose123"));
        new DataRequestCall(app).registraUsuario(novo);
        // Registration goes out asynchronously, so the test polls the server until the user
        // appears before asserting that no acceptance is stored yet.
        esperar(() -> servidor.getUsuario("jose.silva@example.com") != null);
        assertNull(servidor.getUsuario("jose.silva@example.com").getAceitetermo());

        MainActivity main = entrar("jose.silva@example.com", "jose123");
        // Three tariffs in the spinner show that the purchase screen has loaded its data from the
        // server, which arrives asynchronously.
        esperar(() -> ((Spinner) main.findViewById(R.id.tiquete_tarifa)).getCount() == 3);
        clicar(main.getWindow().getDecorView(), R.id.tiquete_placaadd);
        // Runs pending main-thread work so the plate dialog opened by the click is showing before
        // its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View placa = fragmento(main, DialogPlaca.class).getDialog().getWindow().getDecorView();
        digitar(placa, R.id.addPlaca, "ABC1234");
        clicar(placa, R.id.placaIncluir);

        // FECHAR sem o aceite: CANCELED e a compra é interrompida
        TermoActivity termo = abrirTermo(main);
        assertEquals("https://www.terms-host.example/terms/271510/termodeuso.html",
                shadowOf((WebView) termo.findViewById(R.id.webview)).getLastLoadedUrl());
        // For a user without acceptance the checkbox is shown; politicaETermoPeloMenu checks the
        // opposite case, where it is hidden.
        assertEquals(View.VISIBLE, termo.findViewById(R.id.chkTermoAceite).getVisibility());
        clicar(termo.getWindow().getDecorView(), R.id.termoFechar);
        assertTrue(termo.isFinishing());
        // devolver hands the CANCELED result to MainActivity, and that delivery is what brings up
        // the interrupted-purchase dialog awaited next.
        assertEquals(Activity.RESULT_CANCELED, devolver(main, termo));
        esperarDialogo(main, "Compra de Ticket Interrompida!");

        // com o aceite: CONFIRMAR grava no servidor, OK, e segue para a confirmação
        termo = abrirTermo(main);
        ((CheckBox) termo.findViewById(R.id.chkTermoAceite)).setChecked(true);
        // Checking the box relabels the close button as CONFIRMAR; one button id serves both
        // closing and confirming.
        assertEquals("CONFIRMAR", ((TextView) termo.findViewById(R.id.termoFechar)).getText().toString());
        clicar(termo.getWindow().getDecorView(), R.id.termoFechar);
        // The lambda below needs an effectively final variable, and termo is reassigned above, so
        // it is copied first.
        TermoActivity aceito = termo;
        // Polled rather than asserted at once as in the cancel path; once the activity is
        // finishing, the acceptance must already be stored on the server, as checked next.
        esperar(() -> aceito.isFinishing());
        assertNotNull(servidor.getUsuario("jose.silva@example.com").getAceitetermo());
        assertEquals(Activity.RESULT_OK, devolver(main, termo));
        esperarDialogo(main, "Confirma Emissão do Ticket para a Placa ABC1234");
    }

    @Test
    public void politicaETermoPeloMenu() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");

        // The menu action asks MainActivity to start PoliticaActivity; Robolectric only records
        // the start, so the test builds the activity from the recorded intent.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_politica, 0);
        PoliticaActivity politica = Robolectric.buildActivity(PoliticaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://www.parkingportal.example/app/politica",
                shadowOf((WebView) politica.findViewById(R.id.webview)).getLastLoadedUrl());
        clicar(politica.getWindow().getDecorView(), R.id.politicaFechar);
        // Opened with a plain start rather than for result, so only finishing is checked.
        assertTrue(politica.isFinishing());

        // termo já aceito (2024-02-01, versão 2024-01-01): só a leitura, sem a caixa de aceite
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_termo, 0);
        TermoActivity termo = Robolectric.buildActivity(TermoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, termo.findViewById(R.id.chkTermoAceite).getVisibility());
        clicar(termo.getWindow().getDecorView(), R.id.termoFechar);
        assertTrue(termo.isFinishing());
    }

    /* Comprar: a TermoActivity pedida pelo TiqueteFragment, já criada */
    private TermoActivity abrirTermo(MainActivity main) {
        clicar(main.getWindow().getDecorView(), R.id.tiquete_comprar);
        // Takes the pending for-result start and keeps it in the field for devolver; the assert
        // makes sure the purchase button asked for the terms screen.
        pedidoTermo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TermoActivity.class.getName(), pedidoTermo.intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume using the captured intent, so
        // its extras reach TermoActivity.
        return Robolectric.buildActivity(TermoActivity.class, pedidoTermo.intent).setup().get();
    }

    /* Entrega à MainActivity o resultado da TermoActivity */
    private int devolver(MainActivity main, TermoActivity termo) {
        int resultado = shadowOf(termo).getResultCode();
        // The result code and data from the finished TermoActivity go back to MainActivity with
        // the original request intent so its result handling matches that request; the code is
        // also returned for the caller to assert.
        shadowOf(main).receiveResult(pedidoTermo.intent, resultado, shadowOf(termo).getResultIntent());
        return resultado;
    }
}
