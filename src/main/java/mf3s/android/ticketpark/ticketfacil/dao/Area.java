/*
 * Mutable record for one area: a numeric id, a name, a numeric _tarifaID, a status and an
 * _orgaoid. Each field has a setter that returns this, so several set calls can be chained on one
 * object.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

public class Area {

    private long _ID;
    private String _nome;
    private long _tarifaID;
    private String _status;
    private String _orgaoid;

    public long get_ID() { return _ID; }

    public Area set_ID(long value) {
        this._ID = value;
        return this;
    }

    public String get_nome() {
        return _nome;
    }

    public Area set_nome(String value) {
        this._nome = value;
        return this;
    }

    public long get_tarifaID() {
        return _tarifaID;
    }

    public Area set_tarifaID(long value) {
        this._tarifaID = value;
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Area set_status(String value) {
        this._status = value;
        return this;
    }

    /**
     * Yields just the name, so string concatenation or String.valueOf on an Area shows the name.
     * When no name was set, this returns null.
     */
    @Override
    public String toString() {
        return get_nome();
    }

    public String get_orgaoid() {
        return _orgaoid;
    }

    public Area set_orgaoid(String orgaoid) {
        _orgaoid = orgaoid;
        return this;
    }
}
