/*
 * Holds one Vaga record: its ids, type code, vehicle, notes, a latlong string, status code and
 * plate. The string fields default to empty, so toString can join them without null checks; only
 * status starts as null. The static helpers turn one-letter type and status codes into Portuguese
 * labels, and toString uses the type helper.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

public class Vaga {
    private long _ID;
    private long _localID = 0;
    private String _vagaID = "";
    private String _tipo = "";
    private String _veiculo = "";
    private String _obs = "";
    private String _latlong = "";
    private String _status = null;
    private String _placa = "";

    public long get_ID() {
        return _ID;
    }

    public Vaga set_ID(long _ID) {
        this._ID = _ID;
        return this;
    }

    public long get_localID() {
        return _localID;
    }

    public Vaga set_localID(long _localID) {
        this._localID = _localID;
        return this;
    }

    public String get_vagaID() {
        return _vagaID;
    }

    public Vaga set_vagaID(String _vagaID) {
        this._vagaID = _vagaID;
        return this;
    }

    public String get_tipo() {
        return _tipo;
    }

    public Vaga set_tipo(String _tipo) {
        this._tipo = _tipo;
        return this;
    }

    public String get_veiculo() {
        return _veiculo;
    }

    public void set_veiculo(String _veiculo) {
        this._veiculo = _veiculo;
    }

    public String get_obs() {
        return _obs;
    }

    public void set_obs(String _obs) {
        this._obs = _obs;
    }

    public String get_latlong() {
        return _latlong;
    }

    public void set_latlong(String _latlong) {
        this._latlong = _latlong;
    }

    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    /**
     * Maps I, D, G and N to labels. Any other code, including the default empty string, comes back
     * unchanged, and a null code throws.
     */
    public static String get_tipo_descr(String tipo) {
        if (tipo.equals("I")) {
            tipo = "Idoso";
        } else if (tipo.equals("D")) {
            tipo = "Deficiente";
        } else if (tipo.equals("G")) {
            tipo = "Geral";
        } else if (tipo.equals("N")) {
            tipo = "Não Definida";
        }
        return tipo;
    }

    /**
     * Maps L, O and V to Livre, Ocupada and Vencida and passes other codes through unchanged. The
     * field's default is null, and passing null here throws.
     */
    public static String get_status_descr(String status) {
        if (status.equals("L")) {
            status = "Livre";
        } else if (status.equals("O")) {
            status = "Ocupada";
        } else if (status.equals("V")) {
            status = "Vencida";
        }
        return status;
    }

    public String get_placa() {
        return _placa;
    }

    public void set_placa(String _placa) {
        this._placa = _placa;
    }

    @Override
    public String toString(){
        // For example, vagaID "12", tipo "G" and veiculo "Carro" give "Vaga:12 - Geral - Carro". A
        // null tipo throws inside get_tipo_descr.
        return "Vaga:"+this.get_vagaID() +" - "+this.get_tipo_descr(this.get_tipo())+" - "+this.get_veiculo();
    }
}
