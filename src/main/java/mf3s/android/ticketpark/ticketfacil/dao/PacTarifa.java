/*
 * Mutable record of a tariff package with fluent setters, whose price fields are rendered as pt-BR
 * currency. get_descricao combines the list price, net price and discount into the text that
 * toString also returns. The net price is stored as given and is not computed from _valor and
 * _desconto here.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.text.NumberFormat;
import java.util.Locale;

public class PacTarifa {

    private long   _id;
    private String _orgaoid;
    private String _destino;
    private int    _qtde;
    private double _valor;
    private double _desconto;
    private double _valorliq;
    private String _tipodesc;
    private String _status;
    private long   _tarifaid;

    public double get_valorliq() {
        return _valorliq;
    }

    public PacTarifa set_valorliq(double valor) {
        this._valorliq = valor;
        return this;
    }


    public double get_desconto() {
        return _desconto;
    }

    public PacTarifa set_desconto(double desconto) {
        this._desconto = desconto;
        return this;
    }

    public String get_destino() {
        return _destino;
    }

    public PacTarifa set_destino(String destino) {
        this._destino = destino;
        return this;
    }

    public long get_id() {
        return _id;
    }

    public PacTarifa set_id(long value) {
        this._id = value;
        return this;
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    public PacTarifa set_orgaoid(String orgaoid) {
        this._orgaoid = orgaoid;
        return this;
    }

    public int get_qtde() {
        return _qtde;
    }

    public PacTarifa set_qtde(int qtde) {
        this._qtde = qtde;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public PacTarifa set_status(String status) {
        this._status = status;
        return this;
    }

    public long get_tarifaid() {
        return _tarifaid;
    }

    public PacTarifa set_tarifaid(long tarifaid) {
        this._tarifaid = tarifaid;
        return this;
    }

    public String get_tipodesc() {
        return _tipodesc;
    }

    public PacTarifa set_tipodesc(String tipodesc) {
        this._tipodesc = tipodesc;
        return this;
    }

    public double get_valor() {
        return _valor;
    }

    public PacTarifa set_valor(double valor) {
        this._valor = valor;
        return this;
    }

    /**
     * Starts with _valor in currency form. It appends " por " and _valorliq only when _desconto is
     * above zero. It appends the raw discount in parentheses with a percent sign when _tipodesc is
     * "P". For example, _valor 10, _valorliq 8, _desconto 20 and _tipodesc "P" give "R$ 10,00 por
     * R$ 8,00 (20.0%)", since String.valueOf on a double keeps the ".0". A null _tipodesc throws
     * NullPointerException.
     */
    public String get_descricao() {
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        StringBuilder sb = new StringBuilder();
        sb.append(format.format(get_valor()));
        if (get_desconto() > 0) {
            sb.append( " por " + format.format(get_valorliq()));
        }
        if (get_tipodesc().equals("P")) {
            sb.append( " (" + String.valueOf(get_desconto()) + "%)");
        }
        return sb.toString();
    }

    public String get_valorliq_formatado() {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(get_valorliq());
    }

    /**
     * Returns the same text as get_descricao, so converting a package to text shows its price and
     * discount.
     */
    @Override
    public String toString() {
        return get_descricao();
    }

    public String get_valor_formatado() {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(get_valor());
    }

}
