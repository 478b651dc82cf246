/*
 * Shows the user's parking area name and credit balance and lets the user search notices (Aviso)
 * by vehicle plate, listing the results through AvisosRecyclerViewAdapter. On every resume it asks
 * the server to refresh the user; SaldoHandler then reloads the user from the local database and
 * redraws the header. A plate search goes through DataRequestCall with AvisosHandler, whose result
 * fills the adapter. The bPesquisa flag links the two: after a search that returned rows, the next
 * balance refresh repeats the search. Regularization, card registration and credit registration
 * are handed to a single RegularizaFragment dialog.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Aviso;
import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link AvisosRecyclerViewAdapter.OnListAvisoListner} interface.
 */
public class AvisosFragment extends BaseFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private AvisosRecyclerViewAdapter.OnListAvisoListner mListener;
    private BaseActivity mActivity;
    private View mView;
    private TextView txtPraca;
    private TextView txtSaldo;
    private DataRequestCall oRequest;
    SaldoHandler handlerSALDO = new SaldoHandler();
    AvisosHandler handlerPESQUISA = new AvisosHandler();
    private UIUtil.ProgressStatus mProgress;
    private AvisosRecyclerViewAdapter mAdapter;
    private Button btPesquisa;
    private EditText edPlaca;
    private RecyclerView recyclerView;
    /**
     * True only after the last search returned at least one notice. pesquisar clears it and
     * AvisosHandler sets it again.
     */
    private boolean bPesquisa = false;
    private UIUtil.EditMask2 placamask;

    RegularizaFragment pagtodialog;

    public AvisosFragment() {
    }

    @SuppressWarnings("unused")
    public static AvisosFragment newInstance() {
        AvisosFragment fragment = new AvisosFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_aviso_list, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pagtodialog = new RegularizaFragment();

        edPlaca = (EditText) getView().findViewById(R.id.avisoPlaca);
        // The mask formats the plate while it is typed. pesquisar strips it again with getNoMask
        // before validating.
        placamask = new UIUtil.EditMask2(edPlaca, "CCC-UUUU;");
        edPlaca.addTextChangedListener(placamask);

        btPesquisa = mView.findViewById(R.id.aviso_pesquisa);
        btPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisar();
            }
        });

        recyclerView = (RecyclerView) mView.findViewById(R.id.aviso_lista);
        // Set the adapter
        Context context = this.getView().getContext();
        // A column count of 1 or less gives a vertical list; larger values give a grid with that
        // many columns.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The adapter starts with its own empty list and receives rows later through swap.
        // mListener was already set in onAttach, which runs before onActivityCreated.
        mAdapter = new AvisosRecyclerViewAdapter(null, mListener);
        recyclerView.setAdapter(mAdapter);

        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
        txtPraca = mView.findViewById(R.id.credito_praca);
        txtSaldo = mView.findViewById(R.id.credito_saldo);

        setupView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnListAvisoListner; otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof AvisosRecyclerViewAdapter.OnListAvisoListner) {
            mListener = (AvisosRecyclerViewAdapter.OnListAvisoListner) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListAvisoListner");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // This runs before super.onResume. mProgress is already set because onActivityCreated
        // comes before onResume, so each return to the screen starts a fresh user refresh.
        updateDados();

        super.onResume();
    }

    public void updateDados() {
        // A new DataRequestCall is created for each request and replaces the previous one in
        // oRequest. Its callbacks go to handlerSALDO.
        oRequest = new DataRequestCall(actBase, handlerSALDO);
        mProgress.showProgress(true);
        oRequest.updateUsuario(actBase.prefsUtil.getLoggedIn());
    }

    private class SaldoHandler extends DefaultUIHandler {

        public void doEndProgress(String data, String idResponse) {
            mProgress.showProgress(false);
        }

        public void doAlert(String data, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase, data);


        }

        public void doError(String data, String idResponse) {

            actBase.msgUtil.getDialog().showError(actBase, data);
        }

        @Override
        public void doSucess(String data, String idResponse) {
            // Once the activity is finishing nothing is touched, so a late reply does not update
            // views that are being torn down.
            if (actBase.isFinishing()) {
                return;
            }

            // For the UPDUSU reply, the current user is re-read from the local database by id. It
            // is replaced only when exactly one row matches; otherwise the cached user is kept.
            if (idResponse.equals("UPDUSU")) {
                long usuId = actBase.parkApp.getCurrentUsuario().get_id();
                List l = actBase.dbUtil.get(new Usuario().set_id(usuId));
                if (l.size() == 1) {
                    actBase.parkApp.setCurrentUsuario((Usuario) l.get(0));
                }

            }
            setupView();
            // Repeats the last search only when it had found notices, using the plate that is in
            // the field now.
            if (bPesquisa) {
                pesquisar();

            }
        }
    }

    private void setupView() {
        txtPraca.setText(actBase.parkApp.getCurrentOrgao().get_nomepraca());
        txtSaldo.setText(actBase.parkApp.getCurrentUsuario().get_saldo_formatado());

    }

    private void pesquisar() {
        // The flag is cleared first, so it stays false if validation fails or the search returns
        // nothing.
        bPesquisa = false;
        Aviso oAviso;
        // The plate is unmasked and upper-cased before AppUtil.ValidarPlaca checks it. An invalid
        // plate only shows a short toast and sends no request.
        String placa = placamask.getNoMask(edPlaca.getText().toString()).toUpperCase();
        if (!AppUtil.ValidarPlaca(placa)) {
            actBase.getMsgUtil().aviso("PLACA INVALIDA!!", Toast.LENGTH_SHORT);
            return;
        }

        oAviso = new Aviso();
        oAviso.set_placa(placa);

        oRequest = new DataRequestCall(actBase, handlerPESQUISA);
        mProgress.showProgress(true);
        oRequest.pesquisaAviso(oAviso);
    }

    /**
     * Hands the chosen notice to the shared RegularizaFragment and opens it as a dialog.
     */
    public void regularizacao(Aviso aviso) {
        pagtodialog.setAviso(aviso);
        pagtodialog.showDialog(actBase);
    }

    public void incluirCartao(Cartao oCartao) {

        // A card counts as a duplicate when the local database already holds one with the same
        // number for the current user. In that case an alert is shown and nothing is inserted.
        Cartao aCartao = new Cartao().set_numero(oCartao.get_numero()).set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        List l = actBase.dbUtil.get(aCartao);
        if ((l.size() != 0)) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, "Cartão já Registrado");
            return;
        }
        oCartao.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        actBase.dbUtil.insert(oCartao);
        pagtodialog.doUpdate();
    }

    public void registrarCredito() {
        pagtodialog.registrar();
    }

    private class AvisosHandler extends DefaultUIHandler {

        public void doEndProgress(String data, String idResponse) {
            mProgress.showProgress(false);
        }

        public void doAlert(String data, String idResponse) {

            actBase.msgUtil.getDialog().showAlert(actBase, data);

        }

        public void doError(String data, String idResponse) {


            actBase.msgUtil.getDialog().showError(actBase, data);
        }

        /**
         * A String reply is only shown as an alert; the list of notices is handled by the Object
         * overload below.
         */
        public void doSucess(String data, String idResponse) {

            actBase.msgUtil.getDialog().showAlert(actBase, data);


        }

        @Override
        public void doSucess(Object data, String idResponse) {
            // Rows arrive as an untyped Object and are cast to a list of Aviso. An empty list
            // clears the adapter, leaves bPesquisa false and shows a no-notices alert.
            List<Aviso> rows = (List<Aviso>) data;
            bPesquisa = (rows.size() > 0);
            mAdapter.swap(rows);
            if (!bPesquisa) {
                actBase.msgUtil.getDialog().showAlert(actBase, "Não Há Avisos Registrados disponiveis para Regularização !!");

            }
        }
    }
}
