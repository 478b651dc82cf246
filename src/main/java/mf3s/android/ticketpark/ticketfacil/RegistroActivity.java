/*
 * Hosts the user registration form, a UsuarioFragment in register mode, and routes dialog results
 * back to it. onCreate adds the fragment once, forwarding an optional email extra as a fragment
 * argument; after recreation it only looks up the restored fragment. Positive clicks on dialogs
 * tagged UPDUSU and the recovery-email callback both call fragUsu.doRegistro, while USUREGOK
 * closes the activity.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class RegistroActivity extends BaseActivity
        implements UIUtil.DialogRequest.DialogRequestListener,
                    DialogRecuperarSenha.DialogRecuperaEmailListener
{

    private UsuarioFragment fragUsu;

    @Override
    public void onDialogPositiveClick(String atag, Message msg) {

        // Untagged dialogs are ignored; tags are compared exactly, and any other tag falls through
        // with no action.
        if (atag == null) return;
      if (atag.equals("UPDUSU"))  {  fragUsu.doRegistro();}
        if (atag.equals("USUREGOK"))  {  finish();}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registro);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState != null) { // recriada: o fragmento ja foi restaurado
            // The field is not kept across recreation, so it is re-read from the frame before
            // returning; the transaction begun above stays uncommitted.
            fragUsu = (UsuarioFragment) fm.findFragmentById(R.id.fragment_frame);
            return;
        }
        fragUsu = UsuarioFragment.newInstance(UsuarioFragment.ACAO_REGISTRAR);

        if (getIntent().hasExtra("email")) {

            String email = getIntent().getExtras().getString("email");
            // The email goes into the fragment's arguments before it is added, so it is present
            // when the fragment reads them.
            fragUsu.getArguments().putString("email", email);

        }

        ft.add(R.id.fragment_frame, fragUsu);
        ft.commit();
    }

    @Override
    public void onDialogRecuperarEmail(String email) {
        // The supplied email is ignored; only fragUsu.doRegistro runs.
        fragUsu.doRegistro();
    }

}
