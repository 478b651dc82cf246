/*
 * Mutable record for one card, with fluent setters. It offers the number in a formatted form and a
 * masked form through AppUtil.formataCartao, plus a text form made of the brand and the masked
 * number.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Cartao {

    private long _id;
    private String _bandeira;
    private String _numero;
    private String _nome;
    private String _vencimento;
    private String _status;
    private long _usuarioid;

    public long get_id() { return _id; }

    public Cartao set_id(long value) {
        this._id = value;
        return this;
    }

    public String get_nome() {
        return _nome;
    }

    public Cartao set_nome(String value) {
        this._nome = value;
        return this;
    }

    public String get_numero() {
        return _numero;
    }

    public Cartao set_numero(String value) {
        this._numero = value;
        return this;
    }

    public long get_usuarioid() {
        return _usuarioid;
    }

    public Cartao set_usuarioid(long value) {
        this._usuarioid = value;
        return this;
    }

    public String get_vencimento() {
        return _vencimento;
    }

    public Cartao set_vencimento(String value) {
        this._vencimento = value;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Cartao set_status(String value) {
        this._status = value;
        return this;
    }

    public String get_bandeira() {
        return _bandeira;
    }

    public Cartao set_bandeira(String value) {
        this._bandeira = value;
        return this;
    }

    public String get_numero_formatado() {
        return AppUtil.formataCartao(get_numero());
    }

    /**
     * Masks the number by replacing the first three runs of four digits in the formatted text with
     * ****, one after another. A 16-digit number ending in 3456 comes out with only 3456 visible,
     * whether or not the formatter inserts separators. Each replaceFirst starts again from the
     * left, but the runs already masked hold no digits, so it moves on to the next group. With
     * fewer than three such runs, the unmatched steps change nothing.
     */
    public String get_numero_oculto() {

        String s_cartao = AppUtil.formataCartao(get_numero());

        s_cartao = s_cartao.replaceFirst("(\\d{4})", "****");
        s_cartao = s_cartao.replaceFirst("(\\d{4})", "****");
        s_cartao = s_cartao.replaceFirst("(\\d{4})", "****");

        return s_cartao;

    }

    public String get_vencimento_formatado() {
        return AppUtil.formataCartaoVencimento(get_vencimento());
    }

    /**
     * Returns two lines: the brand, then the masked number from get_numero_oculto.
     */
    @Override
    public String toString() {
        return get_bandeira() + "\n" + get_numero_oculto();
    }

}
