/*
 * Shows the terms page loaded from a fixed URL in a WebView inside its host activity, and can
 * record the user's acceptance on the server. onActivityCreated first marks the host result as
 * cancelled. It then shows an alert and finishes the host when there is no connection or no
 * current orgao or usuario; otherwise it loads the page and wires the close button. doUpdate
 * stamps the current user's acceptance date and uploads it, and handler's callbacks hide progress,
 * re-enable closing on alert or error, or set RESULT_OK and finish on success. doUpdate needs
 * onActivityCreated to have completed, because it uses mProgress and btFechar set there.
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

import java.util.Date;

import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.NetworkUtil2;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class PoliticaFragment extends BaseFragment
{
    /**
     * Progress indicator bound to the host activity; created in onActivityCreated and shared by
     * doUpdate and handler.
     */
    private UIUtil.ProgressStatus mProgress;
    private Button btFechar;

    /**
     * The host activity, set in onAttach and cleared in onDetach, so onButtonPressed does nothing
     * while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment PoliticaFragment.
     */
    public static PoliticaFragment newInstance() {
        PoliticaFragment fragment = new PoliticaFragment();
        return fragment;
    }

    public PoliticaFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_politica, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener fails at attach time with a
        // RuntimeException rather than later at a callback.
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

        // The default result is cancelled, so each early exit below and the close button report no
        // acceptance; only handler.doSucess switches it to RESULT_OK.
        actBase.setResult(Activity.RESULT_CANCELED);

        if (!NetworkUtil2.getConnectionState(actBase)) {
            actBase.msgUtil.getDialog().showAlert(actBase,
                    "Acesso a INTERNET não diponível no momento! Não é possivel exibir o Termo de Uso");
            actBase.finish();
            return;
        }

        if ((actBase.parkApp.getCurrentOrgao() == null) ||
            (actBase.parkApp.getCurrentUsuario() == null)) {

            actBase.msgUtil.getDialog().showAlert(actBase,
                    "Não é possivel exibir o Termo de Uso no momento");
            actBase.finish();
            return;
        }


        mProgress =  UIUtil.ProgressStatus.getInstance(actBase);

            WebView web = (WebView) getView().findViewById(R.id.webview);
            web.getSettings().setJavaScriptEnabled(false);
            web.getSettings().setDefaultFontSize(10);
            web.loadUrl("https://www.parkingportal.example/app/politica");

        btFechar = (Button) getView().findViewById(R.id.politicaFechar);
        btFechar.setText("FECHAR");
        btFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClose();
            }
        });


    }

    private void doClose() {
        actBase.setResult(Activity.RESULT_CANCELED);
        actBase.finish();
    }

        @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public void doUpdate()
    {
        // Closing is blocked while the upload runs; doAlert and doError re-enable it, while
        // success finishes the host instead.
        btFechar.setEnabled(false);
        mProgress.showProgress(true);
        DataRequestCall oRequest = new DataRequestCall(actBase, handler);

        // The acceptance date is written on the shared current user before the request, so the
        // object passed to uploadUsuarioAceite carries the new date.
        actBase.parkApp.getCurrentUsuario().set_aceitetermo(new Date());



        oRequest.uploadUsuarioAceite(actBase.parkApp.getCurrentUsuario());


    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    DefaultUIHandler handler = new DefaultUIHandler()
    {

        @Override
        public void doEndProgress(String data, String MessageTag) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String data, String MessageTag) {
            actBase.msgUtil.getDialog().showAlert(actBase,data);
            btFechar.setEnabled(true);
        }

        @Override
        public void doError(String data, String MessageTag) {
            actBase.msgUtil.getDialog().showError(actBase, data);
            btFechar.setEnabled(true);
        }

        @Override
        public void doSucess(String data, String MessageTag) {
            // The dialog ID USUREGOK is the same tag on which
            // RegistroActivity.onDialogPositiveClick calls finish.
            actBase.msgUtil.getDialog().setDialogID("USUREGOK").showAlert(actBase,data);
            actBase.setResult(Activity.RESULT_OK);
            actBase.finish();

        }

    };


}
