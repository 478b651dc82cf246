/*
 * Holds a user account: id, cpfcnpj, email, mobile number, name, password hash, status, balance,
 * type and the date the terms were accepted, with chained setters. setupSenha turns a plain
 * password into an MD5 hex string, and validaSenha compares that string with the stored _senha, so
 * _senha must hold the hash, not the plain text. The balance is formatted as pt-BR currency, and
 * the terms date is formatted by AppUtil.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Usuario {
    private long _id = 0;
    private String _cpfcnpj;
    private String _email;
    private String _celular;
    private String _nome;
    private String _senha;
    private String _status;
    private double _saldo = 0.0d;;
    private String _tipo;
    private Date _aceitetermo;

    public long get_id() {
        return _id;
    }

    public Usuario set_id(long id) {
        this._id = id;
        return this;
    }

    public String get_cpfcnpj() {
        return _cpfcnpj;
    }

    public Usuario set_cpfcnpj(String cpfcnpj) {
        this._cpfcnpj = cpfcnpj;
        return this;
    }

    public String get_email() {
        return _email;
    }

    public Usuario set_email(String email) {
        this._email = email;
        return this;
    }

    public String get_celular() {
        return _celular;
    }

    public Usuario set_celular(String celular) {
        this._celular = celular;
        return this;
    }

    public String get_nome() {
        return _nome;
    }

    public Usuario set_nome(String nome) {
        this._nome = nome;
        return this;
    }

    public String get_senha() {
        return _senha;
    }

    public Usuario set_senha(String senha) {
        this._senha = senha;
        return this;
    }


    /**
     * Hashes the bytes of senha in the platform default charset and writes each of the 16 digest
     * bytes as two lowercase hex digits, giving a 32-character string. Returns null when MD5 is
     * not available.
     */
    public static String setupSenha(String senha) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] b = md.digest(senha.getBytes());

        int size = b.length;
        StringBuffer h = new StringBuffer(size);
        for (int i = 0; i < size; i++) {
            // Masking with 255 turns a negative signed byte into the range 0–255, so byte -1
            // becomes 255 and prints as "ff".
            int u = b[i] & 255;
            // Values below 16 get a leading zero so every byte takes exactly two characters; for
            // example, 10 becomes "0a" rather than "a".
            if (u < 16) {
                h.append("0" + Integer.toHexString(u));
            } else {
                h.append(Integer.toHexString(u));
            }
        }
        return h.toString();
    }

    /**
     * Returns false when hashing is unavailable. Otherwise it needs a non-null stored _senha,
     * because equals is called on it.
     */
    public boolean validaSenha(String senha) {
        String hash = setupSenha(senha);
        if (hash == null) return false;
        return this.get_senha().equals(hash);
    }

    public String get_status() {
        return _status;
    }

    public Usuario set_status(String _status) {
        this._status = _status;
        return this;
    }

    public double get_saldo() {
        return _saldo;
    }

    public Usuario set_saldo(double _saldo) {
        this._saldo = _saldo;
        return this;
    }

    /**
     * For example, a balance of 12.5 is shown as R$ 12,50.
     */
    public String get_saldo_formatado() {
        Locale ptBr = new Locale("pt", "BR");
        return NumberFormat.getCurrencyInstance(ptBr).format(this.get_saldo());
    }

    public String get_tipo() {
        return _tipo;
    }

    public Usuario set_tipo(String _tipo) {
        this._tipo = _tipo;
        return this;
    }

    public Date get_aceitetermo() {
        return _aceitetermo;
    }

    public Usuario set_aceitetermo(Date _aceitetermo) {
        this._aceitetermo = _aceitetermo;
        return this;
    }

    public String get_aceitetermoDB() {
        return AppUtil.formataDataDB(this.get_aceitetermo());
    }

    public String get_aceitetermoPost() {
        return AppUtil.formataDataPost(this.get_aceitetermo());
    }
}
