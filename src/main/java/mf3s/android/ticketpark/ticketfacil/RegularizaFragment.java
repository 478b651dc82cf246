/*
 * Dialog that shows one Aviso and, when its server flag allows it, lets the user pay it with a
 * stored card and security code. The caller passes the Aviso through setAviso before display;
 * onActivityCreated builds the card spinner and CVV mask, loads cards via doUpdate, wires the
 * buttons and renders the Aviso. The confirm button runs validar, which may detour through
 * TermoActivity; confirmar then asks for confirmation under dialog ID REGULARIZA, and registrar
 * sends the payment. After a successful payment handlerREGULARIZAR hides the form and updateAviso
 * queries the Aviso again, whose single result handlerPESQUISA renders.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Aviso;
import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class RegularizaFragment extends BaseDialogFragment
{
    /**
     * Implemented by the host, as checked in onAttach, and called from onDetach each time the
     * dialog goes away.
     */
    public interface DialogRegularizaListener {   public void onDialogRegulariza(); }

    private List<Cartao> lista_cartao;
    private Spinner spinCartao;
    private EditText edCodSeg;
    private TextView txtPraca;


    private LinearLayout viewPagamento;
    private View mView;

    private Button btSair;
    private Button btRegularizar;
    private ArrayAdapter<Cartao> adapterCartao;

    /**
     * Selection state collected by CartaoListner and validar and consumed by registrar.
     */
    private Cartao setCartao;
    private String setCodSeg;
    /**
     * The Aviso being shown; set by setAviso before display and replaced by the single result of a
     * re-query.
     */
    private Aviso setAviso = null;
    private int iDadosRequest = 0;
    /**
     * True only after validar finds a current terms acceptance or TermoActivity returns RESULT_OK;
     * confirmar stops with an alert otherwise.
     */
    private boolean bTermoOK = false;
    /**
     * Whether the payment area and confirm button are visible; recomputed by each showAviso call
     * and applied by setupView.
     */
    private boolean bshowPagamento = false;
    private boolean bDadosOK = false;
    private UIUtil.EditMask2 cvvmask;

    private UIUtil.ProgressStatus mProgress;
    private OnFragmentInteractionListener mListener;
    private DataRequestCall oRequest;


    public RegularizaFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         return mView = inflater.inflate(R.layout.fragment_regulariza, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement DialogRegularizaListener are rejected here, since onDetach
        // notifies actBase through that interface.
        if (!(context instanceof DialogRegularizaListener)) {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface DialogRegularizaListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        ((DialogRegularizaListener) actBase).onDialogRegulariza();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private AdapterView.OnItemSelectedListener CartaoListner =
            new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // Guards an empty list; pos indexes lista_cartao directly, which matches
                    // because doUpdate fills the adapter from that same list in the same order.
                    if (lista_cartao.size() != 0) {
                        setCartao = lista_cartao.get(pos);
                        // AMEX cards take a four-digit code and all others three, so the mask on
                        // edCodSeg is switched for each selected card.
                        if (setCartao.get_bandeira().equalsIgnoreCase("AMEX"))
                            cvvmask.setMask("NNNN");
                        else
                            cvvmask.setMask("NNN");
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }
            };

    public void setAviso(Aviso aviso) { setAviso = aviso; }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

         viewPagamento = (LinearLayout) mView.findViewById(R.id.regulariza_pagamento);

        // Set up the Cartao Spinner
        lista_cartao = new ArrayList<Cartao>();
        spinCartao = (Spinner) mView.findViewById(R.id.credito_cartao);

        adapterCartao = new ArrayAdapter<Cartao>(actBase,
                R.layout.default_lista,lista_cartao);
        adapterCartao.setDropDownViewResource(R.layout.default_listaitem);
        spinCartao.setAdapter(adapterCartao);
        spinCartao.setOnItemSelectedListener(CartaoListner);

        // Set up the Codigo Seguranca
       edCodSeg = (EditText) mView.findViewById(R.id.cartaoCodSeg);
        // Starts with the three-digit mask; CartaoListner widens it for AMEX.
        cvvmask = new UIUtil.EditMask2(edCodSeg, "NNN");
        edCodSeg.addTextChangedListener(cvvmask);


        // Set Praça descricao
        txtPraca = (TextView) mView.findViewById(R.id.credito_praca);


        // Atualiza a Lista de Cartoes
        doUpdate();

        // Set up Botao inclusao de novo Cartao
        ImageView iView = (ImageView) mView.findViewById(R.id.credito_cartaoadd);
        iView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogCartao dialog = new DialogCartao();
                Bundle args = new Bundle();
                args.putString("flag_origem", "regulariza");
                dialog.setArguments(args);
                dialog.showDialog(actBase);

            }
        });

        btSair = (Button) mView.findViewById(R.id.regulariza_cancelar);
        btSair.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { dismiss(); }
         });

        btRegularizar = (Button) mView.findViewById(R.id.regulariza_confirma);
        btRegularizar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {  validar(); } });


        mProgress =  UIUtil.ProgressStatus.getInstance(actBase);

        // Rendered last, after btSair, btRegularizar and viewPagamento exist, because setupView
        // changes their visibility.
        showAviso(setAviso);


    }

    /* Shows the current Aviso and enables payment when it can be regularized */
    private void showAviso(Aviso aviso) {

       // Reset first so a null or non-payable Aviso always ends with the payment area hidden.
       bshowPagamento = false;

       // A null argument only hides the payment area and leaves the previously filled texts in
       // place.
       if (aviso == null) {
            setupView();
            return;
        }

        ((TextView) getView().findViewById(R.id.aviso_numero)).setText(setAviso.get_numero());
        ((TextView) getView().findViewById(R.id.aviso_placa)).setText(setAviso.get_placa());

        ((TextView) getView().findViewById(R.id.aviso_emissao)).setText(setAviso.get_EmissaoFormatado());

        ((TextView) getView().findViewById(R.id.aviso_local)).setText(setAviso.get_localdescr());
        ((TextView) getView().findViewById(R.id.aviso_motivo)).setText(setAviso.get_motivodescr());


        // Fields are read from setAviso rather than the parameter; every caller passes either
        // setAviso or null, so both agree.
        String sStatus = setAviso.get_statusdescr();

        // The server flag must be S, in any case, to allow payment; e.g. status description
        // Vencido with flag N shows "Aviso Vencido , NÃO esta disponível para Regularização".
        if (!setAviso.get_stregulariza().equalsIgnoreCase("S"))
             sStatus = "Aviso " + sStatus + " , NÃO esta disponível para Regularização";
        else bshowPagamento = true;



        ((TextView) getView().findViewById(R.id.aviso_status)).setText(sStatus);
        ((TextView) getView().findViewById(R.id.valortarifa)).setText(setAviso.get_TarifaFormatado());

        setupView();
    }

    private void setupView()
    {
        btSair.setVisibility(View.VISIBLE);

        if (bshowPagamento) {
            viewPagamento.setVisibility(View.VISIBLE);
            btRegularizar.setVisibility(View.VISIBLE);
        }
        else {
            viewPagamento.setVisibility(View.GONE);
            btRegularizar.setVisibility(View.GONE);
        }
    }

    public void doUpdate() {

        // Needs a current orgao and usuario on parkApp; cards come from the local database
        // filtered by the current user's id, and the security code is cleared on each call.
        txtPraca.setText(actBase.parkApp.getCurrentOrgao().get_nomepraca());

        edCodSeg.setText("");

        Cartao filtro = new Cartao().set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());

        // lista_cartao is replaced with the fresh query result so CartaoListner indexes the same
        // list the adapter now shows.
        lista_cartao = actBase.dbUtil.get(filtro);

        adapterCartao.clear();
        adapterCartao.addAll(lista_cartao);


        int default_index = 0;

        // Reselects the previously chosen card by number. Example: cards numbered 111, 222, 333
        // with setCartao 333 give index 2; no match or no previous card keeps index 0, which is
        // also correct when the match is the first card, so the loop can start at 1.
        for (int i = 1;i < lista_cartao.size(); i++) {
            if ( (setCartao != null) && setCartao.get_numero().equals(lista_cartao.get(i).get_numero())) {
                default_index = i;
                break;
            }
        }

        spinCartao.setSelection(default_index);
        adapterCartao.notifyDataSetChanged();


    }

    /*
     Update the Aviso Status Call
     */
    private void updateAviso() {

        // The query Aviso carries only the number and plate copied from the current one.
        Aviso aviso = new Aviso();
        aviso.set_numero(setAviso.get_numero());
        aviso.set_placa(setAviso.get_placa());

        // Hides payment while the query runs; setAviso itself is kept until handlerPESQUISA
        // replaces it.
        showAviso(null);


        oRequest = new DataRequestCall(actBase,handlerPESQUISA);
        mProgress.showProgress(true);
        oRequest.pesquisaAviso(aviso);
    }
