/*
 * Tests ticket purchase through MainActivity's purchase screen. It covers plate entry and
 * duplicate plates, an issue refused for lack of balance, buying credit with a new card and then
 * issuing a ticket that is debited from the balance, a reseller choosing where the receipt goes,
 * and how tariff and period choices set the price and validity shown. After the UI actions, tests
 * read the server's recorded tickets and balances to confirm what the screens did. validade
 * recomputes the expected validity text with the same start-hour rule so it can be compared with
 * the screen.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mf3s.android.ticketpark.ticketfacil.stub.ServidorEstacionamento;

public class TiqueteTest extends TesteApp {

    @Test
    public void semSaldoRecusadoComCreditoEmiteEDebita() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        esperar(() -> spinner(main, R.id.tiquete_tarifa).getCount() == 3);
        assertEquals("Suzano - SP", texto(main, R.id.tiquete_praca));

        // Buying before any plate is added must stop with a dialog instead of asking for
        // confirmation.
        clicar(main.getWindow().getDecorView(), R.id.tiquete_comprar);
        esperarDialogo(main, "Placa Não Selecionada!");

        // A plate that is too short is rejected with a toast and the dialog stays open, so the
        // same view is reused for the next entry.
        View dialogo = incluirPlaca(main, "AB1");
        assertEquals("PLACA INVALIDA!!", ShadowToast.getTextOfLatestToast());
        digitar(dialogo, R.id.addPlaca, "abc1d23");
        // The plate field reformats input as it is set: letters become uppercase and a hyphen
        // follows the third character.
        assertEquals("ABC-1D23", ((EditText) dialogo.findViewById(R.id.addPlaca)).getText().toString());
        clicar(dialogo, R.id.placaIncluir);
        // Adding the same plate again brings up the already-registered dialog, and the plate
        // spinner still holds one entry.
        incluirPlaca(main, "ABC1D23");
        esperarDialogo(main, "Placa já Registrada");
        assertEquals(1, spinner(main, R.id.tiquete_placa).getCount());

        // sem saldo: a recusa do servidor
        clicar(main.getWindow().getDecorView(), R.id.tiquete_comprar);
        // The confirmation is accepted, but the server refuses the issue because the account has
        // no balance.
        sim(main, "Confirma Emissão do Ticket para a Placa ABC1D23");
        esperarDialogo(main, "Saldo insuficiente");

        comprarCredito(main);
        // After the credit purchase the balance shows 10,00 and the plate added earlier is still
        // listed, which the next purchase needs.
        esperar(() -> texto(main, R.id.tiquete_saldo).contains("10,00")
                && spinner(main, R.id.tiquete_placa).getCount() == 1);
        clicar(main.getWindow().getDecorView(), R.id.tiquete_comprar);
        sim(main, "Confirma Emissão do Ticket para a Placa ABC1D23");
        esperarDialogo(main, "emitido para a placa ABC1D23");

        // Server-side check on account 1001: one ticket of 2.50 was recorded, and the balance went
        // from 10.00 to 7.50.
        List<ServidorEstacionamento.TicketRegistro> tickets = servidor.getTickets(1001);
        assertEquals(1, tickets.size());
        assertEquals(2.50, tickets.get(0).getValor(), 0.001);
        assertEquals(7.50, servidor.getUsuario(1001).getSaldo(), 0.001);
        // The screen updates asynchronously, so the new balance is polled.
        esperar(() -> texto(main, R.id.tiquete_saldo).contains("7,50"));
    }

    @Test
    public void revendaInformaDestinoDoRecibo() {
        MainActivity main = entrar("revenda.centro@example.com", "revenda123");
        comprarCredito(main);
        esperar(() -> texto(main, R.id.tiquete_saldo).contains("100,00"));
        incluirPlaca(main, "BRA2E19");

        clicar(main.getWindow().getDecorView(), R.id.tiquete_comprar);
        // For this account, buying first opens DialogDestinoRecibo instead of the confirmation.
        DialogDestinoRecibo destino = fragmento(main, DialogDestinoRecibo.class);
        View recibo = destino.getDialog().getWindow().getDecorView();
        // First confirms with empty fields, then with a truncated email and phone.
        clicar(recibo, R.id.reciboConfirma);
        digitar(recibo, R.id.recibo_email, "cliente@");
        digitar(recibo, R.id.recibo_celular, "1198");
        clicar(recibo, R.id.reciboConfirma);
        // Both fields carry errors, the dialog is still added after idling, and no confirmation
        // dialog has opened, so invalid input blocks the purchase.
        assertNotNull(((EditText) recibo.findViewById(R.id.recibo_email)).getError());
        assertNotNull(((EditText) recibo.findViewById(R.id.recibo_celular)).getError());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(destino.isAdded());
        assertNull(dialogo(main, "Confirma Emissão"));

        digitar(recibo, R.id.recibo_email, "cliente@example.com");
        // The phone is typed with a mask, but the server stores only its digits, as the last
        // assert shows.
        digitar(recibo, R.id.recibo_celular, "(11) 98765-4321");
        clicar(recibo, R.id.reciboConfirma);
        sim(main, "Confirma Emissão do Ticket para a Placa BRA2E19");
        // The issue runs asynchronously, so the test polls until account 1002 has a ticket.
        esperar(() -> servidor.getTickets(1002).size() == 1);
        assertEquals("cliente@example.com", servidor.getTickets(1002).get(0).getUsuemail());
        assertEquals("11987654321", servidor.getTickets(1002).get(0).getUsucelular());
    }

    @Test
    public void valorValidadePeriodosEInicioDoHorario() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        Spinner tarifa = spinner(main, R.id.tiquete_tarifa);
        Spinner periodo = spinner(main, R.id.tiquete_periodo);
        esperar(() -> tarifa.getCount() == 3);

        // tarifa 2: 30 minutos a R$ 1,50, até 4 períodos; antes do início (23:59) emite às 23:59
        main.parkApp.getCurrentOrgao().set_hrinicio("2359");
        selecionar(tarifa, 1);
        assertEquals(4, periodo.getCount());
        // The screen reads the clock while the selection is handled, and the minute can roll over
        // between reads, so the expected text is computed for the moments just before and just
        // after, and either is accepted.
        Date antes = new Date();
        selecionar(periodo, 2);
        Date depois = new Date();
        // Period position 2 means three 30-minute periods: 3 × 1,50 = 4,50, valid for 90 minutes.
        assertTrue(texto(main, R.id.tiquete_valor).contains("4,50"));
        assertTrue(Arrays.asList(validade(antes, "2359", 90), validade(depois, "2359", 90))
                .contains(texto(main, R.id.tiquete_validade)));

        // tarifa 3 (1 hora, R$ 1,25) sem quantidade máxima: os 2 períodos do órgão; sem deslocamento
        // nem horário de término
        main.parkApp.getCurrentOrgao().set_hrinicio("0000");
        main.parkApp.getCurrentOrgao().set_hrtermino(null);
        antes = new Date();
        selecionar(tarifa, 2);
        depois = new Date();
        // Without a maximum, the spinner offers the agency's two periods and selects the second: 2
        // × 1,25 = 2,50, valid for 120 minutes.
        assertEquals(2, periodo.getCount());
        assertEquals("2", periodo.getSelectedItem());
        assertTrue(texto(main, R.id.tiquete_valor).contains("2,50"));
        assertTrue(Arrays.asList(validade(antes, "0000", 120), validade(depois, "0000", 120))
                .contains(texto(main, R.id.tiquete_validade)));
    }

    /* Validade pela regra de calcular(): antes de hrInicio, a emissão passa para hrInicio do dia */
    private String validade(Date agora, String hrInicio, int minutos) {
        Calendar c = Calendar.getInstance();
        c.setTime(agora);
        // HHmm strings compare lexically in time order because both are four zero-padded digits;
        // for example, 2310 is before 2359, so the calendar moves to 23:59 and then adds 90
        // minutes, landing at 01:29 the next day.
        if (new SimpleDateFormat("HHmm").format(agora).compareTo(hrInicio) < 0) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hrInicio.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(hrInicio.substring(2)));
        }
        c.add(Calendar.MINUTE, minutos);
        // Short date and short time in pt-BR, compared as text with the validity field.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                new Locale("pt", "BR")).format(c.getTime());
    }

    /* Créditos pelo menu (CreditoFragment, cartão novo, CVV), depois volta a Ativar tíquete */
    private void comprarCredito(MainActivity main) {
        // Payment approval is switched on before the flow reaches the server.
        servidor.setPagamentoAprovado(true);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_creditos, 0);
        // The credit screen loads its amounts from the server, so the test waits for that spinner
        // to fill.
        esperar(() -> main.findViewById(R.id.credito_valor) != null
                && spinner(main, R.id.credito_valor).getCount() > 0);
        clicar(main.getWindow().getDecorView(), R.id.credito_cartaoadd);
        View cartao = fragmento(main, DialogCartao.class).getDialog().getWindow().getDecorView();
        digitar(cartao, R.id.cartaoNumero, "4111111111111111");
        digitar(cartao, R.id.cartaoNome, "TITULAR TESTE");
        ((Spinner) cartao.findViewById(R.id.cartaoVectoAno)).setSelection(1);
        // The card dialog's confirm button uses the id placaIncluir.
        clicar(cartao, R.id.placaIncluir);
        // The security code is typed on the credit screen itself, not in the card dialog.
        digitar(main.getWindow().getDecorView(), R.id.cartaoCodSeg, "123");
        clicar(main.getWindow().getDecorView(), R.id.credito_comprar);
        sim(main, "Confirma Solicitação");
        esperarDialogo(main, "Saldo atual");
        // Returns to the purchase screen and waits for its tariffs, so callers continue from a
        // loaded purchase screen.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_comprar, 0);
        esperar(() -> main.findViewById(R.id.tiquete_tarifa) != null
                && spinner(main, R.id.tiquete_tarifa).getCount() == 3);
    }

    /* Abre o DialogPlaca pelo "+", digita e inclui; devolve a view do diálogo */
    private View incluirPlaca(MainActivity main, String placa) {
        clicar(main.getWindow().getDecorView(), R.id.tiquete_placaadd);
        View dialogo = fragmento(main, DialogPlaca.class).getDialog().getWindow().getDecorView();
        digitar(dialogo, R.id.addPlaca, placa);
        clicar(dialogo, R.id.placaIncluir);
        // Idles after the click so that any toast or dialog caused by the inclusion is in place
        // when the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialogo;
    }

    private void sim(MainActivity main, String texto) {
        // Waits for the dialog with this text, then presses its positive button.
        esperarDialogo(main, texto);
        ((AlertDialog) dialogo(main, texto).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void selecionar(Spinner spinner, int posicao) {
        spinner.setSelection(posicao);
        // The selection listener runs through the main looper, so idling is needed before the
        // recalculated fields are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spinner spinner(MainActivity main, int id) {
        return (Spinner) main.findViewById(id);
    }

    private String texto(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
