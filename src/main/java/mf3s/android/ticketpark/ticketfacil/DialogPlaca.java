/*
 * Shows a dialog where the user types a vehicle plate through a masked input. When the user
 * presses include, validar strips the mask, upper-cases the text, and checks it with
 * AppUtil.ValidarPlaca. A valid plate goes to the host activity through DialogPlacaListener and
 * the dialog closes. An invalid plate shows a short message and leaves the dialog open.
 */
package mf3s.android.ticketpark.ticketfacil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;
import mf3s.android.ticketpark.ticketfacil.util.UIUtil;

/*
 * Grâfico tela input Placa
 *
 */
public class DialogPlaca extends BaseDialogFragment{
    private EditText edPlaca;
    private Button btInclui;
    private Button btCancela;
    /**
     * The mask is kept as a field so validar can remove the mask characters with the same object
     * that applied them.
     */
    private UIUtil.EditMask2 maskPlaca;

    public DialogPlaca() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        edPlaca = (EditText) getView().findViewById(R.id.addPlaca);

        // The pattern string is interpreted by UIUtil.EditMask2; it reformats the text as the user
        // types.
        maskPlaca = new UIUtil.EditMask2(edPlaca, "CCC-UUUU;");
        edPlaca.addTextChangedListener(maskPlaca);

        btInclui = (Button) getView().findViewById(R.id.placaIncluir);
        btCancela = (Button) getView().findViewById(R.id.placaCancela);
        btInclui.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validar();
                    }
                }
        );
        btCancela.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_placa, container, false);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature must be requested before content is set, which the fragment does
        // later.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity without DialogPlacaListener fails here at attach, not later at the cast
        // in validar.
        if (context instanceof DialogPlaca.DialogPlacaListener) {
            // Sim!  ok!
        } else {
            throw new RuntimeException(context.toString()
                    + " Implementar Interface DialogPlacaListener");
        }
    }

    public interface DialogPlacaListener {
        void onDialogPlacaValida(String placa);
    }

    private void validar() {
        // Upper-casing before validation means lower-case typing is accepted and is reported in
        // upper case.
        String placa = maskPlaca.getNoMask(edPlaca.getText().toString()).toUpperCase();
        if ( !AppUtil.ValidarPlaca(placa) ) {
            // On failure, only a short message appears; the field gets no error mark, and the
            // dialog stays open for correction.
            actBase.getMsgUtil().aviso("PLACA INVALIDA!!", UIUtil.DURATION_SHORT);
        } else {
            ((DialogPlacaListener) actBase).onDialogPlacaValida(placa.toUpperCase());
            dismiss();
        }
    }
}
