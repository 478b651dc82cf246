/*
 * Builds a list of Localidade entries from JsonParser events, one entry per JSON object:
 * startObject creates it, item fills it, and endObject appends it. local_id and local_areaid
 * become Long values; the other known keys are stored as text.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Localidade;

/**
 * Parser para as Localidades (logradouros) das Areas via Json
 */
public class LocalidadeParser implements JsonParseHandler {

    Localidade _localidade;
    List<Localidade> _list;

    public List<Localidade> getList() { return _list;}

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

        _localidade = new Localidade();

    }

    @Override
    public void endObject() {

        _list.add(_localidade);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("local_id")) {
            if(!value.isEmpty()) _localidade.set_ID(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("local_orgaoid")) {
            _localidade.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("local_nome")) {
            // The local_nome key feeds set_local, not a setter with the same suffix.
            _localidade.set_local(value);
        }else
        if(key.equalsIgnoreCase("local_areaid")) {
            // Skipped on empty text, which is how JSON null arrives, so the area link stays unset
            // in that case.
            if(!value.isEmpty()) _localidade.set_areaID(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("local_status")) {
            _localidade.set_status(value);
        }else
        if(key.equalsIgnoreCase("local_mapaarea")) {
            // Stored exactly as received, with no parsing.
            _localidade.set_mapaarea(value);
        }

    }

}
