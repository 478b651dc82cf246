/*
 * Groups Android UI helpers: centered toasts from the Context held by UIUtil, a dialog fragment
 * for alerts and confirmations, a progress dialog built on that fragment, a repeating alarm aimed
 * at AlarmReceiver, and two TextWatchers that reformat EditText input while it is typed.
 * DialogRequest keeps its texts in fields, restores them from saved state when recreated, and
 * reports button clicks to the host activity, which must implement DialogRequestListener.
 * ProgressStatus drives a single DialogRequest with a progress layout and uses the fragment's isUp
 * flag to avoid showing it twice. Both mask watchers compute a formatted string, write it back
 * with setText and use an isUpdating flag so the change event caused by that write is not masked
 * again.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.regex.Pattern;

import mf3s.android.ticketpark.ticketfacil.AlarmReceiver;
import mf3s.android.ticketpark.ticketfacil.R;

/**
 * Instances come only from getInstance, each a fresh object around the given Context; the aviso
 * methods return this so calls can be chained.
 */
public class UIUtil {

    private int dialogResult;
    private Context _context;

    public final static int DURATION_SHORT = Toast.LENGTH_SHORT;
    public final static int DURATION_LONG = Toast.LENGTH_LONG;

    public static UIUtil getInstance(@NonNull Context context){
        return new UIUtil(context);
    }

    private UIUtil(@NonNull Context context){
        _context = context;
    }

    public UIUtil aviso(String aviso){
        return doAviso(aviso, DURATION_SHORT);
    }

    public UIUtil aviso(String aviso, int mDuration){
        return doAviso(aviso, mDuration);
    }

    /**
     * The toast is centered with zero offsets and shown at once; mDuration is passed straight to
     * Toast, so DURATION_SHORT or DURATION_LONG are the expected values.
     */
    public UIUtil doAviso(String aviso, int mDuration){
        Toast toast = Toast.makeText(_context, aviso, mDuration);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        return this;
    }

    /**
     * Returns a new, unshown DialogRequest on each call; nothing ties it to this UIUtil or its
     * Context.
     */
    public DialogRequest getDialog(){
        return new DialogRequest();
    }

    /**
     * The Context must be an AppCompatActivity, and since DialogRequest.onAttach casts the host to
     * DialogRequestListener, that activity must implement it too or showing throws
     * ClassCastException.
     */
    public static class ProgressStatus{
        private DialogRequest dialog;
        private Context mContext;
        private String mMsg;

        /**
         * Each call builds a separate instance with its own DialogRequest, so two callers manage
         * two independent dialogs.
         */
        public static synchronized ProgressStatus getInstance(@NonNull Context context){
            return new ProgressStatus(context);
        }

        private ProgressStatus(Context context){
            mContext = context;
            dialog = new DialogRequest();
        }

        public void showProgress(boolean show) {
            if(dialog == null){
                return;
            }

            // isUp is already true once showCustomDialog has run, so repeated showProgress(true)
            // calls before the fragment attaches do not stack a second dialog.
            if (show) {
                if (!dialog.isUp()){
                    dialog.showCustomDialog((AppCompatActivity)mContext, R.layout.content_progress );
                }

            }else{
                if (!dialog.isUp())
                    return;

                // If dismissing throws, the reference is dropped and every later showProgress call
                // returns at the null check, so this instance shows nothing more and a new one
                // from getInstance is needed.
                try{
                    dialog.dismissAllowingStateLoss();
                }catch(Exception e){
                    //joga fora a instancia do objeto
                    dialog = null;
                }
            }
        }

    }

