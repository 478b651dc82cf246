/*
 * Collects a new card's brand, number, holder name and expiry, checks them, and hands a Cartao to
 * the host activity. onActivityCreated fills the brand, month and year spinners and attaches a
 * number mask that the brand spinner switches between the 4-4-4-4 grouping and the AMEX grouping.
 * validar marks every invalid field, focuses the first one, and on success builds the Cartao for
 * the current user and passes it to one of two listener interfaces chosen by flag_origem. onAttach
 * throws if the host does not implement DialogCartaoListener.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

public class DialogCartao extends BaseDialogFragment {
    private Button btInclui;
    private Button btCancela;
    private EditText edCartao;
    private UIUtil.EditMask2 cartaomask;
    private TextWatcher maskCartaoG = new UIUtil.EditMask(edCartao, "####.####.####.####");
    private TextWatcher maskCartaoAmex = new UIUtil.EditMask(edCartao, "####.######.#####");
    private EditText edNome;
    private Spinner spinBandeira;
    private ArrayAdapter<String> adapterBandeira;
    private List<String> lista_bandeiras;
    private Spinner spinMes;
    private ArrayAdapter<String> adapterMes;
    private List<String> lista_meses;
    private Spinner spinAno;
    private ArrayAdapter<String> adapterAno;
    private List<String> lista_anos;

    /**
     * The match ignores case, so it catches the "Amex" entry in lista_bandeiras.
     */
    private AdapterView.OnItemSelectedListener BandeiraListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lista_bandeiras.size() != 0) {
                // AMEX numbers are grouped 4-6-5
                if (lista_bandeiras.get(position).equalsIgnoreCase("AMEX"))
                    cartaomask.setMask("NNNN NNNNNN NNNNN");
                else
                    cartaomask.setMask("NNNN NNNN NNNN NNNN");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btInclui = (Button) getView().findViewById(R.id.placaIncluir);
        btCancela = (Button) getView().findViewById(R.id.placaCancela);

        edCartao = (EditText) getView().findViewById(R.id.cartaoNumero);
        // Starts with the 4-4-4-4 grouping, which fits Visa, the first brand in the list.
        cartaomask = new UIUtil.EditMask2(edCartao, "NNNN NNNN NNNN NNNN");
        edCartao.addTextChangedListener(cartaomask);
        edNome = (EditText) getView().findViewById(R.id.cartaoNome);

        int ano = Calendar.getInstance().get(Calendar.YEAR);

        lista_bandeiras = new ArrayList<>();
        lista_bandeiras.add("Visa");
        lista_bandeiras.add("MasterCard");
        lista_bandeiras.add("Diners");
        lista_bandeiras.add("Discover");
        lista_bandeiras.add("Elo");
        lista_bandeiras.add("JCB");
        lista_bandeiras.add("Aura");
        lista_bandeiras.add("Amex");
        spinBandeira = (Spinner) getView().findViewById(R.id.cartaoBandeira);
        adapterBandeira = new ArrayAdapter<>(getActivity(), R.layout.tarifa_lista, lista_bandeiras);
        adapterBandeira.setDropDownViewResource(R.layout.tarifa_listaitem);
        spinBandeira.setAdapter(adapterBandeira);
        spinBandeira.setOnItemSelectedListener(BandeiraListner);

        lista_meses = new ArrayList<>();
        // "%02d" yields "01" to "12", so the month part of vecto is always two characters.
        for (int i = 1; i <= 12; i++)
            lista_meses.add(String.format("%02d",i));
        spinMes = (Spinner) getView().findViewById(R.id.cartaoVectoMes);
        adapterMes = new ArrayAdapter<>(getActivity(), R.layout.tarifa_lista, lista_meses);
        adapterMes.setDropDownViewResource(R.layout.tarifa_listaitem);
        spinMes.setAdapter(adapterMes);

        lista_anos = new ArrayList<>();
        // From the current year through 20 years later inclusive, which gives 21 entries.
        for (int i = ano; i <= (ano+20); i++)
            lista_anos.add(String.format("%04d", i));
        spinAno = (Spinner) getView().findViewById(R.id.cartaoVectoAno);
        adapterAno = new ArrayAdapter<>(getActivity(), R.layout.tarifa_lista, lista_anos);
        adapterAno.setDropDownViewResource(R.layout.tarifa_listaitem);
        spinAno.setAdapter(adapterAno);

        btInclui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validar();
            }
        });
        btCancela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cartao, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar from the dialog window.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The empty branch lets hosts that implement DialogCartaoListener through; any other
        // context fails at once with a RuntimeException naming it.
        if (context instanceof DialogCartaoListener) {
        } else
            throw new RuntimeException(context.toString() + " Implementar Interface DialogCartaoListener");
    }

    private void validar() {
        View focusView = null;
        String bandeira = (String) spinBandeira.getSelectedItem();
        String numero = edCartao.getText().toString();
        // The number is validated and stored as returned by AppUtil.unmask, not as typed.
        numero = AppUtil.unmask(numero);
        String nome = edNome.getText().toString();
        // Month followed by year, for example "03" plus a four-digit year gives a six-character
        // MMYYYY string for ValidarCartaoValidade.
        String vecto = (String) spinMes.getSelectedItem()+(String) spinAno.getSelectedItem();

        // Every check runs even after an earlier one fails, so all bad fields get marked, while
        // focusView keeps only the first failing one.
        if (TextUtils.isEmpty(bandeira)) {
            focusView = spinBandeira;
            actBase.getMsgUtil().aviso(getString(R.string.error_invalid_cartaobandeira));
        }
        if (TextUtils.isEmpty(numero)) {
            edCartao.setError(getString(R.string.error_field_required));
            if (focusView == null) focusView = edCartao;
        } else if (!AppUtil.ValidarCartao(numero)) {
            edCartao.setError(getString(R.string.error_invalid_cartao));
            if (focusView == null) focusView = edCartao;
        }
        if (TextUtils.isEmpty(nome)) {
            edNome.setError(getString(R.string.error_field_required));
            if (focusView == null) focusView = edNome;
        }
        if (TextUtils.isEmpty(vecto)) {
            if (focusView == null) focusView = spinMes;
            actBase.getMsgUtil().aviso(getString(R.string.error_field_required));
        } else if (!AppUtil.ValidarCartaoValidade(vecto)) {
            if (focusView == null) focusView = spinMes;
            actBase.getMsgUtil().aviso(getString(R.string.error_invalid_cartaovalidade));
        }
        if (focusView != null)
            focusView.requestFocus();
        else {
            Cartao cartao = new Cartao();
            cartao.set_bandeira(bandeira);
            // The card is tied to the current user's id from parkApp.
            cartao.set_usuarioid(actBase.parkApp.getCurrentUsuario().get_id());
            cartao.set_nome(nome);
            cartao.set_numero(numero);
            cartao.set_vencimento(vecto);
            // "regulariza" in any case casts actBase to DialogCartaoAvisoListener; any other
            // value, including null, uses DialogCartaoListener.
            if ("regulariza".equalsIgnoreCase(flag_origem))
                ((DialogCartaoAvisoListener) actBase).onDialogCartaoAvisoValido(cartao);
            else
                ((DialogCartaoListener) actBase).onDialogCartaoValido(cartao);
            // The dialog closes only after a successful hand-off; on failure it stays open with
            // the errors shown.
            dismiss();
        }
    }

    public interface DialogCartaoListener {
        void onDialogCartaoValido(Cartao newCartao);
    }

    public interface DialogCartaoAvisoListener {
        void onDialogCartaoAvisoValido(Cartao newCartao);
    }
}
