/*
 * Asks the logged-in user to re-enter a password before an action continues. validar transforms
 * the typed text with Usuario.setupSenha, and a null result means invalid. It then looks up the
 * local database for a user with the current user's email and that transformed password. Exactly
 * one match notifies the host through DialogSenhaListener and closes the dialog; otherwise an
 * alert appears and the dialog stays open. onAttach requires the host activity to implement the
 * listener.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Usuario;

/*
 * Grâfico tela validar senha
 *
 */
public class DialogSenha extends BaseDialogFragment{
    private EditText edSenha;
    private Button btValida;
    private Button btCancela;
    public DialogSenha() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        edSenha = (EditText) getView().findViewById(R.id.validasenha);

        // Views exist only after onCreateView, so they are looked up here.
        btValida = (Button) getView().findViewById(R.id.senhaConfirma);
        btCancela = (Button) getView().findViewById(R.id.senhaCancela);
        btValida.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validar();
                    }
                }
        );
        btCancela.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_senha, container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature is requested before the fragment sets the dialog's content.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach so the cast in validar cannot fail later.
        if (context instanceof DialogSenha.DialogSenhaListener) {
            // Sim!  ok!
        } else {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface DialogPlacaListener");
        }
    }

    public interface DialogSenhaListener {
        /**
         * Takes no arguments; the host only learns that the password matched.
         */
        void onDialogSenhaValida();
    }

    private void validar() {
        boolean cancel = false;
        View focusView = null;
        String senha = edSenha.getText().toString();
        if( TextUtils.isEmpty(senha) ){
            edSenha.setError(getString(R.string.error_field_required));
            focusView = edSenha;
            cancel = true;
        } else {
            // senha is replaced by the transformed value, so the database query below compares the
            // transformed form, not the raw text.
            senha = Usuario.setupSenha(senha);
            if( senha == null){
                edSenha.setError(getString(R.string.error_invalid_password));
                focusView = edSenha;
                cancel = true;
            }
        }
        if (cancel) {
            // There was an error; focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The email comes from the current user in parkApp, so only that account's password
            // can satisfy the check.
            String email = actBase.parkApp.getCurrentUsuario().get_email();
            Usuario pUsu = new Usuario().set_email(email)
                    .set_senha(senha);
            // dbUtil.get matches against the example Usuario; zero results, or more than one, both
            // count as a wrong password.
            List<Usuario> list = actBase.dbUtil.get(pUsu);
            if ( list.size() == 1 ) {
                ((DialogSenha.DialogSenhaListener) actBase).onDialogSenhaValida();
                dismiss();
            } else {
                actBase.getMsgUtil().getDialog().showAlert(actBase, "Senha Inválida!");
            }
        }
    }
}