    /**
     * On API 26 and up a notification channel is registered first; then any pending alarm for
     * AlarmReceiver is cancelled and, only when bStart is true, a new repeating one is scheduled,
     * so calling with false just stops the alarm.
     */
    public static void setupAlarm(Context context, boolean bStart){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "eFacil";
            String description = "Alertas sobre tickets de estacionamento";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The same string serves as both the channel id and its user-visible name.
            NotificationChannel channel = new NotificationChannel(name.toString(), name, importance);
            channel.setDescription(description);

            // Register the channel with the system
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if(alarmMgr == null){
            //nao achou servico de alarme
            return;
        }

        Intent intent = new Intent(context, AlarmReceiver.class);

        // 5 × 60 × 1000 = 300000 ms, used both as the delay before the first alarm and as the
        // repeat period.
        int _ms_ = 5 * 60 * 1000; //5min

        // Built the same way on every call (request code 0, same explicit intent), so it matches
        // the PendingIntent of earlier calls and cancel removes the alarm they set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        alarmMgr.cancel(alarmIntent); //cancela os alarmes pendentes deste intent

        if(!bStart)
            return;

        long firstMillis = SystemClock.elapsedRealtime(); //o momento em que o alarme sera ativado

        // The elapsed-realtime clock keeps counting during sleep and the WAKEUP type wakes the
        // device; being inexact, the system may shift and batch deliveries, so the first fires
        // about 5 min from now and then roughly every 5 min.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstMillis + _ms_, _ms_, alarmIntent); //define um alarme repetitivo
    }

    /**
     * Title, text and button labels are set through chained setters before one of the show
     * methods; with mViewID 0 it fills R.layout.content_dialog, otherwise it inflates the given
     * layout. Clicks reach the host activity as DialogRequestListener calls carrying
     * getDialogID().
     */
    public static class DialogRequest extends DialogFragment {

        private int mViewID = 0;
        private String mDialogID;
        private String mTitulo;
        private String mTexto;
        private String mBtNegativo;
        private String mBtPositivo;
        /**
         * Set true by showCustomDialog before the fragment transaction and by onAttach, set false
         * in onDetach; read through isUp.
         */
        private Boolean bShow = false;

        public boolean isUp(){
           return bShow;
        }

        /**
         * The id comes back in both listener callbacks so one host can tell several dialogs apart;
         * it is also kept across recreation.
         */
        public DialogRequest setDialogID(String dialogID){
            mDialogID = dialogID;
            return this;
        }

        public String getDialogID(){
            return(mDialogID);
        }

        public String getNegativo() {
            return mBtNegativo;
        }

        public DialogRequest setNegativo(String mBtNegativo) {
            this.mBtNegativo = mBtNegativo;
            return this;
        }

        public String getPositivo() {
            return mBtPositivo;
        }

        public DialogRequest setPositivo(String mBtPositivo) {
            this.mBtPositivo = mBtPositivo;
            return this;
        }

        public String getTitulo() {
            return mTitulo;
        }

        public DialogRequest setTitulo(String mTitulo) {
            this.mTitulo = mTitulo;
            return this;
        }

        public String getTexto() {
            return mTexto;
        }

        public DialogRequest setTexto(String mTexto) {
            this.mTexto = mTexto;
            return this;
        }

        // Use this instance of the interface to deliver action events

        private DialogRequestListener mListener;
        /* Container Activity must implement this interface */
        public interface DialogRequestListener {
            /**
             * In the calls made from onCreateDialog, message is always null and dialogID is
             * whatever setDialogID stored, possibly null.
             */
            void onDialogPositiveClick(String dialogID, Message message);
            void onDialogNegativeClick(String dialogID, Message message);
        }

        // Override the Fragment.onAttach() method to instantiate the DialogRequestListener
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // Verify that the host activity implements the callback interface
            try {
                // Instantiate the DialogRequestListener so we can send events to the host
                mListener = (DialogRequestListener) context;
                // Marks the dialog as up for every show path; showCustomDialog has already set it
                // before the transaction ran.
                bShow = true;

            } catch (ClassCastException e) {
                // The context doesn't implement the interface, throw exception
                throw new ClassCastException(context.toString() + " must implement DialogRequestListener");
            }


        }

        @Override
        public void onDetach() {
            // Cleared on detach, after dismissal or when the host goes away, so a later
            // showProgress(true) shows the dialog again.
            bShow = false;
            super.onDetach();
        }

