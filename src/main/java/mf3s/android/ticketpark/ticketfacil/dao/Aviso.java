/*
 * Mutable record for one aviso that keeps raw values and derives text from them on demand. Its
 * dates are rendered in three ways: on-screen in the pt-BR short date-time style, and for database
 * and post use through AppUtil. The regularization fee is rendered as pt-BR currency. A static
 * helper turns one-letter status codes into labels, and isValido reports whether the required ids
 * and texts are filled in. Most setters return this for chaining, but a few return void.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Aviso {

    private long _id;
    private String _numero = null;
    private long _areaid;
    private long _localid;
    private String _vagaid;
    private String _localref = null;
    private String _usuarioid = null;
    /**
     * _emissao and _limite default to the moment of construction, so their formatting methods work
     * even if never set. _fechamento and _dtautuacao start null, and their getters below handle
     * that case.
     */
    private Date   _emissao = new Date();
    private Date   _limite = new Date();
    private String _status = null;
    private String _sttransmissao  = null;
    private String _orgaoid;
    private String _placa;
    private String _operadorid;
    private String _equipamentoid;
    private int _motivoid;
    private int _marcaid;
    private String _modelo;
    private int _especieid;
    private String _numero_ticket;
    private String _observacao;
    private long _avisoid;
    private Date _fechamento;
    private Date _dtautuacao = null;
    private String _autonumero = null;
    private String _localdescr;
    private String _motivodescr;
    private String _statusdescr;
    private double _tarifaregulariza;
    /**
     * Defaults to "N" for every new object, while the other status strings start null.
     */
    private String _stregulariza = "N";

    public long get_id() { return _id; }

    public Aviso set_id(long value) {
        this._id = value;
        return this;
    }

    public long get_areaid() {
        return _areaid;
    }

    public Aviso set_areaid(long value) {
        this._areaid = value;
        return this;
    }

    public long get_localid() {
        return _localid;
    }

    public Aviso set_localid(long value) {
        this._localid = value;
        return this;
    }

    public String get_vagaid() {
        return _vagaid;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in a chain of set calls. The same
     * holds for set_localref, set_avisoid, set_fechamento and set_dtautuacao.
     */
    public void set_vagaid(String value) {
        this._vagaid = value;
    }

    public String get_localref() {
        return _localref;
    }

    public void set_localref(String value) {
        this._localref = value;
    }

    public Date get_emissao() {
        return _emissao;
    }

    public Aviso set_emissao(Date value) {
        this._emissao = value;
        return this;
    }

    public Date get_limite() {
        return _limite;
    }

    public Aviso set_limite(Date value) {
        this._limite = value;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Aviso set_status(String value) {
        this._status = value;
        return this;
    }

    /**
     * Maps a one-letter status to its Portuguese label by comparing it against R, E, F, C and V in
     * turn. For example, "C" gives "Cancelado", while any other code such as "X" comes back
     * unchanged. Because it calls equals on the argument, a null code throws NullPointerException.
     */
    public static String  get_status_descr(String s_status) {
        if (s_status.equals("R")) {
            s_status = "Registrado";
        } else if (s_status.equals("E")) {
            s_status = "Emitido";
        } else if (s_status.equals("F")) {
            s_status = "Fiscalização";
        } else if (s_status.equals("C")) {
            s_status = "Cancelado";
        } else if (s_status.equals("V")) {
            s_status = "Infração Validada";
        }
        return s_status;
    }

    /**
     * Builds a fresh pt-BR formatter with short date and short time on each call, so no formatter
     * state is shared between calls or threads.
     */
    public String get_EmissaoFormatado() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("pt", "BR")).format(get_emissao());
    }

    public String get_LimiteFormatado() {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("pt", "BR")).format(get_limite());
    }

    /**
     * Database text for the emission date comes from AppUtil.formataDataDB. The Post variants
     * below use AppUtil.formataDataPost instead, so the two outputs need not match.
     */
    public String get_EmissaoDB() {
        return AppUtil.formataDataDB(get_emissao());
    }

    public String get_LimiteDB() {
        return AppUtil.formataDataDB(get_limite());
    }

    public String get_EmissaoPost() {
        return AppUtil.formataDataPost(get_emissao());
    }

    public String get_LimitePost() {
        return AppUtil.formataDataPost(get_limite());
    }

    /**
     * Returns an empty string when _dtautuacao is unset, whereas get_dtautuacaoDB returns null in
     * that case. Callers of each must expect the matching empty value.
     */
    public String get_dtautuacaoPost() {
        if (get_dtautuacao() == null) {
            return "";
        } else {
            return AppUtil.formataDataPost(get_dtautuacao());
        }
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    public Aviso set_orgaoid(String value) {
        this._orgaoid = value;
        return this;
    }

    public String get_placa() {
        return _placa;
    }

    public Aviso set_placa(String value) {
        this._placa = value;
        return this;
    }

    /**
     * True only when every condition holds. _areaid, _localid, _marcaid and _motivoid must be
     * above zero, so their default of 0 fails. _emissao must be non-null. _orgaoid, _operadorid,
     * _placa and _modelo must be non-null and non-empty; an object with all ids set but _placa ""
     * is therefore invalid. Fields such as _especieid, _vagaid and _equipamentoid are not checked.
     * The && chain short-circuits, so each null test runs before its isEmpty call.
     */
    public boolean isValido() {
        return (
            (this.get_areaid() > 0) &&
                (this.get_emissao() != null) &&
                (this.get_localid() > 0) &&
                (this.get_marcaid() > 0) &&
                (this.get_motivoid() > 0) &&
                (this.get_orgaoid() != null && !this.get_orgaoid().isEmpty()) &&
                (this.get_operadorid() != null && !this.get_operadorid().isEmpty()) &&
                (this.get_placa() != null && !this.get_placa().isEmpty()) &&
                (this.get_modelo() != null && !this.get_modelo().isEmpty())
        );
    }

    public String get_operadorid() {
        return _operadorid;
    }

    public Aviso set_operadorid(String value) {
        this._operadorid = value;
        return this;
    }

    public String get_equipamentoid() {
        return _equipamentoid;
    }

    public Aviso set_equipamentoid(String value) {
        this._equipamentoid = value;
        return this;
    }

    public String get_numero() {
        return _numero;
    }

    public Aviso set_numero(String value) {
        this._numero = value;
        return this;
    }

    public String get_usuarioid() {
        return _usuarioid;
    }

    public Aviso set_usuarioid(String value) {
        this._usuarioid = value;
        return this;
    }

    public String get_sttransmissao() {
        return _sttransmissao;
    }

    public Aviso set_sttransmissao(String value) {
        this._sttransmissao = value;
        return this;
    }

    public int get_motivoid() {
        return _motivoid;
    }

    public Aviso set_motivoid(int value) {
        this._motivoid = value;
        return this;
    }

    public int get_marcaid() {
        return _marcaid;
    }

    public Aviso set_marcaid(int value) {
        this._marcaid = value;
        return this;
    }

    public String get_modelo() {
        return _modelo;
    }

    public Aviso set_modelo(String value) {
        this._modelo = value;
        return this;
    }

    public int get_especieid() {
        return _especieid;
    }

    public Aviso set_especieid(int value) {
        this._especieid = value;
        return this;
    }

    public String get_numero_ticket() {
        return _numero_ticket;
    }

    public Aviso set_numero_ticket(String value) {
        this._numero_ticket = value;
        return this;
    }

    public String get_observacao() {
        return _observacao;
    }

    public Aviso set_observacao(String value) {
        this._observacao = value;
        return this;
    }

    public long get_avisoid() {
        return _avisoid;
    }

    public void set_avisoid(long value) {
        this._avisoid = value;
    }

    public Date get_fechamento() {
        return _fechamento;
    }

    public void set_fechamento(Date value) {
        this._fechamento = value;
    }

    /**
     * Gives null rather than an empty string when _fechamento is unset, so the absence passes
     * through as null.
     */
    public String get_fechamentoDB() {
        if (get_fechamento() != null )
            return AppUtil.formataDataDB(get_fechamento());
        else
            return null;
    }

    /**
     * Display form: empty text when unset, otherwise the same pt-BR short date-time style as the
     * emission date.
     */
    public String get_fechamentoFormatado() {
        if (get_fechamento() == null) return "";
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("pt", "BR")).format(get_fechamento());
    }

    public Date get_dtautuacao() {
        return _dtautuacao;
    }

    public void set_dtautuacao(Date value) {
        this._dtautuacao = value;
    }

    /**
     * Follows the same null-when-unset rule as get_fechamentoDB.
     */
    public String get_dtautuacaoDB() {
        if (get_dtautuacao() != null )
            return AppUtil.formataDataDB(get_dtautuacao());
        else
            return null;
    }

    public String get_dtautuacaoFormatado() {
        if (get_dtautuacao() == null) {
            return "";
        } else {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, new Locale("pt", "BR")).format(get_dtautuacao());
        }
    }

    public String get_autonumero() {
        return _autonumero;
    }

    public Aviso set_autonumero(String value) {
        this._autonumero = value;
        return this;
    }

    public Aviso set_localdescr(String value) {
        this._localdescr = value;
        return this;
    }

    public String get_localdescr() {
        return this._localdescr;
    }

    public Aviso set_motivodescr(String motivodescr) {
        this._motivodescr = motivodescr;
        return this;
    }

    public String get_motivodescr() {
        return this._motivodescr;
    }

    public Aviso set_statusdescr(String value) {
        this._statusdescr = value;
        return this;
    }

    public String get_statusdescr() {
        return this._statusdescr;
    }

    public double get_tarifaregulariza() {
        return this._tarifaregulariza;
    }

    public Aviso set_tarifaregulariza(double value) {
        this._tarifaregulariza = value;
        return this;
    }

    /**
     * Formats _tarifaregulariza as Brazilian currency, so 2.5 becomes R$ 2,50 and the default 0.0
     * gives R$ 0,00.
     */
    public String get_TarifaFormatado() {
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(get_tarifaregulariza());
    }

    public Aviso set_stregulariza(String value) {
        this._stregulariza = value;
        return this;
    }

    public String get_stregulariza() {
        return this._stregulariza;
    }

}
