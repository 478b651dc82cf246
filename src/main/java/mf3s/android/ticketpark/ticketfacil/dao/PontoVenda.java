/*
 * Point-of-sale record that can be passed between Android components as a Parcelable; its four
 * texts are written and read back in the same fixed order. Coordinates are kept as a single
 * "latitude|longitude" string. That string is parsed on demand into a LatLng, and from that into a
 * Location.
 */
package mf3s.android.ticketpark.ticketfacil.dao;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class PontoVenda implements android.os.Parcelable {

    private String _tipo;
    private String _descricao;
    private String _localizacao;
    private String _latlong;

    public PontoVenda() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would swap field values.
     */
    protected PontoVenda(Parcel in) {
        this._tipo = in.readString();
        this._descricao = in.readString();
        this._localizacao = in.readString();
        this._latlong = in.readString();
    }

    public String get_tipo() {
        return _tipo;
    }

    public PontoVenda set_tipo(String _tipo) {
        this._tipo = _tipo;
        return this;
    }

    public String get_descricao() {
        return _descricao;
    }

    public PontoVenda set_descricao(String _descricao) {
        this._descricao = _descricao;
        return this;
    }

    public String get_localizacao() {
        return _localizacao;
    }

    public PontoVenda set_localizacao(String _localizacao) {
        this._localizacao = _localizacao;
        return this;
    }

    public String get_latlong() {
        return _latlong;
    }

    public PontoVenda set_latlong(String _latlong) {
        this._latlong = _latlong;
        return this;
    }

    /**
     * Splits on a literal pipe, escaped because split takes a regex in which a bare | would split
     * between every character, then parses both parts. For example, "-23.5|-46.6" gives latitude
     * -23.5 and longitude -46.6. Any failure, such as a null string, a missing part or non-numeric
     * text, is swallowed and yields null. Parts after the second are ignored.
     */
    public LatLng getLatLng() {
        LatLng v_latlng = null;

        try {
            String[] v_latlong = this.get_latlong().split("\\|");
            Double v_latitude = Double.valueOf(v_latlong[0]);
            Double v_longitude = Double.valueOf(v_latlong[1]);
            v_latlng = new LatLng(v_latitude, v_longitude);
        } catch (Exception e) {
        }
        return v_latlng;
    }

    /**
     * Returns null when the coordinates cannot be parsed; otherwise returns a Location whose
     * provider name is the description.
     */
    public Location getLocation() {

        LatLng v_latlng;
        Location v_localizacao = null;

        v_latlng = this.getLatLng();
        if (v_latlng == null)
            return null;

        v_localizacao = new Location(this.get_descricao());
        v_localizacao.setLatitude(v_latlng.latitude);
        v_localizacao.setLongitude(v_latlng.longitude);
        return v_localizacao;
    }


    public static final Parcelable.Creator<PontoVenda> CREATOR = new Parcelable.Creator<PontoVenda>() {
        @Override
        public PontoVenda createFromParcel(Parcel in) {
            return new PontoVenda(in);
        }

        @Override
        public PontoVenda[] newArray(int size) {
            return new PontoVenda[size];
        }
    };

    /**
     * Zero because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._tipo);
        dest.writeString(this._descricao);
        dest.writeString(this._localizacao);
        dest.writeString(this._latlong);
    }
}
