/*
 * Lets the signed-in user buy a credit package with one of their stored cards. Once the activity
 * exists, two spinners are bound to package and card lists read through dbUtil, and doUpdate fills
 * them and the location and balance labels from parkApp's current Orgao and Usuario. Each resume
 * calls updateDados, whose handlerDADOS reloads the user from the local database after the server
 * reply and then runs doUpdate again. A purchase runs validar, then the terms screen when needed,
 * then confirmar's ECREDITO confirmation, and registrar sends the package, card and CVV with
 * handlerECREDITO, which refetches data after any reply.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.dao.PacTarifa;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * Fragment for buying credits with a registered card.
 * Use the {@link CreditoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreditoFragment extends BaseFragment {
    /**
     * Host activity cast to BaseActivity in onActivityCreated and used for dbUtil lookups and
     * dialogs, so it is null before that callback.
     */
    private BaseActivity mActivity;
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View mView;
    private Spinner spinPacote;
    private Spinner spinCartao;
    private TextView txtSaldo;
    private TextView txtPraca;
    private EditText edCodSeg;
    private ArrayAdapter<PacTarifa> adapterPacote;
    private ArrayAdapter<Cartao> adapterCartao;
    private UIUtil.EditMask2 cvvmask;
    /**
     * The selection listeners index these lists by spinner position, so they must stay in the same
     * order as the adapters' items, which doUpdate keeps by refilling each adapter from the list
     * it just loaded.
     */
    private List<PacTarifa> lista_pacote;
    private List<Cartao> lista_cartao;
    private OnFragmentInteractionListener mListener;

    /**
     * Current choices: validar stops while either is null, and setCartao also decides which card
     * doUpdate reselects after a refresh.
     */
    private PacTarifa setPacote;
    private Cartao setCartao;

    /**
     * CVV text captured by validar and later sent by registrar.
     */
    private String setCodSeg;

    private DataRequestCall oRequest;
    /**
     * Count of outstanding data requests: updateDados sets it to 1, each successful handlerDADOS
     * reply decrements it, and bDadosOK turns true only when it reaches 0.
     */
    private int iDadosRequest = 0;
    private boolean bDadosOK = false;
    private boolean bDadosOK2 = false;
    /**
     * Whether the terms of use count as accepted for this purchase; confirmar aborts with an alert
     * while it is false.
     */
    private boolean bTermoOK = false;
    private UIUtil.ProgressStatus mProgress;

    private AdapterView.OnItemSelectedListener PacoteListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into lista_pacote because doUpdate filled the adapter
            // from that same list in the same order.
            setPacote = lista_pacote.get(position);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener CartaoListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guard so an empty card list never leads to an index lookup.
            if (lista_cartao.size() != 0) {
                setCartao = lista_cartao.get(position);
                // AMEX cards use a four-digit security code
                if (setCartao.get_bandeira().equalsIgnoreCase("AMEX"))
                    cvvmask.setMask("NNNN");
                else
                    cvvmask.setMask("NNN");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Handles the reply to registrar's purchase request; alert, error and success all show the
     * message and then call updateDados so the balance and lists are fetched again.
     */
    DefaultUIHandler handlerECREDITO = new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase,message);
            updateDados();
        }

        @Override
        public void doError(String message, String idResponse) {
            actBase.msgUtil.getDialog().showError(actBase,message);
            updateDados();
        }

        @Override
        public void doSucess(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase,message);
            updateDados();
        }
    };

    /**
     * Handles replies to updateDados; only success changes state, while alerts and errors just
     * show the message.
     */
    DefaultUIHandler handlerDADOS = new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message, String idResponse) {
            mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String message, String idResponse) {
            actBase.msgUtil.getDialog().showAlert(actBase,message);
        }

        @Override
        public void doError(String message, String idResponse) {
            actBase.msgUtil.getDialog().showError(actBase,message);
        }

        @Override
        public void doSucess(String message, String idResponse) {
            // Stops here when the host activity is closing, so no database reload or view update
            // runs against it.
            if (actBase.isFinishing()) return;
            iDadosRequest --;
            // UPDUSU: reload the current user by id from the local database and make it current;
            // with iDadosRequest set to 1, this single reply brings the count to 0.
            if (idResponse.equals("UPDUSU")) {
                List<Usuario> lstUsu = actBase.dbUtil.get(new Usuario().set_id(actBase.parkApp.getCurrentUsuario().get_id()));
                if (lstUsu.size() == 1) {
                    actBase.parkApp.setCurrentUsuario(lstUsu.get(0));
                    bDadosOK = iDadosRequest == 0;
                }
            }
            else if (idResponse.equals("UPDORGAO")) {
                // UPDORGAO does the same for the Orgao whose id is DataRequestCall.CODIGO_ORGAO.
                List<Orgao> lstOrgao = actBase.dbUtil.get(new Orgao().set_id(DataRequestCall.CODIGO_ORGAO));
                if (lstOrgao.size() == 1) {
                    actBase.parkApp.setCurrentOrgao(lstOrgao.get(0));
                    bDadosOK = iDadosRequest == 0;
                }
            }
            // The UI is refreshed only when every outstanding request has succeeded; a reply whose
            // lookup does not return exactly one row leaves bDadosOK false and skips the refresh.
            if (bDadosOK) doUpdate();
        }
    };

    public CreditoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CreditoFragment.
     */
    public static CreditoFragment newInstance(String param1, String param2) {
        CreditoFragment fragment = new CreditoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_credito, container, false);
        return mView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything below needs mView from onCreateView and the host activity; doUpdate further
        // down also needs the adapters and text views to exist first.
        mActivity = (BaseActivity)getActivity();
        lista_pacote = new ArrayList<>();
        spinPacote = (Spinner) mView.findViewById(R.id.credito_valor);
        adapterPacote = new ArrayAdapter<>(mActivity, R.layout.default_lista, lista_pacote);
        adapterPacote.setDropDownViewResource(R.layout.default_listaitem);
        spinPacote.setAdapter(adapterPacote);
        spinPacote.setOnItemSelectedListener(PacoteListner);

        lista_cartao = new ArrayList<>();
        spinCartao = (Spinner)mView.findViewById(R.id.credito_cartao);
        adapterCartao = new ArrayAdapter<>(mActivity, R.layout.default_lista, lista_cartao);
        adapterCartao.setDropDownViewResource(R.layout.default_listaitem);
        spinCartao.setAdapter(adapterCartao);
        spinCartao.setOnItemSelectedListener(CartaoListner);

        edCodSeg = (EditText)mView.findViewById(R.id.cartaoCodSeg);
        // The CVV mask starts at three digits; CartaoListner widens it when an AMEX card is
        // chosen.
        cvvmask = new UIUtil.EditMask2(edCodSeg, "NNN");
        edCodSeg.addTextChangedListener(cvvmask);

        txtPraca = (TextView)mView.findViewById(R.id.credito_praca);
        txtSaldo = (TextView)mView.findViewById(R.id.credito_saldo);

        // First fill of labels and lists; it dereferences parkApp's current Orgao and Usuario, so
        // both must already be set.
        doUpdate();

        ImageView imgIncCartao = (ImageView)mView.findViewById(R.id.credito_cartaoadd);
        imgIncCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCartao dialogCartao = new DialogCartao();
                Bundle dialogArgs = new Bundle();
                // flag_origem "credito" makes DialogCartao hand the new card to
                // DialogCartaoListener instead of DialogCartaoAvisoListener.
                dialogArgs.putString("flag_origem", "credito");
                dialogCartao.setArguments(dialogArgs);
                dialogCartao.showDialog(actBase);
            }
        });

        final Button Comprar = (Button) mView.findViewById(R.id.credito_comprar);
        Comprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validar();
            }
        });

        // Assigned last, yet onResume's updateDados uses it, which works because onResume comes
        // after onActivityCreated.
        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
    }

    private void doUpdate () {
        txtPraca.setText(actBase.parkApp.getCurrentOrgao().get_nomepraca());
        txtSaldo.setText(actBase.parkApp.getCurrentUsuario().get_saldo_formatado());
        // Clears the CVV on every refresh, including after a purchase reply, so it has to be typed
        // again.
        edCodSeg.setText("");

        // Only packages whose destino matches the user's tipo and whose status is "A" are offered.
        lista_pacote = mActivity.dbUtil.get(new PacTarifa().set_destino(actBase.parkApp.getCurrentUsuario().get_tipo()).set_status("A"));
        adapterPacote.clear();
        adapterPacote.addAll(lista_pacote);
        adapterPacote.notifyDataSetChanged();

        lista_cartao = mActivity.dbUtil.get(new Cartao().set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id()));
        adapterCartao.clear();
        adapterCartao.addAll(lista_cartao);
        // keep the previously selected card selected, if it is still listed
        int default_index = 0;
        // Example: if setCartao's number matches the card at index 2, the spinner selects 2; with
        // no match or no setCartao it stays on the first card.
        for (int i = 1; i < lista_cartao.size(); i++) {
            if (setCartao != null) {
                if (setCartao.get_numero().equals(lista_cartao.get(i).get_numero())) {
                    default_index = i;
                    break;
                }
            }
        }
        // When the selection changes, CartaoListner updates setCartao and the CVV mask for the
        // chosen card.
        spinCartao.setSelection(default_index);
        adapterCartao.notifyDataSetChanged();
    }

    /**
     * Rejects a card whose number is already stored for the current user with an alert; otherwise
     * stores it under that user's id, makes it the selected card and refreshes the lists.
     */
    public void incluirCartao(Cartao newCartao) {
        Cartao c = new Cartao().set_numero(newCartao.get_numero()).set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        if (actBase.dbUtil.get(c).size() != 0) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, "Cartão já Registrado");
            return;
        }
        newCartao.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
        actBase.dbUtil.insert(newCartao);
        // Set before doUpdate so the new card is the one the spinner reselects.
        setCartao = newCartao;
        doUpdate();
    }

    private void validar() {
        if (setPacote == null) {
            mActivity.msgUtil.getDialog().showAlert(mActivity,"Selecione um Item de Crédito!");
            return;
        }
        if (setCartao == null) {
            mActivity.msgUtil.getDialog().showAlert(mActivity,"Selecione um Cartão!");
            return;
        }
        View focusView = null;
        setCodSeg = edCodSeg.getText().toString();
        // Empty and malformed CVVs get different errors; either way focus moves to the field and
        // nothing more happens.
        if (setCodSeg.isEmpty()) {
            edCodSeg.setError(getString(R.string.error_field_required));
            focusView = edCodSeg;
        }
        else if (!AppUtil.ValidarCVV(setCodSeg)) {
            edCodSeg.setError(getString(R.string.error_invalid_cvv));
            focusView = edCodSeg;
        }
        if (focusView != null)
            focusView.requestFocus();
        else {
            // Starts true and is cleared only when the terms screen is needed, so confirmar's
            // check passes on the direct path.
            bTermoOK = true;
            // terms must be (re)accepted when the accepted version is older than the current one
            Date dtAceite = actBase.parkApp.getCurrentUsuario().get_aceitetermo();
            // Example: an acceptance stamp equal to vertermo makes before() false, so the purchase
            // goes straight to confirmation; a null stamp or one older than vertermo opens
            // TermoActivity.
            if ((dtAceite != null) && (!dtAceite.before(actBase.parkApp.getCurrentOrgao().get_vertermo())))
                confirmar();
            else {
                bTermoOK = false;
                Intent intent = new Intent(actBase, TermoActivity.class);
                // The result returns in onActivityResult, which calls confirmar.
                startActivityForResult(intent, TermoActivity.TERMO_ACEITE);
            }
        }
    }

    public void confirmar() {
        if (!bTermoOK) {
            actBase.msgUtil.getDialog().showAlert(actBase, "Aquisição de Créditos Interrompida! Verifique o Termo de Uso deste Serviço");
            return;
        }
        // The ECREDITO id tags this confirmation; the message shows the package's face value and
        // its net price.
        mActivity.msgUtil.getDialog()
                .setDialogID("ECREDITO")
                .confirmar(mActivity,"Confirma Solicitação de "+setPacote.get_valor_formatado()+" em Créditos no valor de "+setPacote.get_valorliq_formatado() + " ?");
    }

    public void registrar() {
        // Each purchase uses a new DataRequestCall bound to handlerECREDITO; the progress shown
        // here is hidden by doEndProgress.
        oRequest = new DataRequestCall(actBase, handlerECREDITO);
        mProgress.showProgress(true);
        oRequest.registrarCredito(setPacote, setCartao, setCodSeg);
    }

    @Override
    public void onResume() {
        // Fetches server data each time the fragment resumes, including on return from
        // TermoActivity.
        updateDados();
        super.onResume();
    }

    public void updateDados() {
        oRequest = new DataRequestCall(actBase, handlerDADOS);
        // Only updateUsuario is sent, so the counter starts at 1 and a single successful reply
        // completes the round.
        iDadosRequest = 1;
        bDadosOK = false;
        mProgress.showProgress(true);
        oRequest.updateUsuario(actBase.prefsUtil.getLoggedIn());
    }

    @Override
    public void onPause() {
        // mProgress is null if the pause comes before onActivityCreated; otherwise this hides any
        // progress still showing.
        if (mProgress != null)
            mProgress.showProgress(false);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result reaches confirmar; a result other than OK leaves bTermoOK false from validar,
        // so confirmar shows the interruption alert instead of the confirmation.
        if ((requestCode == TermoActivity.TERMO_ACEITE) && (resultCode == Activity.RESULT_OK))
            bTermoOK = true;
        confirmar();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
