/*
 * Reads and writes the app's settings in one private SharedPreferences file. Getters read
 * immediately, while setters only stage changes on a shared editor and return this for chaining.
 * Nothing is stored until save commits the changes.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.util.Date;

/**
 * Preferências do aplicativo: usuário logado, alarme, último e-mail,
 * versão dos dados e chave de acesso da sessão.
 */
public class PrefsUtil {

    private static final String LOGGEDIN = "LOGGEDIN";
    private static final String ALARMSETUP = "ALARMSETUP";
    private static final String LASTEMAIL = "LASTEMAIL";
    private static final String DATAVERSION = "DATAVERSION";
    private static final String ACCESSKEY = "ACCESSKEY";

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsUtil(Context context) {
        prefs = context.getSharedPreferences(Constantes.PREFS, Context.MODE_PRIVATE);
        // One editor per instance collects all staged changes until save.
        editor = prefs.edit();
    }

    public Long getLoggedIn() {
        // Returns 0 when no user id was stored.
        return prefs.getLong(LOGGEDIN, 0L);
    }

    public PrefsUtil setLoggedIn(Long usuarioId) {
        // A null usuarioId throws NullPointerException on unboxing.
        editor.putLong(LOGGEDIN, usuarioId);
        return this;
    }

    public boolean getAlarmSetup() {
        return prefs.getBoolean(ALARMSETUP, false);
    }

    public PrefsUtil setAlarmSetup(boolean ativo) {
        editor.putBoolean(ALARMSETUP, ativo);
        return this;
    }

    public String getLastEmail() {
        return prefs.getString(LASTEMAIL, "");
    }

    public PrefsUtil setLastEmail(String email) {
        editor.putString(LASTEMAIL, email);
        return this;
    }

    public Date getDataVersion() {
        String data = prefs.getString(DATAVERSION, null);
        if (data == null)
            return null;
        try {
            // Stored as text in the formataDataDB format; a missing or unparseable value yields
            // null.
            return AppUtil.formataDataDB(data);
        } catch (ParseException e) {
            return null;
        }
    }

    public PrefsUtil setDataVersion(Date data) {
        if (data == null)
            editor.remove(DATAVERSION);
        else
            editor.putString(DATAVERSION, AppUtil.formataDataDB(data));
        return this;
    }

    public String getAccessKey() {
        // Returns null when no key was stored, and NetworkUtil2 then sends no Authorization
        // header.
        return prefs.getString(ACCESSKEY, null);
    }

    public PrefsUtil setAccessKey(String accessKey) {
        editor.putString(ACCESSKEY, accessKey);
        return this;
    }

    public void save() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
