/*
 * Reads the Orgao's tariffs from JsonParser events into a list, one Tarifa per JSON object, which
 * startObject creates, item fills, and endObject appends. Keys match without case, unknown keys
 * are skipped, and numeric fields are converted only when their text is not empty.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Tarifa;

/**
 * Parser para as Tarifas do Orgao via Json
 */
public class TarifaParser implements JsonParseHandler {

    Tarifa _tarifa;
    List<Tarifa> _list;

    public List<Tarifa> getList() { return _list;}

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

        _tarifa = new Tarifa();

    }

    @Override
    public void endObject() {

        _list.add(_tarifa);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("tarifa_id")) {
            if(!value.isEmpty()) _tarifa.set_id(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("tarifa_orgaoid")) {
            _tarifa.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("tarifa_unidade")) {
            _tarifa.set_unidade(value);
        }else
        if(key.equalsIgnoreCase("tarifa_periodo")) {
            // Period and maximum quantity need integer text: "60" becomes 60, but "60.0" throws
            // NumberFormatException and ends the parse.
            if(!value.isEmpty()) _tarifa.set_periodo(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("tarifa_valor")) {
            // Double.valueOf accepts the JSON number text, so "2.5" gives 2.5.
            if(!value.isEmpty()) _tarifa.set_valor(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("tarifa_status")) {
            _tarifa.set_status(value);
        }else
        if(key.equalsIgnoreCase("tarifa_qtdemaxima")) {
            if(!value.isEmpty()) _tarifa.set_qtdemaxima(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("tarifa_descricao")) {
            _tarifa.set_descricao(value);
        }

    }

}
