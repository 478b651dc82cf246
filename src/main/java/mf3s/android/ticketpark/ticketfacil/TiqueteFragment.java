/*
 * Lets a logged-in user buy a parking ticket by choosing a plate, a tariff and a number of
 * periods, then confirming and sending it. Each resume refreshes the user and orgao data, then the
 * tariffs, through chained handlers that count pending responses in iDadosRequest. Each batch
 * starts only when the previous one completes, and the last one fills the spinners through
 * doUpdate. Spinner listeners keep setPlaca, setTarifa and setPeriodo current and recompute the
 * ticket in calcular. The buy button runs validar, which leads to a receipt-destination dialog or
 * a terms check before confirmar, and registrar sends the ticket.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.dao.Placa;
import mf3s.android.ticketpark.ticketfacil.dao.Tarifa;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.dao.VagaTarifa;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.DataRequestCall;
import mf3s.android.ticketpark.ticketfacil.util.DefaultUIHandler;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/**
 * The host activity must implement OnTiqueteFragmentListener, which onAttach enforces, and must be
 * a BaseActivity, because onActivityCreated casts it.
 */
public class TiqueteFragment extends BaseFragment {

    private View mView;
    private BaseActivity mActivity;
    private OnTiqueteFragmentListener mListener;
    private UIUtil.ProgressStatus mProgress;
    /**
     * A new DataRequestCall is created for each batch, and the handler passed to it decides which
     * step its responses drive.
     */
    private DataRequestCall oRequest;
    /**
     * One ticket object is reused: calcular overwrites its tariff, emission and quantity fields on
     * every selection change, and validar and validaDestinoRecibo add the plate and receipt
     * destination.
     */
    private Ticket oTicket;

    /**
     * Set in doUpdate when the user's tipo equals "R" ignoring case; it sends validar to the
     * receipt-destination dialog instead of the terms check.
     */
    private boolean bIsRevenda = false;

    LinearLayout layVaga;
    LinearLayout layTarifa;

    private Spinner spinPlaca;
    private Spinner spinTarifa;
    private Spinner spinPeriodo;

    private List<Placa> lista_placas;
    private ArrayAdapter<Placa> adapterPlaca;

    private List<Tarifa> lista_tarifas;
    private ArrayAdapter<Tarifa> adapterTarifa;

    private List<String> lista_periodos;
    private ArrayAdapter<String> adapterPeriodo;

    /**
     * The orgao's maximum number of periods, used when the selected tariff has no positive
     * qtdemaxima; it stays 0 until doUpdate, and doUpdatePeriodos treats 0 as 2.
     */
    private int limitePeriodo = 0;

    /**
     * Current selections, kept across reloads so doUpdate and doUpdatePeriodos can put the
     * spinners back on them.
     */
    private Placa setPlaca;
    private Tarifa setTarifa;
    private int setPeriodo=0;

    /**
     * Responses still awaited in the current two-request batch; set to 2 before each batch and
     * decremented only in doSucess.
     */
    private int iDadosRequest = 0;
    /**
     * Becomes true when iDadosRequest reaches 0 and triggers the next step of the chain.
     */
    private boolean bDadosOK = false;
    private boolean bDadosOK2 = false;
    /**
     * False after validar only when the terms must be accepted again; onActivityResult sets it
     * back on acceptance.
     */
    private boolean bTermoOK = false;

    private TextView txtPraca;
    private TextView txtSaldo;
    private TextView txtValidade;
    private TextView txtValor;

