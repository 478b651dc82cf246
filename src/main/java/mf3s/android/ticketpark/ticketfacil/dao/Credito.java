/*
 * Mutable record for one credit entry, with fluent setters, holding a numeric value and a date. It
 * derives display and database text from them: the value as pt-BR currency, and the date through
 * AppUtil.formataDataDB or in pt-BR short date-time form.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Credito {

    private long _id;
    private long _usuarioid;
    private String _origem;
    /**
     * Starts null, unlike the dates in Aviso, so set_data must be called before get_dataDB or
     * get_dataFormatado.
     */
    private Date _data;
    private String _cartao;
    private String _status;
    private double _valor;
    private String _autorizacao;

    public String get_status() { return _status; }

    public Credito set_status(String value) {
        this._status = value;
        return this;
    }

    public String get_autorizacao() {
        return _autorizacao;
    }

    public Credito set_autorizacao(String value) {
        this._autorizacao = value;
        return this;
    }

    public String get_cartao() {
        return _cartao;
    }

    public Credito set_cartao(String value) {
        this._cartao = value;
        return this;
    }

    public Date get_data() {
        return _data;
    }

    public Credito set_data(Date value) {
        this._data = value;
        return this;
    }

    public long get_id() {
        return _id;
    }

    public Credito set_id(long value) {
        this._id = value;
        return this;
    }

    public String get_origem() {
        return _origem;
    }

    public Credito set_origem(String value) {
        this._origem = value;
        return this;
    }

    public long get_usuarioid() {
        return _usuarioid;
    }

    public Credito set_usuarioid(long value) {
        this._usuarioid = value;
        return this;
    }

    public double get_valor() {
        return _valor;
    }

    public Credito set_valor(double value) {
        this._valor = value;
        return this;
    }

    /**
     * Uses a new pt-BR currency instance on each call; for example, 15.0 formats as R$ 15,00.
     */
    public String get_valorFormatado() {
        return  NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(get_valor());
    }

    public String get_dataDB() {
        return AppUtil.formataDataDB(get_data());
    }

    /**
     * Short pt-BR date and time for display, built with a fresh formatter on each call.
     */
    public String get_dataFormatado() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("pt", "BR")).format(get_data());
    }

}
