package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest extends TesteApp {

    @Test
    public void loginPorEmailAbreMainActivity() {
        MainActivity main = entrar("maria.souza@example.com", "maria123");
        assertEquals("Maria", main.parkApp.getCurrentUsuario().get_nome().split(" ")[0]);
    }
}