        /**
         * Does nothing if the activity is finishing; otherwise shows title "ATENÇÃO", the text and
         * only an OK button, whose click reaches onDialogPositiveClick.
         */
        public void showAlert(@NonNull AppCompatActivity appCompatActivity, @NonNull String texto){
            if( !appCompatActivity.isFinishing()) {
                setTitulo("ATENÇÃO")
                        .setTexto(texto)
                        .setPositivo("OK")
                        .show(appCompatActivity.getSupportFragmentManager(), null);
            }
        }

        public void showError(@NonNull AppCompatActivity appCompatActivity, @NonNull String texto){
            if( !appCompatActivity.isFinishing()) {
                setTitulo("ERRO")
                        .setTexto(texto)
                        .setPositivo("OK")
                        .show(appCompatActivity.getSupportFragmentManager(), null);
            }
        }

        /**
         * Shows with whatever the setters stored; with no positive or negative label set, the
         * dialog has no buttons.
         */
        public void showDialog(@NonNull AppCompatActivity appCompatActivity){
             show(appCompatActivity.getSupportFragmentManager(), null);
        }

        /**
         * "Sim" is the positive and "Não" the negative button, so the host gets
         * onDialogPositiveClick or onDialogNegativeClick with this dialog's id.
         */
        public void confirmar(@NonNull AppCompatActivity appCompatActivity, @NonNull String texto){
            setTitulo("CONFIRME")
                    .setTexto(texto)
                    .setPositivo("Sim")
                    .setNegativo("Não")
                    .show(appCompatActivity.getSupportFragmentManager(), null);
        }

        /**
         * A positive viewID replaces content_dialog in onCreateDialog; title and text, if set,
         * then go to the AlertDialog itself instead of the layout's TextViews.
         */
        public void showCustomDialog(@NonNull AppCompatActivity appCompatActivity, int viewID){
            mViewID = viewID;
            bShow = true; // ja pedido: o fragmento so e anexado na proxima transacao
            show(appCompatActivity.getSupportFragmentManager(), null);
        }

        // recriado (rotacao): titulo, texto, botoes e id voltam do estado salvo
        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            // Keys match the reads in onCreateDialog; a recreated fragment starts with empty
            // fields and only these saved values restore them.
            super.onSaveInstanceState(outState);
            outState.putInt("mViewID", mViewID);
            outState.putString("mDialogID", mDialogID);
            outState.putString("mTitulo", mTitulo);
            outState.putString("mTexto", mTexto);
            outState.putString("mBtNegativo", mBtNegativo);
            outState.putString("mBtPositivo", mBtPositivo);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // On first creation there is no bundle and the fields already hold the setter values;
            // after recreation the bundle is their only source.
            if (savedInstanceState != null) {
                mViewID = savedInstanceState.getInt("mViewID");
                mDialogID = savedInstanceState.getString("mDialogID");
                mTitulo = savedInstanceState.getString("mTitulo");
                mTexto = savedInstanceState.getString("mTexto");
                mBtNegativo = savedInstanceState.getString("mBtNegativo");
                mBtPositivo = savedInstanceState.getString("mBtPositivo");
            }
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = null;

            // Example: ProgressStatus passes content_progress and sets no title or text, so this
            // branch runs and the dialog shows just the inflated layout.
            if (mViewID > 0){
                if (mTitulo != null) {
                    builder.setTitle(mTitulo);
                }
                if (mTexto != null) {
                    builder.setMessage(mTexto);
                }

                view = inflater.inflate(mViewID, null);
            }else {
                // content_dialog must contain TextViews dialog_titulo and dialog_msg; each is set
                // only when its value is non-null, so an unset title leaves the layout's own text.
                view = inflater.inflate(R.layout.content_dialog, null);

                //set valores
                if(mTitulo != null) {
                    TextView txtTitulo = (TextView) view.findViewById(R.id.dialog_titulo);
                    txtTitulo.setText(mTitulo);
                }

                if(mTexto != null){
                    TextView txtMsg = (TextView) view.findViewById(R.id.dialog_msg);
                    txtMsg.setText(mTexto);
                }
            }

