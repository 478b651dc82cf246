/*
 * Robolectric test of the ticket history screen. Credit and a ticket are bought on the server
 * through DataRequestCall, and a ticket of another user is stored on the device. The update menu
 * action must then load the server's ticket and delete the other one, and a second run must update
 * the stored ticket rather than add a copy. The same list row is also rebound to check the place
 * title for tariff, spot and unknown-place tickets.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.PacTarifa;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;

public class HistoricoTest extends TesteApp {

    @Test
    public void atualizarTrazTicketsDoServidorEApagaOsDeOutroUsuario() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");

        // saldo e um ticket comprados no servidor pelas chamadas do próprio app
        servidor.setPagamentoAprovado(true);
        DataRequestCall req = new DataRequestCall(main);
        req.registrarCredito(new PacTarifa().set_id(1).set_valor(10.0).set_valorliq(10.0),
                new Cartao().set_usuarioid(1001).set_bandeira("VISA").set_numero("4111111111111111")
                        .set_vencimento("12/2099").set_nome("MARIA S SOUZA"), "123");
        esperar(() -> servidor.getUsuario(1001L).getSaldo() == 10.0);
        Ticket compra = new Ticket().set_orgaoid("271510").set_usuefacil(1001).set_tarifaid(1)
                .set_unidade("H").set_periodo(1).set_tarifa(2.5).set_quantidade(1).set_placa("ABC1234");
        compra.set_vagaid("");
        req.registrarTiquete(compra);
        // The server assigns the ticket's number, so it is read back from there for the checks
        // below.
        esperar(() -> servidor.getTickets(1001).size() == 1);
        String numero = servidor.getTickets(1001).get(0).getNumero();

        // ticket de outro usuário guardado no aparelho
        DBHelper db = new DBHelper(main);
        // User 2002 differs from the logged-in 1001, so the update must remove this ticket.
        db.insert(new Ticket().set_orgaoid("271510").set_usuefacil(2002).set_numero("999999999")
                .set_unidade("H").set_periodo(1).set_quantidade(1).set_placa("XYZ9876"));

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_historico, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lista = (RecyclerView) ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(0);
        // Before the update the list is empty: the server ticket is not yet on the device, and the
        // other user's ticket is not shown.
        assertEquals(0, lista.getAdapter().getItemCount());

        // atualizar: traz o ticket do servidor e apaga o do outro usuário
        shadowOf(main).clickMenuItem(R.id.action_updtickets);
        esperar(() -> lista.getAdapter().getItemCount() == 1);
        assertTrue(db.get(new Ticket().set_numero("999999999")).isEmpty());
        // The list is measured and laid out by hand, so its row views exist before they are read.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        View linha = lista.getChildAt(0);
        assertEquals(numero, ((TextView) linha.findViewById(R.id.ticketListaNumero)).getText().toString());
        assertEquals("Tarifa", ((TextView) linha.findViewById(R.id.ticketListaLocalTitulo)).getText().toString());
        assertTrue(((TextView) linha.findViewById(R.id.ticketListaLocal)).getText().toString().startsWith("Automóvel"));
        // A tariff ticket with no spot shows the title Tarifa, a vehicle description and a green
        // background.
        assertEquals(Color.GREEN, ((ColorDrawable) linha.getBackground()).getColor());

        // a mesma linha reciclada: ticket de vaga, depois local que não está no aparelho
        HistoricoRecyclerViewAdapter adapter = (HistoricoRecyclerViewAdapter) lista.getAdapter();
        Ticket outro = db.get(new Ticket().set_numero(numero)).get(0);
        outro.set_vagaid("V-12");
        // updateData with a ticket that has spot V-12 rebinds the same row, which then shows Vaga
        // and the spot id.
        adapter.updateData(Arrays.asList(outro));
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals("Vaga", texto(linha, R.id.ticketListaLocalTitulo));
        assertEquals("V-12", texto(linha, R.id.ticketListaLocal));
        outro.set_vagaid("");
        // With the spot cleared and place id 77, the title becomes Local and the place text is
        // empty.
        adapter.updateData(Arrays.asList(outro.set_localid(77)));
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        assertEquals("Local", texto(linha, R.id.ticketListaLocalTitulo));
        assertEquals("", texto(linha, R.id.ticketListaLocal));

        // nova atualização: o ticket guardado é atualizado (sem duplicar) e mantém o tempo de alarme
        Ticket guardado = db.get(new Ticket().set_numero(numero)).get(0);
        // The local copy gets a new plate and an alarm time of 10, so the next update shows which
        // fields it overwrites and which it keeps.
        guardado.set_placa("AAA0000").set_tempoalarme(10);
        db.update(guardado);
        shadowOf(main).clickMenuItem(R.id.action_updtickets);
        // The plate goes back to the server's ABC1234, while the count stays at 1 and the alarm
        // time stays at 10.
        esperar(() -> db.get(new Ticket().set_numero(numero)).get(0).get_placa().equals("ABC1234"));
        assertEquals(1, db.get(new Ticket().set_numero(numero)).size());
        assertEquals(10, db.get(new Ticket().set_numero(numero)).get(0).get_tempoalarme());
    }
}
