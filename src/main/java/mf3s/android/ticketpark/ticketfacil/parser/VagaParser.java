/*
 * Collects Vaga objects from JSON parse callbacks. Each startObject creates a new Vaga, item sets
 * its fields, and endObject appends it to the list that startDocument creates.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Vaga;

public class VagaParser implements JsonParseHandler {

    Vaga _vaga;

    /**
     * Null until startDocument runs.
     */
    public List<Vaga> getList() { return _list;}

    List<Vaga> _list;

    @Override
    public void startDocument() { _list = new ArrayList<>(); }

    @Override
    public void startArray() {

    }

    @Override
    public void endArray() {

    }

    @Override
    public void startObject() {

        _vaga = new Vaga();

    }

    @Override
    public void endObject() {

        _list.add(_vaga);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        // Only the local id is numeric, and an empty or non-numeric value throws
        // NumberFormatException; vaga_id itself stays text. Keys match case-insensitively and
        // others are ignored.
        if(key.equalsIgnoreCase("vaga_localid")) {
            _vaga.set_localID(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("vaga_id")) {
            _vaga.set_vagaID(value);
        }else
        if(key.equalsIgnoreCase("vaga_tipo")) {
            _vaga.set_tipo(value);
        }else
        if(key.equalsIgnoreCase("vaga_veiculo")) {
            _vaga.set_veiculo(value);
        }else
        if(key.equalsIgnoreCase("vaga_obs")) {
            _vaga.set_obs(value);
        }else
        if(key.equalsIgnoreCase("vaga_latlong")) {
            _vaga.set_latlong(value);
        }else
        if(key.equalsIgnoreCase("vaga_status")) {
            _vaga.set_status(value);
        }else
        if(key.equalsIgnoreCase("vaga_placa")) {
            _vaga.set_placa(value);
        }

    }

}
