/*
 * Shows a dialog where the user gives an email, a mobile number, or both, as the destination for a
 * receipt. onCreateView inflates the layout and onActivityCreated finds the fields and wires the
 * two buttons. Confirm runs validar, which checks that at least one field is filled and that each
 * filled field is well formed. On success it passes both values to the host activity through
 * DialogDestinoReciboListener and closes. onAttach rejects any host that does not implement that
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

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

/*
 * Grâfico tela destino do recibo (email / celular)
 *
 */
public class DialogDestinoRecibo extends BaseDialogFragment{
    /**
     * These view references are null until onActivityCreated runs, so validar must only be reached
     * from the button listeners set there.
     */
    private EditText edEmailView;
    private EditText edCelularView;
    private Button btValida;
    private Button btCancela;

    public DialogDestinoRecibo() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView returns the layout inflated in onCreateView, so these lookups depend on that
        // method having run first.
        edEmailView = (EditText) getView().findViewById(R.id.recibo_email);

        edCelularView = (EditText) getView().findViewById(R.id.recibo_celular);

        btValida = (Button) getView().findViewById(R.id.reciboConfirma);
        btCancela = (Button) getView().findViewById(R.id.reciboCancela);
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
        final View view = inflater.inflate(R.layout.fragment_enviorecibo,
                container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestWindowFeature only works before the dialog's content is set; the fragment
        // attaches its view later, so calling it here is early enough.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time surfaces a host without the interface right away, instead of at
        // the cast in validar.
        if (context instanceof DialogDestinoReciboListener) {
            // Sim!  ok!
        } else {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface DialogDestinoReciboListener");
        }
    }

    public interface DialogDestinoReciboListener {
        /**
         * Called once, after validation passes; either argument may be an empty string, but never
         * both.
         */
        void onDialogDestinoRecibo(String email, String celular);
    }

    private void validar() {
        boolean cancel = false;
        View focusView = null;
        String email = edEmailView.getText().toString();
        // The mobile number goes through AppUtil.unmask before the empty check and validation, so
        // the listener receives the unmasked form.
        String celular = AppUtil.unmask(edCelularView.getText().toString());
        // When both fields are empty, no error text is set; only the email field gets focus.
        if( TextUtils.isEmpty(email) && TextUtils.isEmpty(celular) ) {
            focusView = edEmailView;
            cancel = true;
        }
        else
        {
            // Check for a valid email address.
            if (!TextUtils.isEmpty(email) && !AppUtil.ValidarEmail(email)) {
                edEmailView.setError(getString(R.string.error_invalid_email));
                focusView = edEmailView;
                cancel = true;
            }
            // focusView is taken only if the email passed, so focus lands on the first invalid
            // field; with both invalid, both show errors and email gets focus.
            if( !TextUtils.isEmpty(celular) && !AppUtil.ValidarTelefone(celular) ) {
                edCelularView.setError(getString(R.string.error_invalid_celular));
                if (focusView == null) { focusView = edCelularView; }
                cancel = true;
            }
        }
        // Every branch that sets cancel also sets focusView, so it is never null here.
        if (cancel) {
            // There was an error; focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            ((DialogDestinoRecibo.DialogDestinoReciboListener) actBase).onDialogDestinoRecibo(email, celular);
            dismiss();
        }
    }
}
