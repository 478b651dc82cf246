/*
 * Acts as the main screen after login: a navigation drawer swaps fragments into one container and
 * opens other screens or dialogs. The activity also serves as the listener for many fragments and
 * dialogs, and forwards each callback to the fragment instance most recently created by drawer
 * selection. Those fragment fields are filled only in onNavigationItemSelected, so a callback
 * expects its fragment's menu item to have been chosen first. The alarm switch in the drawer saves
 * the preference and reschedules the alarm.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import mf3s.android.ticketpark.ticketfacil.dao.Aviso;
import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        HistoricoRecyclerViewAdapter.OnListTicketListner ,
        TiqueteFragment.OnTiqueteFragmentListener,
        AvisosRecyclerViewAdapter.OnListAvisoListner,
        DialogPlaca.DialogPlacaListener,
        DialogCartao.DialogCartaoListener,
        DialogCartao.DialogCartaoAvisoListener,
        RegularizaFragment.DialogRegularizaListener,
        DialogSenha.DialogSenhaListener,
        DialogDestinoRecibo.DialogDestinoReciboListener,
        MapeamentoFragment.OnMapFragmentListener {

    String mDrawerTitle;
    NavigationView navigationView;

    /**
     * Set when the ticket item is chosen; it is not read in this class.
     */
    private boolean mToUpdate = false;

    private TiqueteFragment fragTiquete;
    private CreditoFragment fragCredito;
    private PlacasFragment fragPlacas;
    private AvisosFragment fragRegulariza;
    private HistoricoFragment fragHistorico;
    private MapeamentoFragment fragMapeamento;


    TextView mViewNomeUsuario;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each time the drawer opens, the title shows mDrawerTitle, the user's name is
                // refreshed from parkApp, and the regularization item is shown only when the
                // current Orgao's regulariza flag equals "S", ignoring case.
                getSupportActionBar().setTitle(mDrawerTitle);
                mViewNomeUsuario = (TextView) findViewById(R.id.menu_nomeusuario);
                mViewNomeUsuario.setText(parkApp.getCurrentUsuario().get_nome());
                MenuItem menuRegulariza = navigationView.getMenu().findItem(R.id.nav_regulariza);
                menuRegulariza.setVisible(false);
                if ( parkApp.getCurrentOrgao()!=null && parkApp.getCurrentOrgao().get_regulariza().
                        equalsIgnoreCase("S") ) {
                    menuRegulariza.setVisible(true);
                }

                invalidateOptionsMenu();
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.setCheckedItem(R.id.nav_comprar);
        // Runs the ticket selection through onNavigationItemSelected, so TiqueteFragment is shown
        // at startup and fragTiquete is set before any dialog calls it. setCheckedItem only
        // highlights the item.
        navigationView.getMenu().performIdentifierAction(R.id.nav_comprar, 0);

        CompoundButton myswitch = (CompoundButton) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_alarm));
        myswitch.setChecked(prefsUtil.getAlarmSetup());
        myswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is saved before scheduling, so the onResume calls to setupAlarm use
                // the same value.
                prefsUtil.setAlarmSetup(b);
                prefsUtil.save();
                UIUtil.setupAlarm(MainActivity.this, b);
            }
        });

        // Versão
        TextView versao = (TextView) MenuItemCompat.getActionView(navigationView.getMenu().findItem(R.id.nav_versao));
        versao.setText("1.5.1");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_help) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {

        // Checks Play Services, permissions and the alarm setup each time the screen comes back,
        // before the base class resumes.
        AppUtil.checkPlayServices(this, this);
        checarPermissoes(null);
        UIUtil.setupAlarm(this, prefsUtil.getAlarmSetup());
        
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title is reset first, so items that do not replace a fragment (profile, terms,
        // policy, logout) leave the app name as the title. The transaction is still committed for
        // those items, with nothing changed.
        mDrawerTitle = getString(R.string.app_name);

        if (id == R.id.nav_comprar) {
            mToUpdate = true;
            mDrawerTitle = getString(R.string.menu_ativartiquete);
            transaction.replace(R.id.fragment_container, fragTiquete = TiqueteFragment.newInstance());
        } else if (id == R.id.nav_creditos) {
            mDrawerTitle = getString(R.string.menuj_adquirircredito);
            transaction.replace(R.id.fragment_container, fragCredito = CreditoFragment.newInstance("",""));
        } else if (id == R.id.nav_regulariza) {
            mDrawerTitle = getString(R.string.menuj_regulariza);
            transaction.replace(R.id.fragment_container, fragRegulariza = AvisosFragment.newInstance());
        } else if (id == R.id.nav_historico) {
            mDrawerTitle = getString(R.string.menu_historico);
            transaction.replace(R.id.fragment_container, fragHistorico = HistoricoFragment.newInstance(1));
        } else if (id == R.id.nav_mapeamento) {
            mDrawerTitle = getString(R.string.menu_mapeamento);
            transaction.replace(R.id.fragment_container, fragMapeamento = MapeamentoFragment.newInstance("", "" ));
        } else if (id == R.id.nav_perfil) {
            // Opens the password dialog; MeusDadosActivity starts only after onDialogSenhaValida
            // confirms the password.
            new DialogSenha().showDialog(this);
        } else if (id == R.id.nav_termo) {
            Intent myIntent = new Intent(this, TermoActivity.class);
            startActivity(myIntent);
        } else if (id == R.id.nav_politica) {
            Intent myIntent = new Intent(this, PoliticaActivity.class);
            startActivity(myIntent);
        } else if (id == R.id.nav_logout) {
            // Logout removes the local Usuario rows and saves a logged-in id of 0, so
            // LoginActivity skips automatic login the next time.
            dbUtil.purge(new Usuario());
            prefsUtil.setLoggedIn(0L);
            prefsUtil.save();
            finish();
        }

        transaction.commit();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        getSupportActionBar().setTitle(mDrawerTitle);

        return true;
    }

    @Override
    public void onTiqueteFragmentInteraction(Uri uri) {

    }

    @Override
    public void onListFragmentInteraction(Ticket item) {

    }

    @Override
    public void onListFragmentInteraction(Aviso item) {

        // Requires fragRegulariza to exist, that is, the regularization item must have been
        // selected.
        fragRegulariza.regularizacao(item);
    }


    @Override
    public void onMapaction(Uri uri) {

    }

    @Override
    public void onDialogPlacaValida(String placa) {
        fragTiquete.incluirPlaca(placa);
    }

    @Override
    public void onDialogCartaoValido(Cartao oCartao) {
        // Requires the credit screen to have been selected, so that fragCredito is set.
        fragCredito.incluirCartao(oCartao);
    }

    @Override
    public void onDialogCartaoAvisoValido(Cartao oCartao) {
        fragRegulariza.incluirCartao(oCartao);
    }

    @Override
    public void onDialogPositiveClick(String sTag, Message messageBody) {

        // The tag picks which fragment completes its registration; a null tag or an unknown tag
        // does nothing.
        if ( sTag == null ) {
            return;
        }

        if ( sTag.equals("ETIQUETE") ) {
            fragTiquete.registrar();
        }

        if ( sTag.equals("ECREDITO") ) {
            fragCredito.registrar();
        }
        if ( sTag.equals("REGULARIZA") ) {
            fragRegulariza.registrarCredito();
        }
    }

    @Override
    public void onDialogSenhaValida() {
        Intent myIntent = new Intent(this, MeusDadosActivity.class);
        startActivity(myIntent);
    }

    @Override
    public void onDialogDestinoRecibo(String email, String celular) {

        // Passes the receipt destination to the ticket fragment created at startup or on the last
        // ticket selection.
        fragTiquete.validaDestinoRecibo(email, celular);
    }

    @Override
    public void onDialogRegulariza() {
        // Reloads the regularization fragment's data after the regularization dialog reports that
        // it is done.
        fragRegulariza.updateDados();
    }
}
