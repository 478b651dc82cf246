/*
 * Tests sign-up reached from the login screen's new-user link: masking while typing, per-field
 * checks, a confirmation dialog that needs the e-mail typed again, server errors shown in an
 * alert, and the new account logging in. abrirRegistro carries the login e-mail into the Intent
 * the registration screen is built from. preencher fills every field and types the password twice,
 * and confirmacao finds the confirmation dialog. The last test checks that recreation keeps a
 * single form fragment and that leaving during the request still lets the server register the
 * user.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RegistroTest extends TesteApp {

    @Test
    public void registroConfirmaEmailRegistraEANovaContaEntra() {
        RegistroActivity reg = abrirRegistro("joao.pereira@example.com");
        View tela = reg.getWindow().getDecorView();
        assertEquals("joao.pereira@example.com", texto(tela, R.id.usu_email));
        preencher(tela, "Joao Pereira", "39053344705", "joao.pereira@example.com", "11987654321", "joao123");
        // Masks: the 11-digit CPF shows as 3.3.3-2 groups, and the 11-digit mobile number shows as
        // a two-digit code in parentheses, then 5 digits, a dash and 4 digits.
        assertEquals("390.533.447-05", texto(tela, R.id.usu_cpfcnpj));
        assertEquals("(11) 98765-4321", texto(tela, R.id.usu_celular));
        clicar(tela, R.id.usu_RegistrarButton);

        // confirmacao returns null when the dialog is not open, so getView would fail here.
        View conf = confirmacao(reg).getView();
        digitar(conf, R.id.recuperaemail, "joao@example.com");             // e-mail diferente
        clicar(conf, R.id.recuperaConf);
        // A different e-mail typed in the dialog is rejected there, and nothing reaches the
        // server.
        assertEquals(reg.getString(R.string.error_divergent_email), erro(conf, R.id.recuperaemail));
        assertNull(servidor.getUsuario("joao@example.com"));

        digitar(conf, R.id.recuperaemail, "joao.pereira@example.com");
        clicar(conf, R.id.recuperaConf);
        esperarDialogo(reg, "registrado com sucesso");
        // The server stores the CPF as plain digits, without the mask.
        assertEquals("39053344705", servidor.getUsuario("joao.pereira@example.com").getCpfcnpj());
        ((AlertDialog) dialogo(reg, "registrado com sucesso").getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert finishes the screen once the looper runs.
        shadowOf(reg.getMainLooper()).idle();
        assertTrue(reg.isFinishing());

        while (shadowOf(app).getNextStartedActivity() != null);
        MainActivity main = entrar("joao.pereira@example.com", "joao123");
        assertEquals("Joao Pereira", main.parkApp.getCurrentUsuario().get_nome());
    }

    @Test
    public void registroRecusaCamposInvalidosEMostraErroDoServidor() {
        // An empty e-mail on the login screen leaves the registration e-mail empty.
        RegistroActivity reg = abrirRegistro("");
        View tela = reg.getWindow().getDecorView();
        assertEquals("", texto(tela, R.id.usu_email));

        // With everything blank, all six fields are flagged by one press and no confirmation
        // dialog opens.
        clicar(tela, R.id.usu_RegistrarButton);
        String obrigatorio = reg.getString(R.string.error_field_required);
        for (int id : new int[] {R.id.usu_nome, R.id.usu_cpfcnpj, R.id.usu_email, R.id.usu_celular,
                R.id.usu_password, R.id.usu_passwordconf})
            assertEquals(obrigatorio, erro(tela, id));
        assertNull(confirmacao(reg));

        // Each value breaks a different rule: a one-word name, a CPF with a wrong check digit, an
        // e-mail with no domain, a 10-digit number, a weak password, and a confirmation that
        // differs from the password.
        preencher(tela, "Maria", "52998224726", "joao@", "1133334444", "abcd");
        digitar(tela, R.id.usu_passwordconf, "abcde");
        clicar(tela, R.id.usu_RegistrarButton);
        assertEquals(reg.getString(R.string.error_invalid_nome), erro(tela, R.id.usu_nome));
        assertEquals(reg.getString(R.string.error_invalid_cpf), erro(tela, R.id.usu_cpfcnpj));
        assertEquals(reg.getString(R.string.error_invalid_email), erro(tela, R.id.usu_email));
        assertEquals(reg.getString(R.string.error_invalid_celular), erro(tela, R.id.usu_celular));
        assertEquals(reg.getString(R.string.error_poor_password), erro(tela, R.id.usu_password));
        assertEquals(reg.getString(R.string.error_invalid_passwordconf), erro(tela, R.id.usu_passwordconf));
        assertNull(confirmacao(reg));

        // CPF e e-mail já usados: o ERRO do servidor vai ao alerta
        preencher(tela, "Maria Souza", "52998224725", "maria.souza@example.com", "11987654321", "maria123");
        clicar(tela, R.id.usu_RegistrarButton);
        View conf = confirmacao(reg).getView();
        digitar(conf, R.id.recuperaemail, "maria.souza@example.com");
        clicar(conf, R.id.recuperaConf);
        esperarDialogo(reg, "CPF/CNPJ já cadastrado");
        // Both server errors share one alert text, and the screen stays open for another try.
        assertTrue(dialogo(reg, "CPF/CNPJ já cadastrado").getTexto().contains("E-mail já cadastrado"));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void recriadaUmSoFormularioESaidaDuranteOEnvio() {
        // Built from a plain Intent with no e-mail extra.
        ActivityController<RegistroActivity> ctl = Robolectric.buildActivity(RegistroActivity.class,
                new Intent(app, RegistroActivity.class)).setup();
        ctl.recreate();                                                      // rotação
        RegistroActivity reg = ctl.get();
        shadowOf(reg.getMainLooper()).idle();
        // Recreation must not add a second UsuarioFragment on top of the restored one.
        long formularios = reg.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UsuarioFragment).count();
        assertEquals(1, formularios);

        // confirma o e-mail e sai da tela antes da resposta do servidor
        View tela = reg.getWindow().getDecorView();
        preencher(tela, "Ana Lima", "39053344705", "ana.lima@example.com", "11987654321", "ana12345");
        clicar(tela, R.id.usu_RegistrarButton);
        View conf = confirmacao(reg).getView();
        digitar(conf, R.id.recuperaemail, "ana.lima@example.com");
        clicar(conf, R.id.recuperaConf);
        // The activity is destroyed while the request is in flight; the server must still register
        // the user.
        ctl.pause().stop().destroy();
        esperar(() -> servidor.getUsuario("ana.lima@example.com") != null);
        long fim = System.currentTimeMillis() + 500;                       // a resposta chega à tela fechada
        // The late reply reaches the destroyed activity during these 500 ms; the test passes only
        // if nothing throws.
        esperar(() -> System.currentTimeMillis() > fim);
    }

    /* Tela de login: e-mail digitado, "Novo usuário" abre o registro com a intent iniciada */
    private RegistroActivity abrirRegistro(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digitar(login.getWindow().getDecorView(), R.id.login_email, email);
        clicar(login.getWindow().getDecorView(), R.id.textNovo);
        // The link's Intent is taken from the queue and RegistroActivity is built from it, since
        // Robolectric does not launch it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistroActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RegistroActivity.class, intent).setup().get();
    }

    private void preencher(View tela, String nome, String doc, String email, String celular, String senha) {
        digitar(tela, R.id.usu_nome, nome);
        digitar(tela, R.id.usu_cpfcnpj, doc);
        digitar(tela, R.id.usu_email, email);
        digitar(tela, R.id.usu_celular, celular);
        digitar(tela, R.id.usu_password, senha);
        digitar(tela, R.id.usu_passwordconf, senha);
    }

    /* Diálogo de confirmação do e-mail (DialogRecuperarSenha TIPO 2) aberto, ou null */
    private DialogRecuperarSenha confirmacao(RegistroActivity reg) {
        // Idling first lets a dialog shown by the last click be attached before the search.
        shadowOf(reg.getMainLooper()).idle();
        for (Fragment f : reg.getSupportFragmentManager().getFragments())
            if (f instanceof DialogRecuperarSenha)
                return (DialogRecuperarSenha) f;
        return null;
    }
}
