/*
 * Tests how DataRequestCall reports failures to its DefaultUIHandler. A reply that is not JSON
 * arrives as a conversion error tagged with the request, and an unreachable server arrives through
 * the failure path with its address in the message.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.NetworkUtil2;

public class DataRequestCallTest extends TesteApp {

    private String erro;

    /**
     * Only doError is overridden, and it stores the message in erro, which each test waits on.
     */
    private final DefaultUIHandler handler = new DefaultUIHandler() {
        @Override
        public void doError(String message, String idResponse) {
            erro = message;
        }
    };

    @Test
    public void respostaIlegivelChegaComoErroDeConversao() throws Exception {
        // Port 0 asks the system for a free port, which is read back from getAddress to build the
        // service URL.
        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", troca -> {
            // The body is HTML sent with status 200, so the request succeeds but its content
            // cannot be read as the expected reply.
            byte[] corpo = "<html>manutenção</html>".getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, corpo.length);
            troca.getResponseBody().write(corpo);
            troca.close();
        });
        html.start();
        try {
            System.setProperty(NetworkUtil2.PROP_SERVICE_URL, "http://127.0.0.1:" + html.getAddress().getPort());
            new DataRequestCall(app, handler).loginUsuario("maria.souza@example.com", null, "x");
            esperar(() -> erro != null);
            assertEquals("Erro de Conversão de Dados LOGIN", erro);
        } finally {
            // Stopping the server in finally releases the port even when the assertion fails.
            html.stop(0);
        }
    }

    @Test
    public void servidorForaDoArChegaPeloOnFailure() {
        // With the shared server stopped the connection itself fails, so the message names the
        // local address.
        servidor.stop();
        new DataRequestCall(app, handler).updateOrgao();
        esperar(() -> erro != null);
        assertTrue(erro, erro.contains("127.0.0.1"));
    }
}
