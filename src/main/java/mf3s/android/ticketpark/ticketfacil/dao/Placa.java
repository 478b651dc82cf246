/*
 * Mutable record for one plate linked to a user id. It stores the plate in upper case and presents
 * it through AppUtil.formataPlaca, which toString also uses.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class Placa {

    private long _id;
    private String _placa;
    private String _status;
    private long _usuarioid;

    public long get_id() { return _id; }

    public Placa set_id(long value) {
        this._id = value;
        return this;
    }

    public String get_placa() {
        return _placa;
    }

    /**
     * Upper-cases with the default locale, so "abc1234" is stored as "ABC1234". A null value
     * throws NullPointerException.
     */
    public Placa set_placa(String value) {
        this._placa = value.toUpperCase();
        return this;
    }

    public String get_status() {
        return _status;
    }

    public Placa set_status(String value) {
        this._status = value;
        return this;
    }

    public long get_usuarioid() {
        return _usuarioid;
    }

    public Placa set_usuarioid(long value) {
        this._usuarioid = value;
        return this;
    }

    @Override
    public String toString() {
        return get_placa_formatado();
    }

    public String get_placa_formatado() {
        return AppUtil.formataPlaca(get_placa());
    }

}
