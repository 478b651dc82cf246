/*
 * Shows the terms of use in a WebView and lets a user who has not accepted the current terms
 * version accept them by ticking a checkbox and pressing the button. onActivityCreated first marks
 * the host result as cancelled. It finishes the host early if there is no network, or if there is
 * no current Orgao or user. The button runs doClose, which either finishes or calls doUpdate.
 * doUpdate stamps the acceptance date and uploads it, and the handler finishes with RESULT_OK on
 * success or clears the stamp on alert or error.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.Date;

import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.NetworkUtil2;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * A simple {@link BaseFragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TermoFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TermoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TermoFragment extends BaseFragment {

    /**
     * False only when the user must accept the terms. onActivityCreated sets it, and doClose reads
     * it to decide whether the button uploads an acceptance.
     */
    private boolean             bTermoOK = true;

    private OnFragmentInteractionListener mListener;

    private Button              btFechar = null;
    private CheckBox            chkTermo = null;

    /**
     * Created in onActivityCreated, shown by doUpdate and hidden in doEndProgress, so doUpdate
     * relies on that setup having run.
     */
    private UIUtil.ProgressStatus mProgress;


    public TermoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment TermoFragment.
     */
    public static TermoFragment newInstance() {
        TermoFragment fragment = new TermoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_termo, container, false);
    }

    /**
     * Forwards to the host only while attached, because onDetach nulls mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Limpar para sair com erro
        actBase.setResult(Activity.RESULT_CANCELED);

        // Without a connection the remote terms cannot load, so the host closes still carrying
        // RESULT_CANCELED.
        Boolean bStatusNET = NetworkUtil2.getConnectionState(actBase);

        if (!bStatusNET) {
            actBase.msgUtil.getDialog()
                    .showAlert(actBase, "Acesso a INTERNET não diponível no momento! Não é possivel exibir o Termo de Uso");
            actBase.finish();
        } else {
            // Both are needed below, because the user's acceptance date is compared with the
            // Orgao's terms version.
            if ((actBase.parkApp.getCurrentOrgao()==null)||(actBase.parkApp.getCurrentUsuario()==null)){
                actBase.msgUtil.getDialog()
                        .showAlert(actBase, "Não é possivel exibir o Termo de Uso no momento");

                actBase.finish();
            } else {

                mProgress = UIUtil.ProgressStatus.getInstance(actBase);

                // Desabilitar Javascript
                WebView view = (WebView) getView().findViewById(R.id.webview);
                view.getSettings().setJavaScriptEnabled(false);
                view.getSettings().setDefaultFontSize(10);

                // Montar url do conteudo
                String sUrl = "https://www.terms-host.example/terms/271510/termodeuso.html";
                // Carregar conteudo
                view.loadUrl(sUrl);

                btFechar = (Button)getView().findViewById(R.id.termoFechar);
                btFechar.setText("FECHAR");
                btFechar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        doClose();

                    }
                });

                chkTermo = (CheckBox)getView().findViewById(R.id.chkTermoAceite);
                // Only relabels the button to CONFIRMAR or FECHAR; doClose still decides the
                // action from bTermoOK and the box.
                chkTermo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                        if (b) {
                            btFechar.setText("CONFIRMAR");
                        } else {
                            btFechar.setText("FECHAR");
                        }
                    }
                });

                Date dtAceite = actBase.parkApp.getCurrentUsuario().get_aceitetermo();
                bTermoOK = true;
                // Acceptance is required if the user never accepted or accepted before the terms
                // version. For example, acceptance at time 5 against version 10 gives 5 before 10,
                // so bTermoOK is false and the checkbox stays visible. Acceptance at time 10 is
                // not before 10, so the checkbox is hidden.
                if ((dtAceite==null)||(dtAceite.before(actBase.parkApp.getCurrentOrgao().get_vertermo()))) {
                    bTermoOK = false;
                } else {
                    chkTermo.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * If bTermoOK is true or the box is unticked, the host finishes with RESULT_CANCELED. Only
     * bTermoOK false with the box ticked reaches doUpdate, which leaves finishing to the handler.
     */
    private void doClose() {

        // Limpar para sair com erro
        actBase.setResult(Activity.RESULT_CANCELED);

        if ((bTermoOK)||(!chkTermo.isChecked())) {
            actBase.finish();
        } else {
            doUpdate();
        }


    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void doUpdate() {

        // Disabling the button blocks repeat presses from sending duplicate uploads; alert and
        // error re-enable it.
        btFechar.setEnabled(false);
        mProgress.showProgress(true);

        // Results come back through the handler field below.
        DataRequestCall dR = new DataRequestCall(actBase, handler);

        // Data/Hora do aceite do termo
        actBase.parkApp.getCurrentUsuario().set_aceitetermo(new Date());

        // Enviar ao servidor a data do aceite
        dR.uploadUsuarioAceite(actBase.parkApp.getCurrentUsuario());

    }

    /**
     * On alert or error, the button is re-enabled and the date stamped in doUpdate is cleared, so
     * the user again counts as not having accepted and a retry stamps a new date.
     */
    DefaultUIHandler handler = new DefaultUIHandler() {

        @Override
        public void doEndProgress(String sMsg, String sInfo) {

            // Retirar barra de progresso
            mProgress.showProgress(false);

        }
        @Override
        public void doAlert(String sMsg, final String sInfo) {

            actBase.msgUtil.getDialog().showAlert(actBase, sMsg);

            btFechar.setEnabled(true);
            actBase.parkApp.getCurrentUsuario().set_aceitetermo(null); // o servidor nao gravou o aceite

        }

        @Override
        public void doError(String sMsg, final String sInfo) {

            actBase.msgUtil.getDialog().showError(actBase, sMsg);

            btFechar.setEnabled(true);
            actBase.parkApp.getCurrentUsuario().set_aceitetermo(null); // o servidor nao gravou o aceite
        }

        @Override
        public void doSucess(String sMsg, final String sInfo) {


            actBase.msgUtil.getDialog()
                    .setDialogID("USUREGOK")
                    .showAlert(actBase, sMsg);

            // The only place that sets RESULT_OK, replacing the RESULT_CANCELED set earlier.
            actBase.setResult(Activity.RESULT_OK);

            actBase.finish();

        }

    };



}
