/*
 * Static helpers: pt-BR date and currency formatting, regex checks for plates, cards, phone,
 * e-mail and names, and CPF/CNPJ check-digit validation. It also covers connectivity and Play
 * Services checks, local broadcasts, JWT creation and a SAX reader. Every date helper uses a fixed
 * pattern in pt-BR locale. The String overload of formataDataDB parses the same yyyy-MM-dd
 * HH:mm:ss text that its Date overload writes. The only state is final constants and precompiled
 * patterns.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AppUtil {

    /**
     * Shared instance used for parsing by the user parser; same pattern as formataDataDB.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final static Pattern patternAviso =
            Pattern.compile("^([A-Z]{2})(\\d{9})$");

    /**
     * Older plate form: two or three uppercase letters then four digits, e.g. ABC1234; lowercase
     * input fails.
     */
    private final static Pattern patternPlaca =
            Pattern.compile("^([A-Z]{2,3})(\\d{4})$");

    /**
     * Newer plate form with a letter in the second digit position, e.g. ABC1D23.
     */
    private final static Pattern patternPlacaM =
            Pattern.compile("^([A-Z]{2,3})(\\d[A-Z]\\d{2})$");

    private final static Pattern patternCartao =
            Pattern.compile("^(\\d{15,16})$");

    private final static Pattern patternCVV =
            Pattern.compile("^(\\d{3,4})$");

    /**
     * Six digits read as a two-digit month and four-digit year, e.g. 122030; the month range is
     * not checked.
     */
    private final static Pattern patternCartaoValidade =
            Pattern.compile("^(\\d{2})(\\d{4})$");

    private final static Pattern patternMaskCartao =
            Pattern.compile("^(\\d{4})(\\d{4})(\\d{4})(\\d{4})$");

    private final static Pattern patternMaskTelefone =
            Pattern.compile("^(\\d{11,12})$");

    private final static Pattern patternMaskCPF =
            Pattern.compile("^(\\d{3}).(\\d{3}).(\\d{3})-(\\d{2})$");

    private final static Pattern patternMaskCNPJ =
            Pattern.compile("^(\\d{2}).(\\d{3}).(\\d{3})\\/(\\d{4})-(\\d{2})$");

    private final static Pattern patternEmail =
            Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Za-z]{2,4}$");

    /**
     * A first word of at least three word characters followed by one or more whitespace-separated
     * words, so "Ana Maria" matches and "Ana" alone does not.
     */
    private final static Pattern patternNome =
            Pattern.compile("^\\w{3,}(\\s+\\w{1,})+$");

    /* Remove tudo que nao for digito */
    public static String unmask(String s){

        // Every non-digit is removed, e.g. "(11) 9876-5432" becomes "1198765432".
        return  s.replaceAll("[^0-9]*", "");
    }

    public static String formataValor(double valor){

        // Formats with Brazilian real conventions, e.g. 1234.5 gives text like R$ 1.234,50.
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(valor);
    }

    public static String formataHora(Date data) {
        // Each Date formatter here returns an empty string for null and builds a new
        // SimpleDateFormat on every call.
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("HH:mm:ss", ptBR).format(data);
    }

    public static String formataHora2(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("HH:mm", ptBR).format(data);
    }

    public static String formataHora3(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("HHmm", ptBR).format(data);
    }

    public static String formataDMY(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("dd/MM/yyyy", ptBR).format(data);
    }

    public static String formataData(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", ptBR).format(data);
    }

    public static String formataDataPost(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("ddMMyyyyHHmmss", ptBR).format(data);
    }

    public static String formataDataDB(Date data) {
        if (data == null) return "";
        Locale ptBR = new Locale("pt", "BR");
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ptBR).format(data);
    }

    /**
     * Throws ParseException when the text does not start with a date in this pattern;
     * SimpleDateFormat.parse ignores any text after a valid date.
     */
    public static Date formataDataDB(String data) throws ParseException {

        Locale ptBR = new Locale("pt", "BR");
        return  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", ptBR).parse(data);
    }

    /**
     * Checks for network connectivity state
     */
    public static final int CONNECTION_NONE = -1;
    public static final int CONNECTION_OK = 1;
    /**
     * Returns CONNECTION_OK only when an active network exists and is both available and
     * connected. A missing service or no active network gives CONNECTION_NONE.
     */
    public static int getConnectionState(Context app){

        int Status = CONNECTION_NONE;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected()) {

            Status = CONNECTION_OK;

        }

        return Status;
    }

    /***
     * Envio de Update local; o tipo de acao e dado por newAction
     * e extra segue anexado ao intent
     */
    public static void sendBroadCast(Context app, String newAction, Bundle extra){

        // Receivers get the whole extra Bundle nested under the BROADCAST_DATA_STATUSMSG key, not
        // as top-level extras. Only receivers registered with this app's LocalBroadcastManager see
        // it.
        Intent update = new Intent(newAction);
        update.putExtra(Constantes.BROADCAST_DATA_STATUSMSG, extra);
        LocalBroadcastManager.getInstance(app).sendBroadcast(update);

    }

    /**
     * TextWatcher sem acao.
     */
    public static class MaxlenWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    public static boolean ValidarPlaca(String placa){

        // Accepts either plate format; input must already be uppercase, with no dash or space.
        return patternPlaca.matcher(placa).matches() || patternPlacaM.matcher(placa).matches();
    }

    public static boolean ValidarCartao(String number){

        return patternCartao.matcher(number).matches();
    }

    public static boolean ValidarCVV(String number){

        return patternCVV.matcher(number).matches();
    }

    public static boolean ValidarCartaoValidade(String number){

        return patternCartaoValidade.matcher(number).matches();
    }

    public static String formataCartao(String number){

        // Only exact 16-digit input is grouped, e.g. 1234567812345678 becomes 1234.5678.1234.5678.
        // Anything else, including 15-digit numbers, is returned unchanged.
        return number.replaceFirst(patternMaskCartao.pattern(), "$1.$2.$3.$4");
    }

    public static String formataCartaoVencimento(String number){

        // For example, 122030 becomes 12/2030; input that does not match comes back as is.
        return number.replaceFirst(patternCartaoValidade.pattern(), "$1/$2");
    }

    public static String[] splitPlaca(String str){

        // formataPlaca returns its input unchanged, so this splits the raw string on dashes.
        // "ABC-1234" gives ["ABC", "1234"], and a plate without a dash gives one element.
        return formataPlaca(str).split("-");
    }

    public static boolean ValidarAviso(String aviso){

        return patternAviso.matcher(aviso).matches();
    }

    public static boolean ValidarNome(String nome){

        return patternNome.matcher(nome).matches();
    }

    public static String formataPlaca(String s){

        return s;
    }

    public static boolean ValidarEmail(String email){

        return patternEmail.matcher(email).matches();
    }

    public static boolean ValidarTelefone(String telefone){

        // Digits only, 11 or 12 of them, so masked numbers must go through unmask first.
        return patternMaskTelefone.matcher(telefone).matches();
    }

    /**
     * Weights for the modulo-11 check digits. calcularDigito aligns them to the right end of its
     * input, so shorter inputs use only the last weights.
     */
    private static final int pesoCPF[] = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
    private static final int pesoCNPJ[] = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };

    private static int calcularDigito(String str, int[] peso) {
        int soma = 0;

        // Walks the digits from right to left, pairing the last digit with the last weight. For
        // the nine digits 111444777 with weights 10 down to 2, the sum is 162.
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {

            digito = Integer.parseInt(str.substring(indice, indice + 1));
            soma += digito * peso[peso.length - str.length() + indice];
        }
        // 162 % 11 = 8 gives 11 - 8 = 3. Remainders 0 or 1 give 11 or 10, which both map to 0.
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    public static boolean isValidCPF(String cpf) {

        // Rejects null, any length other than 11 and any non-digit before calcularDigito runs,
        // since its parseInt would otherwise throw.
        if ((cpf == null) ||
            ((cpf != null) && (cpf.length() != 11)) ||
            ((cpf != null) && !TextUtils.isDigitsOnly(cpf))) {

            return false;
        }

        Integer digito1 = calcularDigito(cpf.substring(0, 9), pesoCPF);
        // The second digit is computed over the first nine digits plus the first check digit, now
        // using all ten weights. For 111444777 followed by 3 the result is 5, so 11144477735
        // passes.
        Integer digito2 = calcularDigito(cpf.substring(0, 9) + digito1, pesoCPF);
        return cpf.equals(cpf.substring(0, 9) + digito1.toString() + digito2.toString());
    }

    public static boolean isValidCNPJ(String cnpj) {

        if ((cnpj == null) ||
                ((cnpj!= null) && (cnpj.length() != 14)) ||
                ((cnpj != null) && !TextUtils.isDigitsOnly(cnpj))) {

            return false;
        }

        // Same scheme with 12 base digits and 13 weights. The first digit uses weights 5 to 2 then
        // 9 to 2, and the second uses all thirteen.
        Integer digito1 = calcularDigito(cnpj.substring(0, 12), pesoCNPJ);
        Integer digito2 = calcularDigito(cnpj.substring(0, 12) + digito1, pesoCNPJ);
        return cnpj.equals(cnpj.substring(0, 12) + digito1.toString() + digito2.toString());
    }

    public static boolean ValidarCPFCNPJ(String numero){

        // Lengths 11 and 14 never overlap, so at most one of the two checks can pass.
        return isValidCPF(numero) || isValidCNPJ(numero);
    }

    public static boolean ValidarSenha(String senha){

        // Accepts lengths 5 through 12 inclusive, with no rule on the content.
        return senha!=null && (senha.length() > 4 && senha.length()<=12);
    }

    /**
     * Request code passed to the error dialog so the Activity can recognise its result.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1974;

    public static boolean checkPlayServices(Context app, Activity a) {

        boolean success = true;

        GoogleApiAvailability apiAvail = GoogleApiAvailability.getInstance();
        final int resultCode = apiAvail.isGooglePlayServicesAvailable(app);
        // Any result other than SUCCESS returns false. When the user can resolve the error, a
        // dialog is shown on the given Activity or, with no Activity, a system notification.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvail.isUserResolvableError(resultCode)) {

                if (a != null)
                    apiAvail.getErrorDialog(a, resultCode, REQUEST_GOOGLE_PLAY_SERVICES ).show();
                else
                    apiAvail.showErrorNotification(app, resultCode);

            }
            success = false;
        }


        return success;

    }

    /**
     * Cria um token jwt para autenticação simples servidor api.
     */
    public static String createJWT(Context app, String id, String issuer, String audience, long ttlMillis, Map<String, Object> extra) {

        //The JWT signature algorithm we will be using to sign the token
        SignatureAlgorithm signatureAlgorithm = SignatureAlgorithm.HS256;

        long nowMillis = System.currentTimeMillis();
        Date now = new Date(nowMillis);

        //We will sign our JWT with our ApiKey secret
        byte[] apiKeySecretBytes = (AppUtil.formataDMY(now)+"JWT_SECRET_PLACEHOLDER").getBytes();

        //Let's set the JWT Claims
        JwtBuilder builder = Jwts.builder().setId(id)
                .setIssuedAt(now)
                .setIssuer(issuer)
                .setAudience(audience)
                .signWith(signatureAlgorithm, apiKeySecretBytes);

        // Extra claims are added after the id, issuer, audience and issue time.
        if(extra!=null)
            builder.addClaims(extra);

        //if it has been specified, let's add the expiration
        if (ttlMillis > 0) {
            long expMillis = nowMillis + ttlMillis;
            Date exp = new Date(expMillis);
            builder.setExpiration(exp);
        }

        //Builds the JWT and serializes it to a compact, URL-safe string
        return builder.compact();
    }

    public static XMLReader getXMLReader(){

        XMLReader parser=null;

        try {

            // The reader is created first, then configured to skip external general and parameter
            // entities.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            parser = sp.getXMLReader();
            // Bloqueia entidades externas
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        } catch (SAXException | ParserConfigurationException e) {

        }

        // Null if the SAX parser could not be created; SAX and configuration exceptions are caught
        // and not rethrown.
        return parser;
    }

}
