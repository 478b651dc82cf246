/*
 * Robolectric tests of the notice screens. They cover the drawer item, which the current organ's
 * regulariza flag shows or hides, and the plate search with its mask and list rows. They also
 * cover the regularization dialog, whose payment the substitute server first refuses and then
 * approves. Helpers chain the steps in the order the screen needs: open the list, search a plate,
 * find a row, open its regularization dialog and confirm a payment.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class AvisosTest extends TesteApp {

    @Test
    public void menuEPesquisaDeAvisosPorPlaca() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");

        // o item do menu só aparece com regulariza "S" no órgão
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The flag is changed while the drawer is closed and read after reopening, so the check
        // expects the menu to follow the flag once the drawer opens; the wait keeps the assertion
        // from running before the drawer reports itself open.
        main.parkApp.getCurrentOrgao().set_regulariza("N");
        drawer.openDrawer(GravityCompat.START, false);
        esperar(() -> drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.navigationView.getMenu().findItem(R.id.nav_regulariza).isVisible());
        drawer.closeDrawer(GravityCompat.START, false);
        main.parkApp.getCurrentOrgao().set_regulariza("S");
        drawer.openDrawer(GravityCompat.START, false);
        esperar(() -> drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.navigationView.getMenu().findItem(R.id.nav_regulariza).isVisible());

        View tela = abrirAvisos(main);

        // placa inválida
        digitar(tela, R.id.avisoPlaca, "AB12");
        // "AB12" is too short to be a plate, so the search is rejected with a toast.
        clicar(tela, R.id.aviso_pesquisa);
        assertEquals("PLACA INVALIDA!!", ShadowToast.getTextOfLatestToast());

        // placa sem avisos
        pesquisar(tela, "zzz9999");
        // A well-formed plate with no notices on the server ends in the empty-result dialog.
        esperarDialogo(main, "Não Há Avisos Registrados");

        // placa com aviso (máscara CCC-UUUU): número, placa, situação, emissão
        pesquisar(tela, "xyz9876");
        // The row appears only after the reply arrives, so the lookup is retried until it stops
        // returning null.
        esperar(() -> itemDaLista(tela, "SZ000000103") != null);
        // The search field now shows the lowercase input uppercased and masked (xyz9876 becomes
        // XYZ-9876), while the row below shows the plate without the dash.
        assertEquals("XYZ-9876", ((TextView) tela.findViewById(R.id.avisoPlaca)).getText().toString());
        View item = itemDaLista(tela, "SZ000000103");
        assertEquals("XYZ9876", texto(item, R.id.lista_avisoplaca));
        assertEquals("Infração Validada", texto(item, R.id.lista_avisosituacao));
        assertTrue(texto(item, R.id.lista_avisoemissao).startsWith("02/04/2024"));

        // não regularizável: mostra o motivo e esconde o pagamento
        View regulariza = abrirRegulariza(main, item);
        assertTrue(texto(regulariza, R.id.aviso_status).contains("NÃO esta disponível para Regularização"));
        assertEquals(View.GONE, regulariza.findViewById(R.id.regulariza_pagamento).getVisibility());
        assertEquals(View.GONE, regulariza.findViewById(R.id.regulariza_confirma).getVisibility());
    }

    @Test
    public void regularizacaoRecusadaEDepoisAprovada() throws Exception {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        View tela = abrirAvisos(main);
        // Notice SZ000000101, found by plate abc1234, can be regularized, so its payment block is
        // visible.
        pesquisar(tela, "abc1234");
        esperar(() -> itemDaLista(tela, "SZ000000101") != null);
        View regulariza = abrirRegulariza(main, itemDaLista(tela, "SZ000000101"));
        assertEquals("SZ000000101", texto(regulariza, R.id.aviso_numero));
        assertEquals(View.VISIBLE, regulariza.findViewById(R.id.regulariza_pagamento).getVisibility());

        // cartão novo pelo "+" desta tela (DialogCartao "regulariza" -> AvisosFragment.incluirCartao)
        clicar(regulariza, R.id.credito_cartaoadd);
        esperar(() -> fragmento(main, DialogCartao.class) != null && fragmento(main, DialogCartao.class).getView() != null);
        View dialogo = fragmento(main, DialogCartao.class).getView();
        digitar(dialogo, R.id.cartaoNumero, "5555555555554444");
        digitar(dialogo, R.id.cartaoNome, "MARIA S SOUZA");
        ((Spinner) dialogo.findViewById(R.id.cartaoVectoAno)).setSelection(1, false);
        clicar(dialogo, R.id.placaIncluir);
        Spinner cartoes = regulariza.findViewById(R.id.credito_cartao);
        // The wait needs both the card dialog gone and a card selected in this screen's spinner,
        // which is how the new card reaches the regularization dialog.
        esperar(() -> fragmento(main, DialogCartao.class) == null && cartoes.getSelectedItem() != null);

        // pagamento recusado (padrão): mostrado, o aviso continua aberto
        regularizar(main, regulariza, "SZ000000101");
        esperarDialogo(main, "Pagamento não autorizado");
        // After a refusal the server keeps the notice at status E; after approval it becomes C.
        assertEquals("E", servidor.getAviso("SZ000000101").getStatus());

        // aprovado: regularizado; consultado de novo mostra a nova situação
        servidor.setPagamentoAprovado(true);
        regularizar(main, regulariza, "SZ000000101");
        esperarDialogo(main, "regularizado com sucesso");
        // The status text changes only after a new lookup following the payment, hence the wait
        // before the payment block is checked.
        esperar(() -> texto(regulariza, R.id.aviso_status).contains("Regularizado"));
        assertEquals(View.GONE, regulariza.findViewById(R.id.regulariza_pagamento).getVisibility());
        assertEquals("C", servidor.getAviso("SZ000000101").getStatus());

        // fechado o diálogo, a lista é pesquisada de novo
        clicar(regulariza, R.id.regulariza_cancelar);
        // The row stays in the list, and only its situation text must change to Regularizado.
        esperar(() -> itemDaLista(tela, "SZ000000101") != null
                && texto(itemDaLista(tela, "SZ000000101"), R.id.lista_avisosituacao).equals("Regularizado"));

        // a consulta depois do pagamento não acha o aviso (placa mudada no servidor): a tela esconde o pagamento
        pesquisar(tela, "bra2e19");
        esperar(() -> itemDaLista(tela, "SZ000000102") != null);
        View outro = abrirRegulariza(main, itemDaLista(tela, "SZ000000102"));
        // The plate is changed on the server only after the dialog has loaded the notice, so the
        // screen still holds the old plate and the lookup by it after payment misses.
        servidor.getAviso("SZ000000102").linha().put("aviso_placa", "BRA0000");
        regularizar(main, outro, "SZ000000102");
        esperarDialogo(main, "Aviso não Identificado");
        assertEquals(View.GONE, outro.findViewById(R.id.regulariza_pagamento).getVisibility());
    }

    /**
     * Opens the notices screen from the drawer menu, waits until the container's fragment is an
     * AvisosFragment, then returns that fragment's view.
     */
    private View abrirAvisos(MainActivity main) {
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_regulariza, 0);
        esperar(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AvisosFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /**
     * Types the plate and presses search without awaiting the reply, so callers wait on the list
     * or on a dialog themselves.
     */
    private void pesquisar(View tela, String placa) {
        digitar(tela, R.id.avisoPlaca, placa);
        clicar(tela, R.id.aviso_pesquisa);
    }

    /* linha da lista de avisos com o número indicado, ou null */
    private View itemDaLista(View tela, String numero) {
        // Scans only the rows the RecyclerView currently has as children, so a row not yet bound
        // returns null.
        RecyclerView lista = tela.findViewById(R.id.aviso_lista);
        for (int i = 0; i < lista.getChildCount(); i++)
            if (texto(lista.getChildAt(i), R.id.lista_avisonumero).equals(numero))
                return lista.getChildAt(i);
        return null;
    }

    /**
     * Clicks the row's regularize button and waits until a RegularizaFragment exists with its view
     * created, then returns that view.
     */
    private View abrirRegulariza(MainActivity main, View item) {
        clicar(item, R.id.list_avisoregulariza);
        esperar(() -> regularizaAberto(main) != null && regularizaAberto(main).getView() != null);
        return regularizaAberto(main).getView();
    }

    /**
     * Returns the first RegularizaFragment among the activity's fragments, or null when none is
     * attached.
     */
    private RegularizaFragment regularizaAberto(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof RegularizaFragment)
                return (RegularizaFragment) f;
        return null;
    }

    /* CVV, Regularizar e "Sim" na confirmação */
    private void regularizar(MainActivity main, View regulariza, String numero) {
        // CVV "123" has three digits, which ValidarCVV accepts in CreditoTest.
        digitar(regulariza, R.id.cartaoCodSeg, "123");
        clicar(regulariza, R.id.regulariza_confirma);
        // The confirmation text includes the notice number, so waiting on it ties the dialog to
        // this notice.
        esperarDialogo(main, "Confirma de Regularização do Aviso " + numero);
        UIUtil.DialogRequest confirma = dialogo(main, "Confirma de Regularização");
        ((AlertDialog) confirma.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the confirmation to close keeps the next esperarDialogo from matching it
        // instead of the result dialog.
        esperar(() -> dialogo(main, "Confirma de Regularização") == null);
    }
}
