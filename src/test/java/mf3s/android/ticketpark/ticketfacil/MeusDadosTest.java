/*
 * Covers the profile area opened from the drawer: the password gate, user data update and PIN
 * request, and adding and deleting cards and plates on a tabbed screen. pedirSenha logs in and
 * opens the password dialog. abrirMeusDados gets past it and builds MeusDadosActivity from the
 * Intent MainActivity started. The fields main and meusDados keep those instances for the helpers
 * and for recreate(). Results are checked on screen, on the test server and in the local database
 * through act.dbUtil.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.Placa;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class MeusDadosTest extends TesteApp {

    /**
     * The test account's e-mail, used both to log in and to look the user up on the test server.
     */
    private static final String EMAIL = "maria.souza@example.com";

    /**
     * Set by pedirSenha; meusDadosIniciada reads started Intents from it, so pedirSenha must run
     * first.
     */
    private MainActivity main;
    /**
     * Kept by abrirMeusDados so a test can recreate the activity and then take the new instance
     * from it.
     */
    private ActivityController<MeusDadosActivity> meusDados;

    @Test
    public void senhaConfereAntesDeAbrirMeusDados() {
        View v = pedirSenha().getView();
        EditText senha = v.findViewById(R.id.validasenha);
        // An empty password is flagged on the field before any check against the server.
        clicar(v, R.id.senhaConfirma);
        assertEquals(main.getString(R.string.error_field_required), senha.getError().toString());

        // A wrong password gives an alert and starts nothing; only the right one starts
        // MeusDadosActivity.
        digitar(v, R.id.validasenha, "maria124");
        clicar(v, R.id.senhaConfirma);
        esperarDialogo(main, "Senha Inválida!");
        assertNull(meusDadosIniciada());

        digitar(v, R.id.validasenha, "maria123");
        clicar(v, R.id.senhaConfirma);
        assertNotNull(meusDadosIniciada());
    }

    @Test
    public void cadastroAtualizaUsuarioEPedePin() {
        MeusDadosActivity act = abrirMeusDados();
        View v = act.getWindow().getDecorView();
        EditText nome = v.findViewById(R.id.usu_nome);
        // The form is filled from the server record; CPF/CNPJ is locked and the password field
        // hidden while editing.
        assertEquals(servidor.getUsuario(EMAIL).getNome(), nome.getText().toString());
        assertFalse(v.findViewById(R.id.usu_cpfcnpj).isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.usu_password).getVisibility());

        // The PIN button makes the server store a PIN, and that same value must then appear in an
        // alert.
        clicar(v, R.id.usu_PINButton);
        esperar(() -> servidor.getUsuario(EMAIL).getPin() != null);
        esperarDialogo(act, servidor.getUsuario(EMAIL).getPin());

        // nome inválido: não pede confirmação
        digitar(v, R.id.usu_nome, "Maria");
        clicar(v, R.id.usu_RegistrarButton);
        assertEquals(act.getString(R.string.error_invalid_nome), nome.getError().toString());
        assertNull(dialogo(act, "Confirma"));

        // mesmo e-mail: confirmação UPDUSU e envio
        digitar(v, R.id.usu_nome, "Maria Souza Lima");
        clicar(v, R.id.usu_RegistrarButton);
        esperarDialogo(act, "Confirma Atualização");
        // Only the positive button sends the update; the server record is then read by id 1001,
        // because the e-mail changes later in this test.
        positivo(dialogo(act, "Confirma Atualização"));
        esperar(() -> "Maria Souza Lima".equals(servidor.getUsuario(1001).getNome()));
        esperarDialogo(act, "atualizados");

        // e-mail alterado: confirmação do e-mail antes do envio
        digitar(v, R.id.usu_email, "maria.lima@example.com");
        clicar(v, R.id.usu_RegistrarButton);
        // A changed e-mail opens the confirmation dialog first; the server gets the new e-mail
        // only after it is typed again there and confirmed.
        esperar(() -> fragmento(act, DialogRecuperarSenha.class) != null);
        View d = fragmento(act, DialogRecuperarSenha.class).getView();
        digitar(d, R.id.recuperaemail, "maria.lima@example.com");
        clicar(d, R.id.recuperaConf);
        esperar(() -> "maria.lima@example.com".equals(servidor.getUsuario(1001).getEmail()));
    }

    @Test
    public void cartoesIncluiEExclui() {
        MeusDadosActivity act = abrirMeusDados();
        // Tab 1 holds the card list.
        aba(act, 1);
        menu(act, R.id.action_help);
        esperarDialogo(act, act.getString(R.string.help_cartoes));

        menu(act, R.id.action_addcartao);
        esperar(() -> fragmento(act, DialogCartao.class) != null);
        View d = fragmento(act, DialogCartao.class).getView();
        digitar(d, R.id.cartaoNumero, "4111111111111111");
        digitar(d, R.id.cartaoNome, "MARIA SOUZA");
        // On success the card dialog closes and the card is stored locally under user id 1001.
        clicar(d, R.id.placaIncluir);
        esperar(() -> fragmento(act, DialogCartao.class) == null);
        // A Cartao with only the user id set serves as the query key for dbUtil.get.
        Cartao chave = new Cartao().set_usuarioid(1001L);
        assertEquals("4111111111111111", act.dbUtil.get(chave).get(0).get_numero());

        RecyclerView lista = lista(act, CartoesFragment.class);
        assertEquals(1, lista.getAdapter().getItemCount());
        // The delete icon on the first row removes the card from the adapter and the database at
        // once, with no confirmation.
        lista.getChildAt(0).findViewById(R.id.list_cartaoapagar).performClick();
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(0, act.dbUtil.get(chave).size());
    }

    @Test
    public void placasIncluiRecusaRepetidaEExclui() {
        MeusDadosActivity act = abrirMeusDados();
        // Tab 2 holds the plate list.
        aba(act, 2);
        menu(act, R.id.action_help);
        esperarDialogo(act, act.getString(R.string.help_placas));

        incluirPlaca(act, "ABC1234");
        Placa chave = new Placa().set_usuarioid(1001L);
        assertEquals("ABC1234", act.dbUtil.get(chave).get(0).get_placa());
        // The same plate in lower case counts as a duplicate, so the comparison ignores case.
        incluirPlaca(act, "abc1234");
        esperarDialogo(act, "Placa já Registrada");

        // recriada (rotação) com o alerta aberto: o alerta volta com o texto, a aba restaurada segue na lista
        meusDados.recreate();
        // recreate replaces the instance, so act is fetched again; the restored alert and the
        // restored plate tab must both be on the new one.
        act = meusDados.get();
        assertNotNull(dialogo(act, "Placa já Registrada"));

        RecyclerView lista = lista(act, PlacasFragment.class);
        assertEquals(1, lista.getAdapter().getItemCount());
        lista.getChildAt(0).findViewById(R.id.list_placaapagar).performClick();
        assertEquals(0, lista.getAdapter().getItemCount());
        assertEquals(0, act.dbUtil.get(chave).size());
    }

    /* Drawer "Meus Dados": devolve o DialogSenha aberto */
    private DialogSenha pedirSenha() {
        main = entrar(EMAIL, "maria123");
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_perfil, 0);
        esperar(() -> fragmento(main, DialogSenha.class) != null);
        return fragmento(main, DialogSenha.class);
    }

    private MeusDadosActivity abrirMeusDados() {
        View v = pedirSenha().getView();
        digitar(v, R.id.validasenha, "maria123");
        clicar(v, R.id.senhaConfirma);
        // Robolectric only queues the start, so the activity is built from the Intent taken from
        // MainActivity.
        meusDados = Robolectric.buildActivity(MeusDadosActivity.class, meusDadosIniciada()).setup();
        // The condition is true from the start, so this call waits on no state; whatever it does
        // comes from esperar itself.
        esperar(() -> true);
        return meusDados.get();
    }

    /* Intent da MeusDadosActivity entre as iniciadas pela MainActivity (há também o pedido de permissões) */
    private Intent meusDadosIniciada() {
        Intent intent;
        // Each read removes an Intent, so one skipped here, such as the permission request, is
        // gone, and a later call returns null unless MeusDadosActivity is started again.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null)
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(MeusDadosActivity.class.getName()))
                return intent;
        return null;
    }

    private void aba(MeusDadosActivity act, int posicao) {
        ((TabLayout) act.findViewById(R.id.tabs)).getTabAt(posicao).select();
        esperar(() -> true);
    }

    /**
     * This screen's actions sit on its Toolbar menu, so they are triggered there rather than
     * through the activity's options menu.
     */
    private void menu(MeusDadosActivity act, int id) {
        ((Toolbar) act.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Does not wait for the dialog to close, because a duplicate plate leaves an alert instead.
     */
    private void incluirPlaca(MeusDadosActivity act, String placa) {
        menu(act, R.id.action_addplaca);
        esperar(() -> fragmento(act, DialogPlaca.class) != null);
        View d = fragmento(act, DialogPlaca.class).getView();
        digitar(d, R.id.addPlaca, placa);
        clicar(d, R.id.placaIncluir);
        esperar(() -> true);
    }

    /**
     * Waits until every adapter item has a child view, so getChildAt(0) is not null for the
     * caller.
     */
    private RecyclerView lista(MeusDadosActivity act, Class<? extends Fragment> classe) {
        RecyclerView lista = (RecyclerView) fragmento(act, classe).getView();
        esperar(() -> lista.getChildCount() == lista.getAdapter().getItemCount());
        return lista;
    }

    /**
     * Clicks the positive button of the AlertDialog held by the DialogRequest fragment.
     */
    private void positivo(UIUtil.DialogRequest dialogo) {
        ((AlertDialog) dialogo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
