/*
 * Mutable record for one place, linked to an area through _areaID. Most setters return this for
 * chaining, but set_orgaoid and set_mapaarea return void.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

public class Localidade {

    private long _ID;
    private String _local;
    private long _areaID;
    private String _status;
    private String _orgaoid;

    private String _mapaarea;

    public long get_ID() { return _ID; }

    public Localidade set_ID(long value) {
        this._ID = value;
        return this;
    }

    public String get_local() {
        return _local;
    }

    public Localidade set_local(String value) {
        this._local = value;
        return this;
    }

    public long get_areaID() {
        return _areaID;
    }

    public Localidade set_areaID(long value) {
        this._areaID = value;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Localidade set_status(String value) {
        this._status = value;
        return this;
    }

    /**
     * Shows just _local, so converting a Localidade to text gives the place text, or null if it
     * was never set.
     */
    @Override
    public String toString() {
        return get_local();
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    public void set_orgaoid(String _orgaoid) {
        this._orgaoid = _orgaoid;
    }

    public String get_mapaarea() {
        return _mapaarea;
    }

    public void set_mapaarea(String _mapaarea) {
        this._mapaarea = _mapaarea;
    }

}
