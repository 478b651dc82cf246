/*
 * Represents one ticket: the area, rate and spot ids it refers to, how many periods were bought,
 * its issue, expiry and closing times, and the payer and transmission fields. Setting the unit,
 * period, rate price, issue time or quantity calls calculo, which recomputes the expiry (validade)
 * and the total (valor) from the current fields. Those two values therefore stay derived unless
 * they are set directly afterwards. Other methods turn status codes into Portuguese labels, format
 * values as pt-BR currency or date text, or pass dates to AppUtil; isValido checks that the fields
 * a complete ticket needs are filled.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Ticket {
    private long _id;
    private long _areaid;
    private long _localid;
    private long _tarifaid;
    private String _unidade;
    private int _periodo;
    private int _quantidade;
    private double _tarifa;
    private int _fpagto;
    private double _valor;
    private String _vagaid;
    /**
     * The issue time defaults to the moment the object is created, so calculo has a start time
     * even before set_emissao is called.
     */
    private Date _emissao = new Date();
    private Date _validade;
    private String _status = null;
    private String _orgaoid;
    private String _operadorid;
    private String _equipamentoid;
    private String _placa;
    private String _numero = "";
    private String _usuarioid = null;
    private String _usucelular;
    private long _usuefacil;
    private String _usuemail;
    private String _sttransmissao = null;
    private long _ticketid;
    /**
     * Zero means no alarm; get_descralarme shows it as "off".
     */
    private int _tempoalarme = 0;
    private Date _fechamento;
    private String _stValidade;

    public long get_id() {
        return _id;
    }

    public Ticket set_id(long id) {
        this._id = id;
        return this;
    }

    public long get_areaid() {
        return _areaid;
    }

    public Ticket set_areaid(long areaid) {
        this._areaid = areaid;
        return this;
    }

    public long get_localid() {
        return _localid;
    }

    public Ticket set_localid(long localid) {
        this._localid = localid;
        return this;
    }

    public String get_vagaid() {
        return _vagaid;
    }

    public long get_tarifaid() {
        return _tarifaid;
    }

    public Ticket set_tarifaid(long _tarifaid) {
        this._tarifaid = _tarifaid;
        return this;
    }

    public void set_vagaid(String vagaid) {
        this._vagaid = vagaid;
    }

    public String get_unidade() {
        return _unidade;
    }

    public Ticket set_unidade(String unidade) {
        this._unidade = unidade;
        calculo();
        return this;
    }

    public int get_periodo() {
        return _periodo;
    }

    public Ticket set_periodo(int periodo) {
        this._periodo = periodo;
        calculo();
        return this;
    }

    public double get_tarifa() {
        return _tarifa;
    }

    public Ticket set_tarifa(double tarifa) {
        this._tarifa = tarifa;
        calculo();
        return this;
    }

    public int get_fpagto() {
        return _fpagto;
    }

    public void set_fpagto(int _fpagto) {
        this._fpagto = _fpagto;
    }

    public double get_valor() {
        return _valor;
    }

    /**
     * Overwrites the computed total, but the next call to any setter that runs calculo replaces it
     * again with tarifa times quantidade.
     */
    public Ticket set_valor(double _valor) {
        this._valor = _valor;
        return this;
    }

    public Date get_emissao() {
        return _emissao;
    }

    public Ticket set_emissao(Date emissao) {
        this._emissao = emissao;
        calculo();
        return this;
    }

    public Date get_validade() {
        return _validade;
    }

    /**
     * Like set_valor, this value is replaced the next time calculo runs.
     */
    public Ticket set_validade(Date validade) {
        this._validade = validade;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Ticket set_status(String status) {
        this._status = status;
        return this;
    }

    /**
     * Maps R, E and C to Registrado, Emitido and Cancelado and returns other codes unchanged. A
     * null status throws, because equals is called on it.
     */
    public static String get_status_descr(String status) {
        if (status.equals("R")) {
            status = "Registrado";
        } else if (status.equals("E")) {
            status = "Emitido";
        } else if (status.equals("C")) {
            status = "Cancelado";
        }
        return status;
    }

    /**
     * Formats the total as Brazilian real currency with a decimal comma, so 7.5 becomes R$ 7,50.
     */
    public String get_ValorFormatado() {
        Locale ptBr = new Locale("pt", "BR");
        return NumberFormat.getCurrencyInstance(ptBr).format(this.get_valor());

    }

    /**
     * Returns an empty string rather than null when there is no issue time; otherwise it uses the
     * short date and short time style of the pt-BR locale.
     */
    public String get_EmissaoFormatado() {
        if (this.get_emissao() == null) return "";
        DateFormat dt = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT,
                new Locale("pt", "BR")
        );
        return dt.format(this.get_emissao());
    }

    public String get_ValidadeFormatado() {
        if (this.get_validade() == null) return "";
        DateFormat dt = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT,
                new Locale("pt", "BR")
        );
        return dt.format(this.get_validade());
    }

    /**
     * These four methods only pick which date to pass; the database and post text formats come
     * from AppUtil.
     */
    public String get_EmissaoDB() {
        return AppUtil.formataDataDB(this.get_emissao());
    }

    public String get_ValidadeDB() {
        return AppUtil.formataDataDB(this.get_validade());
    }

    public String get_EmissaoPost() {
        return AppUtil.formataDataPost(this.get_emissao());
    }

    public String get_ValidadePost() {
        return AppUtil.formataDataPost(this.get_validade());
    }

    /**
     * Starts from the issue time, or from the current time when emissao is null, and adds periodo
     * times quantidade: in hours when the unit is "H", and in minutes for any other unit,
     * including null. Example: emissao 10:00, unit "H", periodo 2 and quantidade 3 give validade
     * 16:00, and a tarifa of 2.50 gives a total of 7.50. While quantidade is still 0, validade
     * equals the start time and valor is 0.
     */
    private void calculo() {

        Calendar fimdata = Calendar.getInstance();

        if (this.get_emissao() != null) {
            fimdata.setTime((Date) this.get_emissao().clone());
        }
        int tipocalendar = Calendar.HOUR;
        if (this.get_unidade() != null && this.get_unidade().equals("H")) tipocalendar = Calendar.HOUR;
        else tipocalendar = Calendar.MINUTE;
        fimdata.add(tipocalendar, this.get_periodo() * this.get_quantidade());

        this.set_validade(fimdata.getTime());
        // The total scales only with quantidade, because tarifa is the price of one periodo, as
        // get_tarifa_descricao shows.
        this.set_valor(this.get_tarifa() * this.get_quantidade());
    }

    public int get_quantidade() {
        return _quantidade;
    }

    public Ticket set_quantidade(int _quantidade) {
        this._quantidade = _quantidade;
        calculo();
        return this;
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    public Ticket set_orgaoid(String _orgaoid) {
        this._orgaoid = _orgaoid;
        return this;
    }

    public String get_placa() {
        return _placa;
    }

    public Ticket set_placa(String _placa) {
        this._placa = _placa;
        return this;
    }

    /**
     * Requires an area id or a rate id, a non-empty orgaoid, placa and unit, and a positive
     * periodo, quantidade and tarifa. Any calculo call sets validade, and when quantidade and
     * tarifa are positive the computed valor is positive too. So the valor check fails only after
     * set_valor has been given zero or less.
     */
    public boolean isValido() {
        return (
                (
                        this.get_areaid()>0 ||
                        this.get_tarifaid()>0
                ) &&
                this.get_emissao()!=null &&
                this.get_orgaoid()!=null && !this.get_orgaoid().isEmpty() &&
                this.get_periodo()>0 &&
                this.get_placa()!=null && !this.get_placa().isEmpty() &&
                this.get_quantidade()>0 &&
                this.get_tarifa()>0 &&
                this.get_unidade()!=null && !this.get_unidade().isEmpty() &&
                this.get_validade()!=null &&
                this.get_valor()>0
        );
    }

    public String get_operadorid() {
        return _operadorid;
    }

    public Ticket set_operadorid(String _operadorid) {
        this._operadorid = _operadorid;
        return this;
    }

    public String get_equipamentoid() {
        return _equipamentoid;
    }

    public Ticket set_equipamentoid(String _equipamentoid) {
        this._equipamentoid = _equipamentoid;
        return this;
    }

    public String get_numero() {
        return _numero;
    }

    public Ticket set_numero(String _numero) {
        this._numero = _numero;
        return this;
    }

    public String get_usuarioid() {
        return _usuarioid;
    }

    public Ticket set_usuarioid(String _usuarioid) {
        this._usuarioid = _usuarioid;
        return this;
    }

    public String get_sttransmissao() {
        return _sttransmissao;
    }

    public Ticket set_sttransmissao(String _sttransmissao) {
        this._sttransmissao = _sttransmissao;
        return this;
    }

    /**
     * For example, tarifa 2.5, periodo 1 and unit "H" give "R$ 2,50 por 1 Hora(s)". A null unit
     * throws inside Tarifa.get_unidade_descr.
     */
    public String get_tarifa_descricao(){
        Locale ptBr = new Locale("pt", "BR");
        String tarifa = NumberFormat.getCurrencyInstance(ptBr).format(this.get_tarifa());
        return tarifa + " por "+String.valueOf(this.get_periodo())+" "+ Tarifa.get_unidade_descr(this.get_unidade());
    }

    public long get_ticketid() {
        return _ticketid;
    }

    public void set_ticketid(long _ticketid) {
        this._ticketid = _ticketid;
    }


    public Date get_fechamento() {
        return _fechamento;
    }

    public void set_fechamento(Date _fechamento) {
        this._fechamento = _fechamento;
    }

    /**
     * Returns null, instead of calling AppUtil, when there is no closing time.
     */
    public String get_fechamentoDB() {
        if (this.get_fechamento() != null) return AppUtil.formataDataDB(this.get_fechamento());
        return null;
    }

    public String get_fechamentoFormatado() {
        DateFormat dt = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT,
                new Locale("pt", "BR")
        );
        return dt.format(this.get_fechamento());
    }

    public String get_stValidade() {
        return _stValidade;
    }

    public Ticket set_stValidade(String _stValidade) {
        this._stValidade = _stValidade;
        return this;
    }

    /**
     * Maps S, N and V to Valido, Invalido and Vencido and returns other codes unchanged.
     * _stValidade has no default, so it must be set before this is called, or equals throws
     * NullPointerException.
     */
    public String get_stValidadeDescr(){
        String st = this._stValidade;
        if (this._stValidade.equals("S"))
        {st = "Valido";}
        else if (this._stValidade.equals("N"))
        {st = "Invalido";}
        else if (this._stValidade.equals("V"))
        {st = "Vencido";}
        return st;
    }

    public String get_usucelular() {
        return _usucelular;
    }

    public Ticket set_usucelular(String _usucelular) {
        this._usucelular = _usucelular;
        return this;
    }

    public long get_usuefacil() {
        return _usuefacil;
    }

    public Ticket set_usuefacil(long _usuefacil) {
        this._usuefacil = _usuefacil;
        return this;
    }

    public String get_usuemail() {
        return _usuemail;
    }

    public Ticket set_usuemail(String _usuemail) {
        this._usuemail = _usuemail;
        return this;
    }

    public int get_tempoalarme() {
        return _tempoalarme;
    }

    public Ticket set_tempoalarme(int _tempoalarme) {
        this._tempoalarme = _tempoalarme;
        return this;
    }

    /**
     * For example, 15 gives "15 min", while zero or a negative value gives "off".
     */
    public String get_descralarme(){
        String alarme = "off";
        if (this._tempoalarme>0) alarme = String.valueOf(this._tempoalarme)+" min";
        return alarme;
    }
}
