/*
 * Shows a dialog that asks for an email in one of two modes, chosen by the TIPO argument. In
 * recovery mode, which is the default, a valid email starts a password reset request through
 * DataRequestCall. The progress indicator stays on until handler reports the result, and the
 * dialog stays open. In confirmation mode, the title and info text change, and a valid email goes
 * to the host through DialogRecuperaEmailListener before the dialog closes. An optional EMAIL
 * argument pre-fills the field in recovery mode, and in both modes it must match what is typed.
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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/*
 * Grâfico tela recuperar senha / confirmar email
 *
 */
public class DialogRecuperarSenha extends BaseDialogFragment{
    /**
     * Values for the EMAIL_ARGTIPO argument; only EMAIL_RECUPERA triggers the server request in
     * validar.
     */
    public final static int EMAIL_RECUPERA = 1;
    public final static int EMAIL_CONFIRMA = 2;
    /**
     * Bundle keys read in onActivityCreated; the caller sets them with setArguments.
     */
    public final static String EMAIL_ARGTIPO = "TIPO";
    public final static String EMAIL_ARGEMAIL = "EMAIL";

    /**
     * The mode is reset from the arguments every time onActivityCreated runs.
     */
    private int tipoEmailDialog = EMAIL_RECUPERA;
    /**
     * The expected email is "" when not supplied; if the EMAIL key holds null it stays null, which
     * both later uses check for.
     */
    private String formEmailDialog;
    /**
     * Obtained in onAttach, so it exists before validar or the handler can use it.
     */
    private UIUtil.ProgressStatus mProgress;
    private AutoCompleteTextView edEmail;
    private Button btEnviar;

    public DialogRecuperarSenha() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        edEmail = (AutoCompleteTextView) getView().findViewById(R.id.recuperaemail);

        Button btCancela = (Button) getView().findViewById(R.id.recuperaCanc);
        btCancela.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        btEnviar = (Button) getView().findViewById(R.id.recuperaConf);
        btEnviar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validar();
                    }
                }
        );

        // Recuperar argumentos
        tipoEmailDialog = EMAIL_RECUPERA;
        // Defaults apply when there are no arguments or a key is missing.
        formEmailDialog = "";
        if (getArguments() != null) {
            if( getArguments().containsKey(EMAIL_ARGTIPO) ) {
                tipoEmailDialog = getArguments().getInt(EMAIL_ARGTIPO);
            }
            if( getArguments().containsKey(EMAIL_ARGEMAIL) ) {
                formEmailDialog = getArguments().getString(EMAIL_ARGEMAIL);
            }
        }

        // Pre-filling happens only in recovery mode; in confirmation mode the field starts empty,
        // but validar still enforces a match with formEmailDialog.
        if( tipoEmailDialog == EMAIL_RECUPERA ) {
            if( formEmailDialog != null ) {
                edEmail.setText(formEmailDialog);
            }
        }
        // Only EMAIL_CONFIRMA changes the texts; any other TIPO value keeps the recovery texts yet
        // reaches the listener branch in validar, because that branch tests only for
        // EMAIL_RECUPERA.
        if( tipoEmailDialog == EMAIL_CONFIRMA ) {
            TextView titulo = (TextView) getView().findViewById(R.id.recuperaemailtitulo);
            titulo.setText( getResources().getText(R.string.dialog_recuperasenha_title2));
            TextView info = (TextView) getView().findViewById(R.id.recuperaemailinfo);
            info.setText( getResources().getText(R.string.recuperarsenha2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_recuperasenha, container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogRecuperaEmailListener) {
            // Sim!  ok!
        } else {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface DialogRecuperaEmailListener");
        }
        // The progress helper is fetched here so validar and handler can toggle it.
        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
    }

    public interface DialogRecuperaEmailListener {
        void onDialogRecuperarEmail(String email);
    }
    private void validar() {
        boolean cancel = false;
        View focusView = null;
        String email = edEmail.getText().toString();
        if( TextUtils.isEmpty(email) ) {
            edEmail.setError(getString(R.string.error_field_required));
            focusView = edEmail;
            cancel = true;
        }
        else
        {
            // Check for a valid email address.
            if (!AppUtil.ValidarEmail(email)) {
                edEmail.setError(getString(R.string.error_invalid_email));
                focusView = edEmail;
                cancel = true;
            }
            else {
                if( formEmailDialog != null && ! formEmailDialog.isEmpty() && ! formEmailDialog.equals(email) ) {
                    edEmail.setError(getString(R.string.error_divergent_email));
                    focusView = edEmail;
                    cancel = true;
                }
            }
        }
        if (cancel) {
            // There was an error; focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // In recovery mode the dialog is not dismissed, so server results arrive through
            // handler while it is still showing.
            if( tipoEmailDialog == EMAIL_RECUPERA ) {
                mProgress.showProgress(true);
                DataRequestCall oRequest = new DataRequestCall(actBase, handler);
                oRequest.resetarSenha(email);
            } else {
                ((DialogRecuperaEmailListener) actBase).onDialogRecuperarEmail(email);
                dismiss();
            }
        }
    }

    /**
     * Receives the outcome of resetarSenha: the end of progress hides the indicator, alerts and
     * success are shown as alert dialogs, and errors as error dialogs, all through the activity's
     * msgUtil.
     */
    DefaultUIHandler handler =  new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message, String idResponse) {
            mProgress.showProgress(false);
            mProgress.showProgress(false);
        }
        @Override
        public void doAlert(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase, message);
        }
        @Override
        public void doError(String message, String idResponse) {
            actBase.msgUtil.getDialog().showError(actBase, message);
        }
        @Override
        public void doSucess(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase, message);
        }
    };
}
