/*
 * Runs sign-in: it validates either an email or a masked CPF/CNPJ plus a password, sends them
 * through DataRequestCall, and on success stores the user id and opens MainActivity. Startup also
 * tries an automatic login with the user row saved locally. It then refreshes the Orgao record
 * and, when that record's update date is newer than the saved data version, fetches tariffs. Three
 * DefaultUIHandler instances receive the results: handler for login, handlerOrgao for the Orgao
 * refresh and handlerTARIFAS for the two tariff requests. These handlers share bDadosOK,
 * iDadosRequest and the progress dialog.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Date;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class LoginActivity extends BaseActivity implements DialogRecuperarSenha.DialogRecuperaEmailListener {


    private UIUtil.ProgressStatus       mProgress = null;// Progress Dialog

    private AutoCompleteTextView mEmailView;
    private EditText mDocView;
    private EditText mPasswordView;
    private Button mEmailSignInButton;

    /**
     * Holds the most recent request; it is replaced by each login attempt and by the tariff
     * refresh.
     */
    private DataRequestCall oRequest;
    /**
     * Becomes true once the tariff data matches the Orgao update date; it is set but not read in
     * this class.
     */
    private boolean bDadosOK = false;
    /**
     * Counts tariff requests still waiting for success; handlerOrgao sets it to 2, once for
     * updateTarifa and once for updatePacTarifa.
     */
    private int iDadosRequest = 0;

    private Switch toggleLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        UIUtil.setupAlarm(this, prefsUtil.getAlarmSetup());

        mProgress = UIUtil.ProgressStatus.getInstance(this);
        // Automatic login runs only when a stored user id is positive and exactly one local
        // Usuario row matches it. MainActivity's logout sets the id to 0, so it skips this branch.
        if ( prefsUtil.getLoggedIn() > 0 ) {
            List<Usuario> lst = dbUtil.get(new Usuario().set_id(prefsUtil.getLoggedIn()));
            if ( lst.size() == 1 ) {
                mProgress.showProgress(true);
                oRequest = new DataRequestCall(this, handler);
                // The stored senha is passed as-is, with no Usuario.setupSenha step like the one
                // doLogin applies, and no document. The result arrives in handler, the same path a
                // manual login uses.
                oRequest.loginUsuario(lst.get(0).get_email(), null, lst.get(0).get_senha());
            }
        }

        setContentView(R.layout.activity_login);

        TextView s = findViewById(R.id.loginversao);
        s.setText("1.5.1");

        mEmailView = (AutoCompleteTextView) findViewById(R.id.login_email);
        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Moves focus from the email field to the password field, both for the layout's
                // own action id and for the keyboard's Next action.
                if (id == R.id.loginemail || id == EditorInfo.IME_ACTION_NEXT) {
                    mPasswordView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mEmailView.setText(prefsUtil.getLastEmail());

        mDocView = (EditText) findViewById(R.id.login_cpfcnpj);
        mDocView.addTextChangedListener(new UIUtil.EditMask2(mDocView, "NNN.NNN.NNN-NN;NN.NNN.NNN/NNNN-NN"));

        mPasswordView = (EditText) findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action and the layout's action id submit the form the same
                // way the button does.
                if (id == R.id.login || id == EditorInfo.IME_ACTION_DONE) {
                    doLogin();
                    return true;
                }
                return false;
            }
        });

        mEmailSignInButton = (Button) findViewById(R.id.login_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        mEmailSignInButton.setEnabled(true);

        TextView tv = (TextView) findViewById(R.id.textNovo);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(LoginActivity.this, RegistroActivity.class);
                // The typed email is forwarded only when non-empty, so the registration screen can
                // prefill it.
                if ( ! mEmailView.getText().toString().isEmpty() ) {
                    myIntent.putExtra("email", mEmailView.getText().toString());
                }
                startActivity(myIntent);
            }
        });

        tv = (TextView) findViewById(R.id.textRecSenha);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogRecuperarSenha dialog = new DialogRecuperarSenha();
                Bundle args = new Bundle();
                // Opens the dialog in recovery mode and prefills it with the typed email when
                // there is one.
                args.putInt(DialogRecuperarSenha.EMAIL_ARGTIPO, DialogRecuperarSenha.EMAIL_RECUPERA);
                if ( ! mEmailView.getText().toString().isEmpty() ) {
                    args.putString(DialogRecuperarSenha.EMAIL_ARGEMAIL, mEmailView.getText().toString());
                }
                dialog.setArguments(args);
                dialog.showDialog(LoginActivity.this);
            }
        });

        toggleLogin = (Switch) findViewById(R.id.toggleEMAILCPF);
        toggleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextInputLayout layoutEmail = (TextInputLayout) findViewById(R.id.login_inputemail);
                TextInputLayout layoutDoc = (TextInputLayout) findViewById(R.id.login_inputdoc);
                // Is the toggle on?
                boolean on = ((Switch) view).isChecked();

                // Checked means login by document: the email input is hidden and the CPF/CNPJ
                // input is shown. Unchecked does the reverse. doLogin reads the same switch state
                // to pick which value to send.
                if (on) {
                    layoutEmail.setVisibility(View.GONE);
                    layoutDoc.setVisibility(View.VISIBLE);
                    mDocView.requestFocus();
                } else {
                    layoutDoc.setVisibility(View.GONE);
                    layoutEmail.setVisibility(View.VISIBLE);
                    mEmailView.requestFocus();
                }
            }
        });

        // setChecked does not fire the click listener, so both input layouts keep the visibility
        // set in the layout file, while the switch starts in email mode.
        toggleLogin.setChecked(false);

        // The Orgao refresh is started on every creation, independently of the automatic login,
        // and is answered by handlerOrgao.
        new DataRequestCall(this, handlerOrgao).updateOrgao();
    }



    // Login Activity
    private void doLogin() {

        // Only the email and password errors are cleared here. The document field keeps an error
        // from an earlier attempt until it is set again.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String sEmail = null;
        String sDoc = null;
        String sPass = mPasswordView.getText().toString();
        // The switch off means email mode; only one of sEmail and sDoc is filled, and the other is
        // sent as null.
        boolean loginEmail = ! toggleLogin.isChecked();

        boolean cancel = false;
        View focusView = null;

        if ( loginEmail ) {                  // Login por email
            sEmail = mEmailView.getText().toString();
            if (TextUtils.isEmpty(sEmail)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            } else if (!AppUtil.ValidarEmail(sEmail)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }
        } else {                            // Login por Doc
            // The mask characters are removed before validation, so "123.456.789-01" is checked as
            // "12345678901".
            sDoc = AppUtil.unmask(mDocView.getText().toString());
            if (TextUtils.isEmpty(sDoc)) {
                mDocView.setError(getString(R.string.error_field_required));
                focusView = mDocView;
                cancel = true;
            } else if (!AppUtil.ValidarCPFCNPJ(sDoc)) {
                mDocView.setError(getString(R.string.error_invalid_cpf));
                focusView = mDocView;
                cancel = true;
            }
        }

        // The password is checked even when the identifier failed, so both fields can show errors.
        // For example, an empty email and an empty password mark both, and focus goes to the email
        // because it was set first.
        if (TextUtils.isEmpty(sPass)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            if ( focusView == null ) {
                focusView = mPasswordView;
            }
            cancel = true;
        } else {
            // The typed password is replaced by the output of Usuario.setupSenha. A null result
            // counts as an invalid password, and only a non-null result is sent.
            sPass = Usuario.setupSenha(sPass);
            if ( sPass == null ) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                if ( focusView == null ) {
                    focusView = mPasswordView;
                }
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            mProgress.showProgress(true);
            oRequest = new DataRequestCall(this, handler);
            oRequest.loginUsuario(sEmail, sDoc, sPass);
        }
    }


    /**
     * Returns false and does nothing for a null user. Otherwise it saves the logged-in id, sets
     * the current user on parkApp and starts MainActivity with the id in the "USUID" extra.
     */
    private boolean startup(Usuario user) {

        if ( user == null ) {
            return false;
        }

        prefsUtil.setLoggedIn(user.get_id());

        String sEmail = "";
        if (mEmailView != null) {
            sEmail = mEmailView.getText().toString();
        }

        // The user's own email takes precedence. The typed email is saved only when the user has
        // none, and nothing is saved when both are empty.
        if ( user.get_email()!=null && ! user.get_email().isEmpty()) {
            prefsUtil.setLastEmail(user.get_email());
        } else if ( ! TextUtils.isEmpty(sEmail) ) {
            prefsUtil.setLastEmail(sEmail);
        }
        prefsUtil.save();

        parkApp.setCurrentUsuario(user);

        Intent my_intent = new Intent(this, MainActivity.class);
        my_intent.putExtra("USUID", user.get_id());

        startActivity(my_intent);

        return true;
    }

    /**
     * Re-enables the sign-in button; the Orgao and tariff handlers call it when their work ends,
     * whether it succeeded or failed.
     */
    public void doUpdate() {
        mEmailSignInButton.setEnabled(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Receives login results. On success, sMessage carries the user id.
     */
    DefaultUIHandler handler = new DefaultUIHandler() {

        @Override
        public void doEndProgress(String sMessage, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String sMessage, String idResponse) {
            msgUtil.getDialog().showAlert(LoginActivity.this, sMessage);
        }

        @Override
        public void doError(String sMessage, String idResponse) {
            msgUtil.getDialog().showError(LoginActivity.this, sMessage);
        }

        @Override
        public void doSucess(String sMessage, String idResponse) {
            Usuario oUsuario = new Usuario();
            // Long.valueOf throws NumberFormatException when the message is not numeric. Only the
            // id is set on the Usuario passed to startup.
            oUsuario.set_id(Long.valueOf(sMessage));
            startup(oUsuario);
        }

    };


    DefaultUIHandler handlerOrgao = new DefaultUIHandler() {

        @Override
        public void doEndProgress(String sMessage, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String sMessage, String idResponse) {
            msgUtil.getDialog().showAlert(LoginActivity.this, sMessage);
            doUpdate();
        }

        @Override
        public void doError(String sMessage, String idResponse) {
            msgUtil.getDialog().showError(LoginActivity.this, sMessage);
            doUpdate();
        }

        @Override
        public void doSucess(String sMessage, String idResponse) {

            // Skips the work when the activity is already closing, for example after startup has
            // begun leaving the screen.
            if (isFinishing()) {
                return;
            }

            // Loads the Orgao row with id DataRequestCall.CODIGO_ORGAO; nothing happens unless
            // exactly one row comes back.
            List<Orgao> lst = dbUtil.get(new Orgao().set_id(DataRequestCall.CODIGO_ORGAO));
            if ( lst.size() == 1 ) {
                parkApp.setCurrentOrgao(lst.get(0));

                bDadosOK = true;
                Date d = prefsUtil.getDataVersion();
                // Tariffs are fetched again when there is no saved data version or when it is
                // older than the Orgao update. For example, a saved date equal to the update date
                // is not before it, so the fetch is skipped.
                if ( d!=null && ! d.before(parkApp.getCurrentOrgao().get_update())) {
                    doUpdate();
                } else {
                    bDadosOK = false;
                    iDadosRequest = 2;
                    oRequest = new DataRequestCall(LoginActivity.this, handlerTARIFAS);
                    mProgress.showProgress(true);
                    // Both requests share handlerTARIFAS, which counts their successes down from
                    // 2.
                    oRequest.updateTarifa();
                    oRequest.updatePacTarifa();
                }
            }
        }

    };


    DefaultUIHandler handlerTARIFAS = new DefaultUIHandler() {

        @Override
        public void doEndProgress(String sMessage, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String sMessage, String idResponse) {
            msgUtil.getDialog().showAlert(LoginActivity.this, sMessage);
            doUpdate();
        }

        @Override
        public void doError(String sMessage, String idResponse) {
            msgUtil.getDialog().showError(LoginActivity.this, sMessage);
            doUpdate();
        }

        @Override
        public void doSucess(String sMessage, String idResponse) {

            if (isFinishing()) {
                return;
            }

            // Only the success that brings the counter to 0 saves the Orgao update date as the
            // data version. A failure calls doUpdate without saving it, so the next start fetches
            // the tariffs again.
            iDadosRequest--;
            bDadosOK = (iDadosRequest == 0);
            if ( bDadosOK ) {
                Date d = parkApp.getCurrentOrgao().get_update();
                prefsUtil.setDataVersion(d);
                prefsUtil.save();
                doUpdate();
            }
        }
    };

    @Override
    public void onDialogRecuperarEmail(String sEmail) {

    }

}
