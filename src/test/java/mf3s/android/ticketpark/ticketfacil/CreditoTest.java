/*
 * Robolectric tests of credit purchase and card handling. The credit screen lists packages, adds
 * cards through DialogCartao, validates the CVV and buys a package. The server first refuses that
 * payment and then approves it, raising the balance both on the server and in the app. Other tests
 * check the card dialog's field validation and, with no screen at all, the static rules in AppUtil
 * and the EditMask2 masks. Helpers open the screen, add a card and confirm a purchase in the order
 * the screen needs.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.PacTarifa;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class CreditoTest extends TesteApp {

    @Test
    public void compraDeCreditoRecusadaEDepoisAprovada() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        View tela = abrirCreditos(main);

        // pacotes ativos do tipo U (10, 20, 50)
        Spinner pacotes = tela.findViewById(R.id.credito_valor);
        // Three packages are expected, and the one at position 0 is worth 10.0, the amount the
        // approved purchase later adds to the balance.
        assertEquals(3, pacotes.getCount());
        assertEquals(10.0, ((PacTarifa) pacotes.getItemAtPosition(0)).get_valor(), 0.001);
        assertEquals("Suzano - SP", ((TextView) tela.findViewById(R.id.credito_praca)).getText().toString());

        // cartão novo pelo "+": guardado e selecionado; repetido é recusado
        incluirCartao(main, tela, "Visa", "4111111111111111");
        Spinner cartoes = tela.findViewById(R.id.credito_cartao);
        assertEquals(1, cartoes.getCount());
        assertEquals("4111111111111111", ((Cartao) cartoes.getSelectedItem()).get_numero());
        // Adding the same number again must show the duplicate dialog and leave the spinner with
        // one card.
        incluirCartao(main, tela, "Visa", "4111111111111111");
        esperarDialogo(main, "Cartão já Registrado");
        assertEquals(1, cartoes.getCount());

        // CVV vazio ou inválido: recusado
        EditText cvv = tela.findViewById(R.id.cartaoCodSeg);
        // Buying with an empty CVV sets an error on the field; the error is cleared before the
        // next try, so the second assertion sees a fresh one.
        clicar(tela, R.id.credito_comprar);
        assertNotNull(cvv.getError());
        cvv.setError(null);
        // "12" has only two digits, so it fails as well, and neither attempt opens the
        // confirmation dialog.
        digitar(tela, R.id.cartaoCodSeg, "12");
        clicar(tela, R.id.credito_comprar);
        assertNotNull(cvv.getError());
        assertNull(dialogo(main, "Confirma Solicitação"));

        // o pagamento recusado (padrão) é mostrado
        comprar(main, tela);
        esperarDialogo(main, "Pagamento não autorizado");
        // A refused payment leaves the server balance of user 1001 at 0.
        assertEquals(0.0, servidor.getUsuario(1001L).getSaldo(), 0.001);

        // aprovado: o saldo cresce o valor do pacote depois da atualização
        servidor.setPagamentoAprovado(true);
        comprar(main, tela);
        esperarDialogo(main, "Crédito de R$ 10,00 registrado");
        // The app's user is refreshed after the success dialog, so its balance is awaited before
        // it is compared with the server's 10.0 and with the formatted text on screen.
        esperar(() -> main.parkApp.getCurrentUsuario().get_saldo() > 0);
        assertEquals(10.0, servidor.getUsuario(1001L).getSaldo(), 0.001);
        assertEquals(10.0, main.parkApp.getCurrentUsuario().get_saldo(), 0.001);
        assertEquals(main.parkApp.getCurrentUsuario().get_saldo_formatado(),
                ((TextView) tela.findViewById(R.id.credito_saldo)).getText().toString());
    }

    @Test
    public void dialogoCartaoRecusaNumeroENomeInvalidos() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        View tela = abrirCreditos(main);
        clicar(tela, R.id.credito_cartaoadd);
        View dialogo = dialogoCartao(main).getView();
        EditText numero = dialogo.findViewById(R.id.cartaoNumero);
        EditText nome = dialogo.findViewById(R.id.cartaoNome);

        // tudo vazio: número e nome recusados
        clicar(dialogo, R.id.placaIncluir);
        // With both fields empty, the dialog sets errors on number and name and stays open.
        assertNotNull(numero.getError());
        assertNotNull(nome.getError());

        // número curto: inválido
        numero.setError(null);
        // Ten digits is short of the 15 or 16 that ValidarCartao accepts.
        digitar(dialogo, R.id.cartaoNumero, "4111111111");
        digitar(dialogo, R.id.cartaoNome, "MARIA S SOUZA");
        clicar(dialogo, R.id.placaIncluir);
        assertNotNull(numero.getError());

        // AMEX: máscara 4-6-5 ao trocar a bandeira; 15 dígitos aceitos
        ((Spinner) dialogo.findViewById(R.id.cartaoBandeira)).setSelection(7, false);
        // Spinner position 7 is taken as the AMEX brand, and choosing it changes the mask, so
        // 378282246310005 (15 digits) is displayed as 3782 822463 10005.
        digitar(dialogo, R.id.cartaoNumero, "378282246310005");
        esperar(() -> numero.getText().toString().equals("3782 822463 10005"));
        clicar(dialogo, R.id.placaIncluir);
        // The dialog closes once the AMEX number is accepted, and the card is then found in the
        // database by its unmasked number.
        esperar(() -> fragmento(main, DialogCartao.class) == null);
        assertEquals(1, main.dbUtil.get(new Cartao().set_numero("378282246310005")).size());
    }

    @Test
    public void regrasDoCartaoECvv() {
        // número: 15 (AMEX) ou 16 dígitos
        assertTrue(AppUtil.ValidarCartao("4111111111111111"));
        assertTrue(AppUtil.ValidarCartao("378282246310005"));
        assertFalse(AppUtil.ValidarCartao("41111111111111"));
        assertFalse(AppUtil.ValidarCartao("41111111111111112"));
        assertFalse(AppUtil.ValidarCartao("4111 1111 1111 1111"));
        // CVV: 3 ou 4 dígitos
        assertTrue(AppUtil.ValidarCVV("123"));
        // A CVV must be 3 or 4 characters, all digits, so "12a" fails on the letter.
        assertTrue(AppUtil.ValidarCVV("1234"));
        assertFalse(AppUtil.ValidarCVV("12"));
        assertFalse(AppUtil.ValidarCVV("12345"));
        assertFalse(AppUtil.ValidarCVV("12a"));
        // validade: MMAAAA
        assertTrue(AppUtil.ValidarCartaoValidade("122030"));
        // Validity is six digits, month then a four-digit year: "12/2030" fails on the slash, and
        // "1230" fails on the two-digit year.
        assertFalse(AppUtil.ValidarCartaoValidade("12/2030"));
        assertFalse(AppUtil.ValidarCartaoValidade("1230"));

        // máscaras do EditMask2: cartão 4-4-4-4 e AMEX 4-6-5, CVV limitado pela bandeira
        EditText ed = new EditText(app);
        UIUtil.EditMask2 mask = new UIUtil.EditMask2(ed, "NNNN NNNN NNNN NNNN");
        ed.addTextChangedListener(mask);
        // The mask keeps only as many digits as it has N slots, so 17 digits become 16 grouped by
        // fours, and unmask removes the spaces again.
        ed.setText("41111111111111119");
        assertEquals("4111 1111 1111 1111", ed.getText().toString());
        assertEquals("4111111111111111", AppUtil.unmask(ed.getText().toString()));
        ed.setText("378282246310005");
        // setMask reformats the text already in the field, so the 15 AMEX digits are regrouped
        // 4-6-5 without being typed again.
        mask.setMask("NNNN NNNNNN NNNNN");
        assertEquals("3782 822463 10005", ed.getText().toString());
        // A three-slot mask cuts "1234" to "123", and a four-slot one cuts "12345" to "1234".
        mask.setMask("NNN");
        ed.setText("1234");
        assertEquals("123", ed.getText().toString());
        mask.setMask("NNNN");
        ed.setText("12345");
        assertEquals("1234", ed.getText().toString());
    }

    /**
     * Opens the credit screen from the drawer; the wait also requires the package spinner to be
     * filled, so callers see the loaded packages.
     */
    private View abrirCreditos(MainActivity main) {
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_creditos, 0);
        esperar(() -> fragmentoAtual(main) instanceof CreditoFragment
                && ((Spinner) fragmentoAtual(main).getView().findViewById(R.id.credito_valor)).getCount() > 0);
        return fragmentoAtual(main).getView();
    }

    private Fragment fragmentoAtual(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Waits until a DialogCartao exists with its view created, then returns it.
     */
    private DialogCartao dialogoCartao(MainActivity main) {
        esperar(() -> fragmento(main, DialogCartao.class) != null && fragmento(main, DialogCartao.class).getView() != null);
        return fragmento(main, DialogCartao.class);
    }

    /* "+" da tela, bandeira, número, nome e validade no ano que vem */
    private void incluirCartao(MainActivity main, View tela, String bandeira, String numero) {
        clicar(tela, R.id.credito_cartaoadd);
        View dialogo = dialogoCartao(main).getView();
        Spinner spinBandeira = dialogo.findViewById(R.id.cartaoBandeira);
        // The brand is chosen by matching each spinner item to the given name with equals; with no
        // match, the current brand stays selected.
        for (int i = 0; i < spinBandeira.getCount(); i++)
            if (bandeira.equals(spinBandeira.getItemAtPosition(i)))
                spinBandeira.setSelection(i, false);
        digitar(dialogo, R.id.cartaoNumero, numero);
        digitar(dialogo, R.id.cartaoNome, "MARIA S SOUZA");
        ((Spinner) dialogo.findViewById(R.id.cartaoVectoAno)).setSelection(1, false);
        clicar(dialogo, R.id.placaIncluir);
        // Waiting for the dialog to go away keeps the caller's next step from running while it is
        // still shown.
        esperar(() -> fragmento(main, DialogCartao.class) == null);
    }

    /* CVV, Comprar e "Sim" na confirmação */
    private void comprar(MainActivity main, View tela) {
        // The CVV is typed on every call, so a second purchase after a refusal goes through the
        // same steps.
        digitar(tela, R.id.cartaoCodSeg, "123");
        clicar(tela, R.id.credito_comprar);
        esperarDialogo(main, "Confirma Solicitação de R$");
        UIUtil.DialogRequest confirma = dialogo(main, "Confirma Solicitação de R$");
        ((AlertDialog) confirma.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the confirmation to close keeps the following esperarDialogo from matching
        // it instead of the result dialog.
        esperar(() -> dialogo(main, "Confirma Solicitação de R$") == null);
    }
}