/*
    Validador de Cartao, Codigo de Seguranca e Termo de Uso
 */
    private void validar() {

        // Checks run in order and stop at the first failure: a card, a non-empty code, then a code
        // accepted by AppUtil.ValidarCVV.
        if (setCartao == null) {
            actBase.msgUtil.getDialog().showAlert(actBase, "Selecione um Cartão!");
            return;
        }

        setCodSeg = edCodSeg.getText().toString();
        if (setCodSeg.isEmpty()) {
            edCodSeg.setError(getString(R.string.error_field_required));
            edCodSeg.requestFocus();
            return;
        }


        if (!AppUtil.ValidarCVV(setCodSeg)) {
            edCodSeg.setError(getString(R.string.error_invalid_cvv));
            edCodSeg.requestFocus();
            return;
        }
        bTermoOK = true;

        Date dtAceite = actBase.parkApp.getCurrentUsuario().get_aceitetermo();

        // Acceptance counts as current only when a date exists and is not before the orgao's terms
        // version date; otherwise TermoActivity is opened and its result arrives in
        // onActivityResult.
        if ((dtAceite == null) ||
            (dtAceite.before(actBase.parkApp.getCurrentOrgao().get_vertermo()))) {

            bTermoOK = false;
            Intent intent = new Intent(actBase, TermoActivity.class);
            startActivityForResult(intent, TermoActivity.TERMO_ACEITE);
        } else {
            confirmar();
        }
    }

    public void confirmar() {

        // Reached from validar with current terms or from onActivityResult; a declined or
        // cancelled terms screen leaves bTermoOK false and ends here.
        if (!bTermoOK) {

            actBase.msgUtil.getDialog().showAlert(actBase,
                    "Regularização de Aviso Interrompida! Verifique o Termo de Uso deste Serviço");
            return;
        }


        String msg = setAviso.get_numero() + " emitido para a placa  " + setAviso.get_placa();

        // Only asks for confirmation; e.g. number 123 and plate ABC1234 produce "Confirma de
        // Regularização do Aviso 123 emitido para a placa  ABC1234??". The payment itself is sent
        // by registrar.
        actBase.msgUtil.getDialog().setDialogID("REGULARIZA")
                .confirmar(actBase,
                        "Confirma de Regularização do Aviso "+ msg +"??");
    }

    public void registrar() {

        oRequest = new DataRequestCall(actBase,handlerREGULARIZAR);
        mProgress.showProgress(true);
        // Sends setAviso together with the card and code captured by the last validar run.
        oRequest.regularizaAviso(setAviso, setCartao, setCodSeg);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Hides any running progress when the dialog pauses; mProgress is still null if
        // onActivityCreated has not run.
        if (mProgress != null) mProgress.showProgress(false);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // confirmar runs for every result delivered here; bTermoOK becomes true only for an
        // accepted TermoActivity result and otherwise keeps the false set by validar.
        if ((requestCode == TermoActivity.TERMO_ACEITE) && (resultCode == Activity.RESULT_OK))  bTermoOK = true;
        confirmar();

        }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Handles the Aviso re-query started by updateAviso.
     */
    DefaultUIHandler handlerPESQUISA = new DefaultUIHandler()
    {
        @Override
        public void doEndProgress(String data, String MessageTag) {
              mProgress.showProgress(false);
        }

        @Override
        public void doAlert(String data, String MessageTag) {
                actBase.msgUtil.getDialog().showAlert(actBase,data);
        }

        @Override
        public void doError(String data, String MessageTag) {
                actBase.msgUtil.getDialog().showError(actBase, data);
        }

         @Override
         public void doSucess(String data, String MessageTag) {

             actBase.msgUtil.getDialog().showAlert(actBase,data);
          }

        @Override
        public void doSucess(Object robj, String MessageTag) {

            showAviso(null);
            // The result object is cast to a list of Aviso; anything other than exactly one match
            // shows an alert and leaves the payment area hidden.
            List<Aviso> lista = (List<Aviso>) robj;

            if ((lista == null) || lista.size() != 1) {
                actBase.msgUtil.getDialog().showAlert(actBase, "Aviso não Identificado!!");
                return;
            }

            // The server copy replaces setAviso, so a later payment uses its refreshed data and
            // status flag.
            setAviso = lista.get(0);
            showAviso(setAviso);
        }
    };


    /**
     * Handles the payment request started by registrar.
     */
    DefaultUIHandler handlerREGULARIZAR = new DefaultUIHandler() {

        @Override
        public void doEndProgress(String data, String MessageTag) {
            mProgress.showProgress(false);
        }

        @Override public void doAlert(String data, String MessageTag) {
            actBase.msgUtil.getDialog().showAlert(actBase,data);
        }

        @Override public void doError(String data, String MessageTag) {
            actBase.msgUtil.getDialog().showError(actBase, data);
        }


        @Override
        public void doSucess(String data, String MessageTag) {
            actBase.msgUtil.getDialog().showAlert(actBase,data);
            // After a successful payment the form is hidden and the Aviso is fetched again, so its
            // new status and whether it is still payable are shown.
            showAviso(null);

            updateAviso();
        }
    };
}
