/*
 * Pairs a Vaga with the Tarifa that applies to it, together with the local and area ids and names.
 * The ids are boxed Long, so their getters return null until the setters, which take a primitive
 * long, have run.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

public class VagaTarifa {
    private Long _localID;
    private String _localNome;
    private Long _areaID;
    private String _areaNome;
    private Vaga _vaga;
    private Tarifa _tarifa;

    public void set_localID(long _localID) {
        this._localID = _localID;
    }

    public void set_areaID(long _areaID) {
        this._areaID = _areaID;
    }

    public void set_areaNome(String _areaNome) {
        this._areaNome = _areaNome;
    }

    public void set_tarifa(Tarifa _tarifa) {
        this._tarifa = _tarifa;
    }

    public void set_localNome(String _localNome) {
        this._localNome = _localNome;
    }

    public void set_vaga(Vaga _vaga) {
        this._vaga = _vaga;
    }

    public Tarifa getTarifa(){
        return _tarifa;
    }

    @Override
    public String toString(){
        // Needs both vaga and tarifa to be set. For example, vagaID "A3", periodo 2 and unit "H"
        // give "A3 = 2 Hora(s)".
        return this.getVaga().get_vagaID() + " = " + String.valueOf(this.getTarifa().get_periodo()) + " " + Tarifa.get_unidade_descr(this.getTarifa().get_unidade());
    }

    public Vaga getVaga(){
        return _vaga;
    }

    public Long get_localID() {
        return _localID;
    }

    public String get_localNome() {
        return _localNome;
    }

    public Long get_areaID() {
        return _areaID;
    }

    public String get_areaNome() {
        return _areaNome;
    }
}