            // Set the layout for the dialog
            builder.setView(view);

            // A button is added only when its label is set; mListener is the host cast in
            // onAttach, so clicks go to the activity rather than to the code that built the
            // dialog.
            if(mBtPositivo != null) {
                builder.setPositiveButton(mBtPositivo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Send the positive button event back to the host activity
                                mListener.onDialogPositiveClick(getDialogID(), null);
                            }
                        });
            }

            if(mBtNegativo != null) {
                builder.setNegativeButton(mBtNegativo, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Send the negative button event back to the host activity
                                mListener.onDialogNegativeClick(getDialogID(), null);
                            }
                        });
            }

            AlertDialog dialog = builder.create();

            // request a window without the title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            return dialog;
        }
    }

    /**
     * Pattern characters: N digit, C/c letter upper/lower-cased, X letter as typed, % letter or
     * digit as typed, U/u letter or digit upper/lower-cased, * anything; any other character is a
     * literal written into the output. Alternatives are separated by ';' and the one accepting the
     * most input is used. The constructor does not register the watcher, so the caller must add it
     * to the EditText.
     */
    public static class EditMask2 implements TextWatcher {
        /**
         * Mascara Numerica genérica
         N = indica um digito numerico
         NN;NNN;NNNN - quando tiver digitado estas quantidades, efetua mascara
         Exemplo NNN-NNN-NNNN
         */
        public static final String MaskTelefone = "(NN) NNN-NNNN;(NN) NNNN-NNNN;(NN) NNNNN-NNNNN";
        public static final String MaskCartaoCVV = "NNN;NNNN";
        public static final String MaskCartao = "NNNN NNNNNN NNNNN/NNNN NNNN NNNN NNNN";
        public static final String MaskPlaca = "CCC-UUUU;";
        public static final String MaskDoc = "NNN.NNN.NNN-NN;NN.NNN.NNN/NNNN-NN";
        public static final String MaskAviso = "CC-NNNNNNNNN;";

        /**
         * Set just before doMask calls setText, so the onTextChanged that setText fires returns at
         * once and clears it instead of masking again.
         */
        private boolean isUpdating = false;

        private EditText mEdit;
        private int originalInputType;
        private String mMask;

        public String getMask(){
            return mMask;
        }

        /**
         * Reformats the current text right away with the new pattern; the constructor assigns
         * mEdit before calling this.
         */
        public void setMask(String mask){
            mMask = mask;
            doMask(mEdit.getText().toString());
        }

        private static final Pattern Letras = Pattern.compile("[A-Za-z]");
        private static final Pattern DigitoNumerico = Pattern.compile("\\d");

        public EditMask2(@NonNull EditText edit, String mask) {
            mEdit = edit;
            originalInputType = edit.getInputType();

            setMask(mask);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            doMask(s.toString());
        }

        private void doMask(String s) {
            // Separators of every alternative are stripped first, so already formatted text such
            // as "(11) 9" becomes "119" before being masked again.
            String sSemMascara = getNoMask(s);
            String[] arrayMasks = mMask.split(";");

            if (arrayMasks.length == 0)
                return;

            // Empty raw text is left as typed, so clearing the field causes no rewrite; the flag
            // is reset on this path too.
            if (sSemMascara == null || sSemMascara.isEmpty() || mMask == null || mMask.isEmpty() || isUpdating) {
                isUpdating = false;
                return;
            }

            //teste todas Mascaras (item1;item2;item3;itemx
            String _resultado_ = "";
            String _mask_ = "";
            String _maskSemMascara_ = "";

            // Each alternative starts from the first raw character: a format character consumes
            // one raw character if it fits its class, a literal is appended without consuming, and
            // a mismatch stops that alternative. The loop also ends when raw input runs out, so a
            // literal after the last raw character is not written. Example, "(NN) NNN-NNNN" with
            // "119": "(", 1, 1, ")", " ", 9 gives "(11) 9".
            for (String sMascara:arrayMasks) {

                int i = 0;
                StringBuilder mascarado = new StringBuilder();

                for (int m = 0; m < sMascara.length() && i < sSemMascara.length(); m++) {
                    char c = sMascara.charAt(m);
                    CharSequence digito = sSemMascara.substring(i, i+1);

                    if (c == 'N') {
                        if (!DigitoNumerico.matcher(digito).matches())
                            break;

                        mascarado.append(digito);
                        i++;

                    } else if (c == 'C') {
                        if (!Letras.matcher(digito).matches())
                            break;

                        mascarado.append(digito.toString().toUpperCase());
                        i++;

                    } else if (c == 'c') {
                        if (!Letras.matcher(digito).matches())
                            break;

                        mascarado.append(digito.toString().toLowerCase());
                        i++;

                    } else if (c == 'X') {
                        if (!Letras.matcher(digito).matches())
                            break;

                        mascarado.append(digito);
                        i++;

                    } else if (c == '%') {
                        if (!Letras.matcher(digito).matches() && !DigitoNumerico.matcher(digito).matches())
                            break;

                        mascarado.append(digito);
                        i++;

                    } else if (c == 'U') {
                        if (!Letras.matcher(digito).matches() && !DigitoNumerico.matcher(digito).matches())
                            break;

                        mascarado.append(digito.toString().toUpperCase());
                        i++;

                    } else if (c == 'u') {
                        if (!Letras.matcher(digito).matches() && !DigitoNumerico.matcher(digito).matches())
                            break;

                        mascarado.append(digito.toString().toLowerCase());
                        i++;

                    } else if (c == '*') { //aceita qualquer coisa
                        mascarado.append(digito);
                        i++;

                    }else{ //se nao achar o caracter qualquer, adiciona o mesmo String.valueOf(c)
                        mascarado.append(c);
                    }
                }

                String _strSemMascara_ = unmask(mascarado.toString(), sMascara);

                // unmask leaves the raw characters this alternative accepted; it replaces the
                // current pick only if it accepted at least as many and a different sequence. With
                // MaskDoc and 11 digits both patterns accept all 11, so the first (NNN.NNN.NNN-NN)
                // is kept; with 12 digits the first stops at 11 and the second wins.
                if (_strSemMascara_.length() >= _maskSemMascara_.length() && !(_maskSemMascara_.equals(_strSemMascara_)) ){
                    _resultado_ = mascarado.toString();
                    _maskSemMascara_ = _strSemMascara_;
                    _mask_ = sMascara;
                }
            }

            // If no alternative accepted anything, _resultado_ is empty and the field is cleared;
            // characters after a mismatch or beyond the chosen pattern are dropped. The cursor
            // goes to the end after the rewrite.
            if(!sSemMascara.equals(_resultado_)) {
                isUpdating = true;
                mEdit.setText(_resultado_);
                mEdit.setSelection(_resultado_.length());
            }

            // Counts the chosen pattern's format characters and how many are filled; if some
            // remain, the keyboard follows the next one. E.g. MaskPlaca "CCC-UUUU" with "AB"
            // typed: 7 slots, 2 filled, next is 'C', so text input.
            _maskSemMascara_ = unmask(_mask_, _mask_);
            int nLenMask = _maskSemMascara_.length();
            int tamMaskAtual = unmask(_resultado_, _mask_).length();

            if (tamMaskAtual < nLenMask)
                setInputType(_maskSemMascara_.charAt(tamMaskAtual));

        }

        /**
         * Only 'N' selects the numeric keyboard; every other format character gets capitalized
         * text input, c and u included. The type is set only when it differs.
         */
        private void setInputType(char c){
            int nInputType;

            if( c == 'N' )
                nInputType = InputType.TYPE_CLASS_NUMBER;
            else
                nInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;

            if (mEdit.getInputType() != nInputType)
                mEdit.setInputType(nInputType);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {}

        /**
         * Applies unmask with each alternative in turn, so separators from all patterns are
         * removed, e.g. ".", "/" and "-" for MaskDoc.
         */
        public String getNoMask(String value) {

            String[] arrayMasks = mMask.split(";");

            if (arrayMasks.length == 0)
                return value;

            String _valorSemMascara_ = value;

            for (String sMask : arrayMasks) {
               _valorSemMascara_ = unmask(_valorSemMascara_, sMask);
            }

            return _valorSemMascara_;
        }

        private String unmask(@NonNull String value, @NonNull String sMask) {

            // What remains are the literal separators, e.g. "(NN) NNN-NNNN" leaves "() -".
            sMask = sMask.replaceAll("[XNCcUu\\*]", ""); //remove os caracteres de formato, restando apenas os separadores da Mascara

            if(sMask.isEmpty())
                return value;

            // The separators become a regex character class, so every occurrence of any of them is
            // removed anywhere in value.
            return value.replaceAll("[" + sMask + "]*", ""); //apaga todos os caracteres especiais que ficou da Mascara
        }

    }

    /**
     * Digit-only watcher: '#' takes one digit and every other pattern character is a literal; it
     * also switches between MaskCPF and MaskCNPJ by digit count. Its constructor does not register
     * it on the EditText.
     */
    public static class EditMask implements TextWatcher {

        public static final String MaskCNPJ = "##.###.###/####-##";
        public static final String MaskCPF = "###.###.###-##";
        public static final String MaskTelefone = "(##)########";
        public static final String MaskCartaoAmex = "####.######.#####";
        public static final String MaskCartao = "####.####.####.####";

        private boolean isUpdating;
        /**
         * Digits of the text this watcher last wrote, compared with the new digits to tell typing
         * from deleting.
         */
        private String oldValue = "";

        private EditText mEdit;
        private String mMask;

        public EditMask(EditText edit, String mask) {
            mEdit = edit;
            mMask = mask;
        }

        private String unmask(@NonNull String s) {
            return s.replaceAll("[^0-9]*", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            StringBuilder mascarado = new StringBuilder();
            String str  = unmask(s.toString());

            // MaskCPF has 14 characters, 3 of them literals, so it holds 11 digits: a 12th digit
            // switches to MaskCNPJ and dropping back to 11 or fewer switches back. Only applies
            // when the current mask is one of these two.
            if (mMask.equalsIgnoreCase(MaskCPF) && str.length() > MaskCPF.length() - 3) {
                mMask = MaskCNPJ;
            }

            if (mMask.equalsIgnoreCase(MaskCNPJ) && str.length() <= MaskCPF.length() - 3) {
                mMask = MaskCPF;
            }

            // The change fired by setText below lands here: it records the written digits as
            // oldValue and skips masking.
            if (isUpdating) {
                oldValue = str;
                isUpdating = false;
                return;
            }

            int i = 0;

            for (char m : mMask.toCharArray()) {

                // A literal is written when digits grew, or when they shrank and not every digit
                // is placed yet. With MaskCPF, typing from "12" to "123" gives "123." with the
                // separator added ahead, while deleting from "123.4" gives "123" with no trailing
                // ".", so backspace can pass separators.
                if (m != '#' && str.length() > oldValue.length() || m != '#'
                        && str.length() < oldValue.length() && str.length() != i) {

                    mascarado.append(m);
                    continue;
                }
                // Reading past the last digit throws StringIndexOutOfBoundsException, which ends
                // the output there.
                try {
                    mascarado.append(str.charAt(i));
                } catch (Exception e) {
                    break;
                }
                i++;
            }

            // Set before setText so the nested onTextChanged it triggers is skipped.
            isUpdating = true;

            mEdit.setText(mascarado.toString());
            mEdit.setSelection(mascarado.toString().length());

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
