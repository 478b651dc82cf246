/*
 * Builds a list of Area entries from the events JsonParser emits. startDocument creates the list,
 * each JSON object starts a new Area that item fills key by key, and endObject appends it. Array
 * events are ignored.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Area;

/**
 * Parser para as Areas de estacionamento via Json
 */
public class AreaParser implements JsonParseHandler {

    /**
     * Entity being filled; startObject replaces it and endObject appends whatever it currently
     * holds.
     */
    Area _area;
    List<Area> _list;

    public List<Area> getList() { return _list;}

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

        _area = new Area();

    }

    @Override
    public void endObject() {

        _list.add(_area);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("area_id")) {
            // Empty text, which is how JsonParser passes JSON null, leaves the id unset. Text that
            // is not an integer, such as "3.5", makes Long.valueOf throw and stops the parse.
            if(!value.isEmpty()) _area.set_ID(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("area_orgaoid")) {
            _area.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("area_nome")) {
            _area.set_nome(value);
        }else
        if(key.equalsIgnoreCase("area_tarifaid")) {
            if(!value.isEmpty()) _area.set_tarifaID(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("area_status")) {
            _area.set_status(value);
        }

    }

}
