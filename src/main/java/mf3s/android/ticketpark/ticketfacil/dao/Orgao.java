/*
 * Mutable record keyed by a String _id rather than a number. It holds several texts, start and end
 * hours kept as plain strings, two dates and an integer _maxperiodo. The two dates are turned into
 * database and post text through AppUtil. Every setter returns this except set_maxperiodo, which
 * returns void and so ends any chain.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.util.Date;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Orgao {

    private String _id;
    private String _nomepraca;
    private String _nome;
    private String _status;
    private String _mensagem;
    /**
     * Start and end hours are kept as unparsed text; nothing in this class validates or compares
     * them.
     */
    private String _hrinicio;
    private String _hrtermino;
    /**
     * Both dates start null and have no fallback, so set_update and set_vertermo must be called
     * before their DB or Post getters are used.
     */
    private Date   _update;
    private Date   _vertermo;
    private int    _maxperiodo;
    private String _regulariza;

    public String get_nomepraca() {
        return _nomepraca;
    }

    public Orgao set_nomepraca(String value) {
        this._nomepraca = value;
        return this;
    }

    public String get_id() {
        return _id;
    }

    public Orgao set_id(String value) {
        this._id = value;
        return this;
    }

    public String get_nome() {
        return _nome;
    }

    public Orgao set_nome(String value) {
        this._nome = value;
        return this;
    }

    public String get_status() {
        return _status;
    }
    public Orgao set_status(String value) {
        this._status = value;
        return this;
    }

    public String get_mensagem() {
        return _mensagem;
    }

    public Orgao set_mensagem(String value) {
        this._mensagem = value;
        return this;
    }

    public String get_hrinicio() {
        return _hrinicio;
    }

    public Orgao set_hrinicio(String value) {
        this._hrinicio = value;
        return this;
    }

    public String get_hrtermino() {
        return _hrtermino;
    }

    public Orgao set_hrtermino(String value) {
        this._hrtermino = value;
        return this;
    }

    public Date get_update() {
        return _update;
    }

    public Orgao set_update(Date value) {
        this._update = value;
        return this;
    }

    /**
     * The DB and Post forms come from two different AppUtil formatters, so the same date may give
     * two different strings.
     */
    public String get_updateDB() {
        return AppUtil.formataDataDB(get_update());
    }

    public String get_updatePost() {
        return AppUtil.formataDataPost(get_update());
    }

    public Date get_vertermo() {
        return _vertermo;
    }

    public Orgao set_vertermo(Date value) {
        this._vertermo = value;
        return this;
    }

    public String get_vertermoDB() {
        return AppUtil.formataDataDB(get_vertermo());
    }

    public String get_vertermoPost() {
        return AppUtil.formataDataPost(get_vertermo());
    }

    public int get_maxperiodo() {
        return _maxperiodo;
    }

    public void set_maxperiodo(int value) {
        this._maxperiodo = value;
    }

    public String get_regulariza() {
        return _regulariza;
    }

    public Orgao set_regulariza(String _regulariza) {
        this._regulariza = _regulariza;
        return this;
    }
}
