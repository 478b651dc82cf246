/*
 * Holds the fields of one Tarifa record (a value, a period with its unit, a maximum quantity,
 * status, orgaoid and description) and turns them into display text. Every setter except
 * set_orgaoid returns the instance so calls can be chained. get_texto, which toString also uses,
 * joins the description, the period and the unit label from get_unidade_descr.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.text.NumberFormat;
import java.util.Locale;

public class Tarifa {
    private long _id;
    private double _valor;
    private int  _periodo;
    private int _qtdemaxima;
    private String _unidade;
    private String _status;
    private String _orgaoid;
    private String _descricao;

    public long get_id() {
        return _id;
    }

    public Tarifa set_id(long _id) {
        this._id = _id;
        return this;
    }

    public double get_valor() {
        return _valor;
    }

    public Tarifa set_valor(double _valor) {
        this._valor = _valor;
        return this;
    }

    public int get_periodo() {
        return _periodo;
    }

    public Tarifa set_periodo(int _periodo) {
        this._periodo = _periodo;
        return this;
    }

    public int get_qtdemaxima() {
        return _qtdemaxima;
    }

    public Tarifa set_qtdemaxima(int _qtdemaxima) {
        this._qtdemaxima = _qtdemaxima;
        return this;
    }

    public String get_unidade() {
        return _unidade;
    }

    public Tarifa set_unidade(String _unidade) {
        this._unidade = _unidade;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Tarifa set_status(String _status) {
        this._status = _status;
        return this;
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot sit in the middle of a setter chain.
     */
    public void set_orgaoid(String _orgaoid) {
        this._orgaoid = _orgaoid;
    }

    public Tarifa set_descricao(String _descricao) {
        this._descricao = _descricao;
        return this;

    }

    public String get_descricao() {
        return _descricao;
    }

    /**
     * Uses the words "Vaga de" when the description is null or empty, then appends the period and
     * the unit label. For example, a null description with period 30 and unit "M" gives "Vaga de
     * 30 Minuto(s)".
     */
    public String get_texto() {
        Locale ptBr = new Locale("pt", "BR");
        NumberFormat nf = NumberFormat.getCurrencyInstance(ptBr);

        StringBuilder texto = new StringBuilder();
        if (_descricao==null || _descricao.isEmpty())
           texto.append("Vaga de");
        else
            texto.append(_descricao);
        texto.append(" "+String.valueOf(this.get_periodo())+" "+ get_unidade_descr(get_unidade()));

        return texto.toString();
    }

    /**
     * Maps "H" to "Hora(s)" and "M" to "Minuto(s)" and returns any other code unchanged. A null
     * code throws NullPointerException, because equals is called on it.
     */
    public static String get_unidade_descr(String unidade){
        if (unidade.equals("H")) {
            unidade = "Hora(s)";
        } else if (unidade.equals("M")) {
            unidade = "Minuto(s)";
        }
        return unidade;
    }

    @Override
    public String toString(){
        return get_texto();
    }
}
