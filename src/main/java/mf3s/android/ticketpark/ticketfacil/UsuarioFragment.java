/*
 * Shows a user form that either registers a new user or edits the stored one, chosen by the "ACAO"
 * argument given to newInstance. onActivityCreated binds and masks the fields and, in edit mode,
 * fills them from the local database and hides the password inputs. The main button runs
 * doValidar, which checks every field, builds oUsuarioEnvio and opens either an e-mail
 * confirmation dialog or a confirm dialog. doRegistro is public and sends oUsuarioEnvio only after
 * a successful doValidar. Server replies come back through the shared handler, which hides
 * progress, re-enables buttons and shows messages.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class UsuarioFragment extends BaseFragment {

    /**
     * Values for the "ACAO" argument; any other value skips both setup branches in
     * onActivityCreated and the password checks in doValidar.
     */
    public static final int
            ACAO_REGISTRAR=1,
            ACAO_EDITAR=2;

    private String mEMAIL;

    private Button btRegistrar, btPIN;
    private EditText edNomeView, edCPFCNPJView, edEmailView, edCelularView, edSenha1View, edSenha2View;

    private UIUtil.ProgressStatus mProgress;
    private int mTIPOACAO;
    /**
     * Gate for doRegistro: set to false by every failed validation and to true once all checks
     * pass.
     */
    private boolean mValidado=false;
    /**
     * Built by doValidar and sent unchanged by doRegistro, so a later doRegistro sends the last
     * validated data.
     */
    private Usuario oUsuarioEnvio;

    public static UsuarioFragment newInstance (int acao) {
        UsuarioFragment fragment = new UsuarioFragment();
        Bundle args = new Bundle();
        args.putInt("ACAO", acao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        if (getArguments() != null) {
            mTIPOACAO = getArguments().getInt("ACAO");
            // newInstance never puts "email", so this stays null unless the arguments bundle gets
            // that key elsewhere; it is only used to prefill the e-mail in register mode.
            mEMAIL=getArguments().getString("email");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_usuario, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View mView=getView();

        edNomeView=(EditText)mView.findViewById(R.id.usu_nome);
        edCPFCNPJView=(EditText)mView.findViewById(R.id.usu_cpfcnpj);
        edEmailView=(EditText) mView.findViewById(R.id.usu_email);
        edCelularView=(EditText) mView.findViewById(R.id.usu_celular);
        edSenha1View=(EditText)mView.findViewById(R.id.usu_password);
        edSenha2View=(EditText)mView.findViewById(R.id.usu_passwordconf);

        btRegistrar=(Button)mView.findViewById(R.id.usu_RegistrarButton);

        // Each mask lists alternative layouts separated by semicolons; doValidar removes the mask
        // with AppUtil.unmask before it checks the value.
        edCPFCNPJView.addTextChangedListener(new UIUtil.EditMask2(edCPFCNPJView, "NNN.NNN.NNN-NN;NN.NNN.NNN/NNNN-NN"));
        edCelularView.addTextChangedListener(new UIUtil.EditMask2(edCelularView, "(NN) NNN-NNNN;(NN) NNNN-NNNN;(NN) NNNNN-NNNNN"));

        btPIN = (Button) mView.findViewById(R.id.usu_PINButton);
        // Hidden by default and shown again only in edit mode.
        btPIN.setVisibility(View.GONE);
        btPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gerarPIN();
            }
        });

        if (mTIPOACAO==ACAO_REGISTRAR) {
            if (mEMAIL != null) {
                edEmailView.setText(mEMAIL);
            }
        }

        if (mTIPOACAO==ACAO_EDITAR) {
            // carrega o perfil do usuario gravado localmente
            List<Usuario> oLista=actBase.dbUtil.get(new Usuario().set_id(actBase.parkApp.getCurrentUsuario().get_id()));
            // The lookup uses the current user's id and must find exactly one row; zero or
            // duplicate rows show an alert and finish the activity, and the return leaves the
            // button listener and mProgress unset.
            if (oLista.size() !=1) {
                actBase.getMsgUtil().getDialog().showAlert(actBase, "ERRO OCORRIDO AO CARREGAR PERFIL DO USUARIO");
                actBase.finish();
                return;
            }
            Usuario oItem=oLista.get(0);
            // Replaces the app's current user with the database copy, so doValidar later compares
            // the id and e-mail against the stored values.
            actBase.parkApp.setCurrentUsuario(oItem);
            edNomeView.setText(oItem.get_nome());
            edCPFCNPJView.setText(oItem.get_cpfcnpj());
            edEmailView.setText(oItem.get_email());
            edCelularView.setText(oItem.get_celular());
            btRegistrar.setText("ATUALIZAR");

            // Editing keeps the CPF/CNPJ fixed and hides both password fields with their wrappers;
            // doValidar checks passwords only when registering.
            edCPFCNPJView.setEnabled(false);
            edSenha1View.setVisibility(View.GONE);
            edSenha2View.setVisibility(View.GONE);
            TextInputLayout il1 = (TextInputLayout)mView.findViewById(R.id.usu_textinput1);
            il1.setVisibility(View.GONE);
            TextInputLayout il2 = (TextInputLayout)mView.findViewById(R.id.usu_textinput2);
            il2.setVisibility(View.GONE);

            btPIN.setVisibility(View.VISIBLE);
        }

        btRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidar();
            }
        });

        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        actBase=null;
    }

    /**
     * Clears old errors, then checks the fields in form order; later checks set focusView only
     * while it is still null, so focus goes to the first bad field. Example: an empty name and a
     * bad e-mail both show errors, and focus goes to the name.
     */
    private void doValidar() {

        boolean mFound=false;

        View focusView=null;

        edNomeView.setError(null);
        edCPFCNPJView.setError(null);
        edEmailView.setError(null);
        edCelularView.setError(null);
        edSenha1View.setError(null);
        edSenha2View.setError(null);

        String mNome = edNomeView.getText().toString().trim();
        String mCPFCNPJ = AppUtil.unmask(edCPFCNPJView.getText().toString()).trim();
        String mEmail = edEmailView.getText().toString().trim();
        String mCelular = AppUtil.unmask(edCelularView.getText().toString()).trim();
        // Passwords are not trimmed, so leading or trailing spaces count toward strength and
        // matching.
        String mSenha1 = edSenha1View.getText().toString();
        String mSenha2 = edSenha2View.getText().toString();

        if (TextUtils.isEmpty(mNome)) {
            edNomeView.setError(getString(R.string.error_field_required));
            focusView=edNomeView;
            mFound=true;
        }
        else if (!AppUtil.ValidarNome(mNome)) {
            edNomeView.setError(getString(R.string.error_invalid_nome));
            focusView=edNomeView;
            mFound=true;
        }

        if (TextUtils.isEmpty(mCPFCNPJ)) {
            edCPFCNPJView.setError(getString(R.string.error_field_required));
            if (focusView==null) {focusView=edCPFCNPJView;}
            mFound=true;
        }
        else if (!AppUtil.ValidarCPFCNPJ(mCPFCNPJ)) {
            edCPFCNPJView.setError((getString(R.string.error_invalid_cpf)));
            if (focusView==null) {focusView=edCPFCNPJView;}
            mFound=true;
        }

        if (TextUtils.isEmpty(mEmail)) {
            edEmailView.setError(getString(R.string.error_field_required));
            if (focusView==null) {focusView=edEmailView;}
            mFound=true;
        }
        else if (!AppUtil.ValidarEmail(mEmail)) {
            edEmailView.setError(getString(R.string.error_invalid_email));
            if (focusView==null) {focusView=edEmailView;}
            mFound=true;
        }

        if (TextUtils.isEmpty(mCelular)) {
            edCelularView.setError(getString(R.string.error_field_required));
            if (focusView==null) {focusView=edCelularView;}
            mFound=true;
        }
        else if (!AppUtil.ValidarTelefone(mCelular)) {
            edCelularView.setError(getString(R.string.error_invalid_celular));
            if (focusView==null) {focusView=edCelularView;}
            mFound=true;
        }

        if (mTIPOACAO==ACAO_REGISTRAR){
            if (TextUtils.isEmpty(mSenha1)) {
                edSenha1View.setError(getString(R.string.error_field_required));
                if (focusView==null) {focusView=edSenha1View;}
                mFound=true;
            }
            else if(!AppUtil.ValidarSenha(mSenha1)) {
                edSenha1View.setError(getString(R.string.error_poor_password));
                if (focusView==null) {focusView=edSenha1View;}
                mFound=true;
            }

            if (TextUtils.isEmpty(mSenha2)) {
                edSenha2View.setError(getString(R.string.error_field_required));
                if (focusView==null) {focusView=edSenha2View;}
                mFound=true;
            }
            else if(!mSenha2.contentEquals(mSenha1)) {
                edSenha2View.setError(getString(R.string.error_invalid_passwordconf));
                if (focusView==null) {focusView=edSenha2View;}
                mFound=true;
            }
        }

        // A non-null focusView is guaranteed here, since every branch that sets mFound also sets
        // it if it is empty.
        if (mFound) {
            focusView.requestFocus();
            mValidado=false;
        }
        else {
            mValidado=true;
            String mDescricao;

            oUsuarioEnvio=new Usuario();
            // The id is only set when editing, so the upload targets the stored user; a
            // registration is sent without an id.
            if (mTIPOACAO==ACAO_EDITAR) {oUsuarioEnvio.set_id(actBase.parkApp.getCurrentUsuario().get_id()); }
            oUsuarioEnvio.set_nome(mNome);
            oUsuarioEnvio.set_cpfcnpj(mCPFCNPJ);
            oUsuarioEnvio.set_email(mEmail);
            oUsuarioEnvio.set_celular(mCelular);

            if (mTIPOACAO==ACAO_REGISTRAR) {
                String mHash = Usuario.setupSenha(mSenha1);
                // A null hash from Usuario.setupSenha stops the flow with an error on the first
                // password field, and no dialog opens.
                if (mHash==null) {
                    edSenha1View.setError(getString(R.string.error_invalid_password));
                    edSenha1View.requestFocus();
                    return;
                }
                oUsuarioEnvio.set_senha(mHash);
                mDescricao = "Registro";
            }
            else {mDescricao = "Atualiza\u00E7\u00E3o";}

            // e-mail novo ou alterado: confirmacao pelo DialogRecuperarSenha
            if (mTIPOACAO==ACAO_REGISTRAR || !actBase.parkApp.getCurrentUsuario().get_email().equalsIgnoreCase(mEmail)) {
                DialogRecuperarSenha dialog = new DialogRecuperarSenha();
                Bundle args = new Bundle();
                args.putInt(DialogRecuperarSenha.EMAIL_ARGTIPO, DialogRecuperarSenha.EMAIL_CONFIRMA);
                args.putString(DialogRecuperarSenha.EMAIL_ARGEMAIL, mEmail);
                dialog.setArguments(args);
                dialog.showDialog(actBase);
            }
            else {
                actBase.msgUtil.getDialog().setDialogID("UPDUSU").confirmar(actBase, "Confirma " + mDescricao + " do Usuario " + oUsuarioEnvio.get_email());
            }
        }
    }

    /**
     * Refuses to send unless the last doValidar passed. Otherwise it disables both buttons and
     * shows progress until the handler's doEndProgress, then calls registraUsuario or
     * uploadUsuario according to the mode.
     */
    public void doRegistro() {
        if (!mValidado) {
            actBase.msgUtil.getDialog().showAlert(actBase, "Dados Não Validados!");
            return;
        }

        btRegistrar.setEnabled(false);
        btPIN.setEnabled(false);
        mProgress.showProgress(true);
        DataRequestCall mOnlineData = new DataRequestCall(actBase, handler);
        if (mTIPOACAO == ACAO_REGISTRAR) {
            mOnlineData.registraUsuario(oUsuarioEnvio);
        } else {
            mOnlineData.uploadUsuario(oUsuarioEnvio);
        }

    }

    /**
     * Disables both buttons but shows no progress; the shared handler re-enables them when the
     * request ends.
     */
    private void gerarPIN() {
        btRegistrar.setEnabled(false);
        btPIN.setEnabled(false);
        DataRequestCall mOnlineData = new DataRequestCall(actBase, handler);
        mOnlineData.solicitarPIN();
    }

    /**
     * Shared by the registration, upload and PIN requests. doEndProgress re-enables both buttons,
     * while the alert and error paths re-enable only btRegistrar.
     */
    DefaultUIHandler handler = new DefaultUIHandler() {
        @Override
        public void doEndProgress (String pMsg, String pAction) {
            mProgress.showProgress(false);
            btRegistrar.setEnabled(true);
            btPIN.setEnabled(true);
        }

        @Override
        public void doAlert (String pMsg, String pAction) {
            // actBase is null after onDetach, so a late reply is dropped instead of opening a
            // dialog on a gone activity.
            if (actBase == null) return; // resposta depois de sair da tela
            actBase.msgUtil.getDialog().showAlert(actBase, pMsg);
            btRegistrar.setEnabled(true);

        }

        @Override
        public void doError (String pMsg, String pAction) {
            if (actBase == null) return; // resposta depois de sair da tela
            actBase.msgUtil.getDialog().showError(actBase, pMsg);
            btRegistrar.setEnabled(true);
        }

        @Override
        public void doSucess (String pMsg, String pAction) {
            if (actBase == null) return; // resposta depois de sair da tela
            // The success alert is tagged "USUREGOK". Only edit mode re-enables the button here,
            // so the form can be submitted again after an update.
            actBase.msgUtil.getDialog().setDialogID("USUREGOK").showAlert(actBase, pMsg);
            if (mTIPOACAO==ACAO_EDITAR) {
                btRegistrar.setEnabled(true);
            }

        }

    };

    @Override
    public void onPause() {
        // The null check covers the early return in onActivityCreated, where mProgress is never
        // created.
        if (mProgress != null) {mProgress.showProgress(false);}
        super.onPause();
    }

    public interface OnUsuarioFragmentListener {
        void onUsuarioFragmentInteraction(int pTipoAcao, boolean mOK);
    }
}