    /**
     * Receives the outcome of registrar; alert, error and success all call updateDados, so the
     * balance and lists are reloaded whatever the result.
     */
    DefaultUIHandler handlerETIQUETE = new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message,String idResponse) {
            mProgress.showProgress(false);
        }
        @Override
        public void doAlert(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, message);
            updateDados();
        }
        @Override
        public void doError(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showError(actBase, message);
            updateDados();
        }
        @Override
        public void doSucess(String message,String idResponse) {
            // A success dialog is shown only when the server returned a non-empty message.
            if ((message != null) && (!message.isEmpty()))
                actBase.getMsgUtil().getDialog().showAlert(actBase, message);

            updateDados();
        }
    };

    /**
     * First batch, for the user and the orgao. Alerts and errors only show a dialog and do not
     * decrement iDadosRequest, so after such a response the tariff batch does not start.
     */
    DefaultUIHandler handlerDADOS = new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message,String idResponse) {
            mProgress.showProgress(false);
        }
        @Override
        public void doAlert(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, message);
        }
        @Override
        public void doError(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showError(actBase, message);
        }
        @Override
        public void doSucess(String message,String idResponse) {
            // Responses that arrive once the activity is finishing are dropped before the counter
            // is touched.
            if (actBase.isFinishing()) return;
            iDadosRequest--;
            if (idResponse.equals("UPDUSU")) {
                // Salvar Dados Usuario no Aplicativo
                long userid = (actBase.prefsUtil.getLoggedIn()).longValue();
                List<Usuario> oUsuarios = actBase.dbUtil.get(new Usuario().set_id(userid));
                // bDadosOK is set only when exactly one record is found, so if the response that
                // brings the counter to 0 finds none, the chain stops here.
                if (oUsuarios.size() == 1) {
                    actBase.parkApp.setCurrentUsuario(oUsuarios.get(0));
                    bDadosOK = (iDadosRequest == 0);
                }
            } else if  (idResponse.equals("UPDORGAO")) {
                // Salvar Dados Orgao no Aplicativo
                List<Orgao> oOrgaos = actBase.dbUtil.get(new Orgao().set_id(DataRequestCall.CODIGO_ORGAO));
                if (oOrgaos.size() == 1) {
                    actBase.parkApp.setCurrentOrgao((oOrgaos.get(0)));
                    txtPraca.setText((oOrgaos.get(0)).get_nomepraca());
                    bDadosOK = (iDadosRequest == 0);
                }
            }

            // Example: the user response moves the counter from 2 to 1, leaving bDadosOK false;
            // the orgao response moves it to 0, setting bDadosOK true, so the tariff batch starts.
            if (bDadosOK)  {
                // Both values are reset here so that handlerTARIFAS counts its own two responses
                // from 2.
                bDadosOK = false;
                iDadosRequest = 2;
                oRequest = new DataRequestCall(actBase, handlerTARIFAS);
                mProgress.showProgress(true);
                oRequest.updateTarifa();
                oRequest.updatePacTarifa();

            }
        }
    };

    /**
     * Second batch, covering the tariff and tariff-package requests; doUpdate runs only after both
     * succeed.
     */
    DefaultUIHandler handlerTARIFAS = new DefaultUIHandler() {
        @Override
        public void doEndProgress(String message,String idResponse) {
            mProgress.showProgress(false);
        }
        @Override
        public void doAlert(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, message);
        }
        @Override
        public void doError(String message,String idResponse) {
            actBase.getMsgUtil().getDialog().showError(actBase, message);
        }
        @Override
        public void doSucess(String message,String idResponse) {
            if (actBase.isFinishing()) return;

            iDadosRequest--;
            bDadosOK = (iDadosRequest == 0);

            if (bDadosOK)  {
                // Salvar Data Versao no Aplicativo
                Date dVersao = actBase.parkApp.getCurrentOrgao().get_update();
                actBase.prefsUtil.setDataVersion(dVersao);
                actBase.prefsUtil.save();
                doUpdate();
            }
        }
    };

    public static TiqueteFragment newInstance() {
        TiqueteFragment fragment = new TiqueteFragment();
        Bundle args = new Bundle();
        return fragment;
    }

    public TiqueteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept because onActivityCreated looks up every widget through it.
        mView = inflater.inflate(R.layout.fragment_tiquete, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = (BaseActivity) getActivity();

        // A fresh ticket is created each time the views are rebuilt.
        oTicket = new Ticket();

        layTarifa = (LinearLayout) mView.findViewById(R.id.tiquete_viewtarifa);

        layVaga = (LinearLayout) mView.findViewById(R.id.tiquete_viewvaga);
        layVaga.setVisibility(View.GONE);

        // Placa

        lista_placas = new ArrayList<>();
        spinPlaca = (Spinner) mView.findViewById(R.id.tiquete_placa);
        // Each spinner starts on an empty list; its contents arrive in doUpdate once the refresh
        // chain completes.
        adapterPlaca = new ArrayAdapter<Placa>(mActivity, R.layout.placa_lista, lista_placas);
        adapterPlaca.setDropDownViewResource(R.layout.placa_listaitem);
        spinPlaca.setAdapter(adapterPlaca);
        spinPlaca.setOnItemSelectedListener(PlacaListner);

        // Tarifas

        lista_tarifas = new ArrayList<>();
        spinTarifa = (Spinner) mView.findViewById(R.id.tiquete_tarifa);
        adapterTarifa = new ArrayAdapter<Tarifa>(mActivity, R.layout.tarifa_lista, lista_tarifas);
        adapterTarifa.setDropDownViewResource(R.layout.tarifa_listaitem);
        spinTarifa.setAdapter(adapterTarifa);
        spinTarifa.setOnItemSelectedListener(TarifaListner);

        // Periodos
        limitePeriodo = 0;
        lista_periodos = new ArrayList<>();
        spinPeriodo = (Spinner) mView.findViewById(R.id.tiquete_periodo);
        adapterPeriodo = new ArrayAdapter<String>(mActivity, R.layout.default_lista, lista_periodos);
        adapterPeriodo.setDropDownViewResource(R.layout.default_listaitem);
        spinPeriodo.setAdapter(adapterPeriodo);
        spinPeriodo.setOnItemSelectedListener(PeriodoListner);

        txtPraca   = (TextView) mView.findViewById(R.id.tiquete_praca);
        txtSaldo   = (TextView) mView.findViewById(R.id.tiquete_saldo);
        txtValidade= (TextView) mView.findViewById(R.id.tiquete_validade);
        txtValor   = (TextView) mView.findViewById(R.id.tiquete_valor);

        ImageView imgPlacaAdd = (ImageView) mView.findViewById(R.id.tiquete_placaadd);
        imgPlacaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPlaca oDialogPlaca = new DialogPlaca();
                oDialogPlaca.showDialog(actBase);
            }
        });

        Button btnEtiquete = (Button) mView.findViewById(R.id.tiquete_comprar);
        btnEtiquete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validar();
            }
        });

        // Obtained here, before onResume calls updateDados, which shows it.
        mProgress = UIUtil.ProgressStatus.getInstance(actBase);
    }

    /**
     * Rebuilds the screen from the current user and orgao and the local database; both current
     * objects are dereferenced without null checks, so it must run only after the refresh chain
     * has set them.
     */
    private void doUpdate() {

        txtPraca.setText(actBase.parkApp.getCurrentOrgao().get_nomepraca());
        txtSaldo.setText(actBase.parkApp.getCurrentUsuario().get_saldo_formatado());

        bIsRevenda = (actBase.parkApp.getCurrentUsuario().get_tipo().equalsIgnoreCase("R"));// Revenda/Orgao ? Usuario/Cidadao

        layVaga.setVisibility(View.GONE);

        // Only tariffs with status "A" are offered. clear followed by addAll leaves the adapter
        // holding the same items as lista_tarifas in the same order, so listener positions index
        // lista_tarifas directly.
        lista_tarifas = mActivity.dbUtil.get(new Tarifa().set_status("A"));
        adapterTarifa.clear();
        adapterTarifa.addAll(lista_tarifas);
        adapterTarifa.notifyDataSetChanged();

        limitePeriodo = (actBase.parkApp.getCurrentOrgao().get_maxperiodo());

        // The period list is first sized from the orgao limit; selecting a tariff rebuilds it with
        // that tariff's own maximum.
        doUpdatePeriodos(limitePeriodo);

        // Only plates registered to the logged-in user are listed; the same clear and addAll
        // pairing keeps positions aligned with lista_placas.
        lista_placas = mActivity.dbUtil.get(new Placa().set_usuarioid(actBase.prefsUtil.getLoggedIn().longValue()));

        adapterPlaca.clear();
        adapterPlaca.addAll(lista_placas);
        // posiciona no setPlaca; sem correspondencia, fica na primeira
        int i;
        // Example: with plates [A, B, C] and setPlaca B, the loop stops at i = 1; with setPlaca Z,
        // i runs to 3 and the next step resets it to 0.
        for (i = 1; i < lista_placas.size()    ; ++i) {
            if (setPlaca != null && setPlaca.get_placa().equals(lista_placas.get(i).get_placa())) {
                // i posicionado
                break;
            }
        }
        // An empty list also lands here, because the loop never runs and 1 >= 0.
        if (i >= lista_placas.size())
            i = 0;
        spinPlaca.setSelection(i);

        adapterPlaca.notifyDataSetChanged();
    }

    /**
     * Fills the period spinner with "1" up to limit and restores the previous choice within the
     * new range.
     */
    public void doUpdatePeriodos(int limit) {

        // A limit of 0 or less, such as an orgao without maxperiodo, gives two periods.
        if (limit <= 0) //default
            limit=2;

        // The adapter is null before onActivityCreated, and the call then does nothing.
        if (adapterPeriodo != null)  {
            adapterPeriodo.clear();

            lista_periodos = new ArrayList<>();

            for (int i = 1; i <= limit ; ++i) {
                lista_periodos.add(String.valueOf(i));
            }
            adapterPeriodo.addAll(lista_periodos);
            adapterPeriodo.notifyDataSetChanged();

            // Example: with setPeriodo 5 and a new limit of 3, setPeriodo becomes 3 and index 2 is
            // selected.
            if (setPeriodo > limit)
                setPeriodo = limit;

            // setPeriodo 0 means no period chosen yet, so the spinner keeps its default position.
            if (setPeriodo > 0)
                spinPeriodo.setSelection(setPeriodo-1);

        }
    }

    // Listeners - update

    private AdapterView.OnItemSelectedListener PeriodoListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Entries are "1" up to the limit, so the stored value is the position plus one.
            setPeriodo = Integer.valueOf(lista_periodos.get(position));
            calcular();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener PlacaListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a selection event on an empty plate list.
            if (lista_placas.size() == 0) return; // lista vazia
            setPlaca = lista_placas.get(position);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private AdapterView.OnItemSelectedListener TarifaListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A tariff with a positive qtdemaxima caps the periods itself; otherwise the orgao
            // limit applies.
            setTarifa = lista_tarifas.get(position);
            if (setTarifa.get_qtdemaxima() > 0)
                doUpdatePeriodos(setTarifa.get_qtdemaxima());
            else
                doUpdatePeriodos(limitePeriodo);
            calcular();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Forwards the URI to the host listener, which is null after onDetach, and then nothing
     * happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onTiqueteFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTiqueteFragmentListener) {
            mListener = (OnTiqueteFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnTiqueteFragmentListener {
        void onTiqueteFragmentInteraction(Uri uri);
    }

    private class myAdapter extends ArrayAdapter<VagaTarifa> {
        public myAdapter(Context context, int resource, List<VagaTarifa> objects) {
            super(context, resource, objects);
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own alert: plate chosen, at
     * most 7 characters, AppUtil format check, calcular, then Ticket.isValido.
     */
    private void validar() {
        if (setPlaca == null)  {
            mActivity.getMsgUtil().getDialog().showAlert(mActivity, "Placa Não Selecionada!");
            return;
        }

        oTicket.set_placa(setPlaca.get_placa());

        if (oTicket.get_placa().length() > 7) {
            mActivity.getMsgUtil().getDialog().showAlert(mActivity, "Placa Informada com mais de 7 caracteres");
            return;
        }

        if (!AppUtil.ValidarPlaca(oTicket.get_placa())) {
            mActivity.getMsgUtil().getDialog().showAlert(mActivity, "Placa Invalida");
            return;
        }

        // Recomputing here makes the ticket match the current selections; it fails when no tariff
        // is chosen or the start time cannot be parsed.
        if (!calcular()) {
            mActivity.getMsgUtil().getDialog().showAlert(mActivity, "Ticket Invalido. Verifique Vaga/Perido Informado!");
            return;
        }

        if (!oTicket.isValido()) {
            mActivity.getMsgUtil().getDialog().showAlert(mActivity, "Ticket Inválido. Verifique os Dados Informados!!");
            return;
        }

        // Users of type "R" skip the terms check and go to the receipt-destination dialog instead.
        if (bIsRevenda) { // Revenda/Orgao ? Usuario/Cidadao
            DialogDestinoRecibo oDialogDestino = new DialogDestinoRecibo();
            oDialogDestino.showDialog(actBase);
        } else {

            // Assumed accepted unless the check below finds otherwise.
            bTermoOK = true;

            // termo nao aceito ou aceito antes da versao atual
            if (actBase.parkApp.getCurrentUsuario().get_aceitetermo() == null ||
                    (actBase.parkApp.getCurrentOrgao().get_vertermo() != null &&
                            actBase.parkApp.getCurrentUsuario().get_aceitetermo() != null &&
                            actBase.parkApp.getCurrentUsuario().get_aceitetermo().before(actBase.parkApp.getCurrentOrgao().get_vertermo())))
            {
                // The terms are shown again when the user never accepted them, or accepted them
                // before the orgao's current vertermo date.
                bTermoOK = false;

                Intent intent = new Intent(actBase, TermoActivity.class);
                // The answer returns through onActivityResult, which calls confirmar.
                startActivityForResult(intent, TermoActivity.TERMO_ACEITE);
            } else {
                confirmar();
            }
        }
    }

    /**
     * Gate before the purchase confirmation, reached directly from validar or from
     * onActivityResult; without accepted terms it only alerts.
     */
    public void confirmar() {
        if (!bTermoOK) {
            actBase.getMsgUtil().getDialog().showAlert(actBase,
                    "Compra de Ticket Interrompida! Verifique o Termo de Uso deste Serviço");
            return;
        }
        // The confirmation is tagged with dialog ID "ETIQUETE" and shows the plate, validity and
        // value computed by the last calcular.
        mActivity.getMsgUtil().getDialog().setDialogID("ETIQUETE").confirmar(mActivity,
                "Confirma Emissão do Ticket para a Placa " + oTicket.get_placa() +
                        " válido até " + oTicket.get_ValidadeFormatado() + ", no valor de " + oTicket.get_ValorFormatado());
    }

    /**
     * Stores where the receipt goes and asks for the same "ETIQUETE" confirmation that confirmar
     * uses, without any terms check.
     */
    public void validaDestinoRecibo(String email,String celular) {
        oTicket.set_usuemail(email);
        oTicket.set_usucelular(celular);

        mActivity.getMsgUtil().getDialog().setDialogID("ETIQUETE").confirmar(mActivity,
                "Confirma Emissão do Ticket para a Placa " + oTicket.get_placa() +
                " válido até " + oTicket.get_ValidadeFormatado() + ", no valor de " + oTicket.get_ValorFormatado());
        return;
    }

    /**
     * Fills oTicket from the selected tariff and orgao and shows its value and validity; returns
     * false only when no tariff is selected or the start time fails to parse.
     */
    private boolean calcular() {
        if (setTarifa == null)
            return false;

        java.util.Date date;

        // The orgao is always CODIGO_ORGAO, the user is the logged-in id, and vaga is left empty.
        oTicket.set_orgaoid(DataRequestCall.CODIGO_ORGAO); // orgao fixo
        oTicket.set_usuefacil(actBase.prefsUtil.getLoggedIn());
        oTicket.set_vagaid("");

        oTicket.set_tarifaid(setTarifa.get_id());
        oTicket.set_unidade(setTarifa.get_unidade());
        oTicket.set_periodo(setTarifa.get_periodo());

        date    = new java.util.Date(); // agora

        oTicket.set_tarifa(setTarifa.get_valor());

        // antes do horario de inicio, a emissao passa para o inicio do dia (HHMM)
        String hrInicio = actBase.parkApp.getCurrentOrgao().get_hrinicio();
        if (hrInicio != null) {
            if (hrInicio.length()==4) {
                // Example: with hrInicio "0800" the string is the first 10 characters of the
                // DB-formatted current date followed by " 08:00:00".
                String sInicio = AppUtil.formataDataDB(date).substring(0, 10) + " " + hrInicio.substring(0, 2) + ":" + hrInicio.substring(2, 4) + ":00";
                // The formatted current hour is compared as a string with hrInicio; when it sorts
                // earlier, emission moves to today's start time. A null or non-4-character
                // hrInicio leaves emission at now.
                if (AppUtil.formataHora3(date).compareToIgnoreCase(hrInicio) < 0) {
                    try {
                        date = AppUtil.formataDataDB(sInicio);
                    } catch (ParseException e) {
                        // On a parse failure the ticket keeps the fields set so far, and the value
                        // and validity labels are not refreshed.
                        return false;
                    }
                }
            }
        }
        oTicket.set_emissao(date);
        oTicket.set_quantidade(setPeriodo); // quantidade = periodo selecionado

        // Horario de Termino?
        String hrTermino  = actBase.parkApp.getCurrentOrgao().get_hrtermino();
        if (hrTermino != null) {
            if (hrTermino.length() == 4) {
                // quantidade = periodo selecionado
                for (int i = 1; i <= setPeriodo; ++i) {
                    oTicket.set_quantidade(i);
                }
            }
        }

        // The status is set before the formatted value and validity are read back for display.
        oTicket.set_status("R");

        // Value and validity are formatted by Ticket from the fields just set, so the labels
        // always show the latest recomputation.
        txtValor.setText(oTicket.get_ValorFormatado());
        txtValidade.setText(oTicket.get_ValidadeFormatado());

        return true;

    }

    /**
     * Sends the current oTicket as it stands; the progress indicator stays on until
     * handlerETIQUETE's doEndProgress.
     */
    public void registrar() {

        oRequest = new DataRequestCall(actBase, handlerETIQUETE);
        mProgress.showProgress(true);
        oRequest.registrarTiquete(oTicket);

    }

    @Override
    public void onResume() {
        // Every resume, including the return from TermoActivity, starts a full refresh of user,
        // orgao and tariffs.
        updateDados();
        super.onResume();
    }

    /**
     * Starts the first batch of the refresh chain; doUpdate runs only when both batches finish.
     */
    public void updateDados() {
        mProgress.showProgress(true);

        oRequest = new DataRequestCall(actBase, handlerDADOS);
        // The counter is set before the requests are made, so every response decrements from 2.
        iDadosRequest = 2;
        oRequest.updateUsuario(actBase.prefsUtil.getLoggedIn());
        oRequest.updateOrgao();

    }
    @Override
    public void onPause() {
        // mProgress is null until onActivityCreated has run, hence the check; hiding it here keeps
        // the indicator from staying on screen.
        if (mProgress != null) mProgress.showProgress(false);
        super.onPause();
    }

    /**
     * Adds a plate for the logged-in user unless that user already has it, then reloads the screen
     * with the new plate selected.
     */
    public void incluirPlaca(String placa) {
        Placa oPlaca = new Placa().set_placa(placa).set_usuarioid(actBase.prefsUtil.getLoggedIn());
        List<Placa> oPlacas = actBase.dbUtil.get(oPlaca);
        // Duplicates are detected by plate and user together, so the same plate may exist for
        // another user.
        if (oPlacas.size() != 0) {
            actBase.getMsgUtil().getDialog().showAlert(actBase, "Placa já Registrada");
            return;
        }
        oPlaca = new Placa();
        oPlaca.set_placa(placa);
        oPlaca.set_usuarioid(actBase.prefsUtil.getLoggedIn());
        actBase.dbUtil.insert(oPlaca);

        // Setting setPlaca makes doUpdate's search select the new plate after the reload.
        setPlaca = oPlaca; // setfocus
        doUpdate();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK for TERMO_ACEITE sets bTermoOK; confirmar then runs for any request code
        // and alerts when the terms were not accepted.
        if (requestCode == TermoActivity.TERMO_ACEITE) {
            if (resultCode == Activity.RESULT_OK) {
                bTermoOK = true;
            }
        }
        confirmar();
    }

}
