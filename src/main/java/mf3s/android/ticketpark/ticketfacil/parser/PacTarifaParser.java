/*
 * Collects credit packages from JsonParser events: each JSON object yields one PacTarifa, which
 * startObject creates, item fills, and endObject appends. Ids, quantity and amounts are converted
 * to numbers only when their text is not empty. The orgao, discount type, destination and status
 * stay as text.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.PacTarifa;

/**
 * Parser para os Pacotes de Credito (pacotes de tarifa) via Json
 */
public class PacTarifaParser implements JsonParseHandler {

    PacTarifa _pacote;
    List<PacTarifa> _list;

    public List<PacTarifa> getList() { return _list;}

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

        _pacote = new PacTarifa();

    }

    @Override
    public void endObject() {

        _list.add(_pacote);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("pac_id")) {
            if(!value.isEmpty()) _pacote.set_id(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_orgaoid")) {
            _pacote.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("pac_tarifaid")) {
            if(!value.isEmpty()) _pacote.set_tarifaid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_qtde")) {
            // The quantity must be integer text: "10" gives 10, while "10.0" makes Integer.valueOf
            // throw NumberFormatException out of the parse.
            if(!value.isEmpty()) _pacote.set_qtde(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_valor")) {
            // Amounts use Double.valueOf, so both "25" and "25.5" are accepted. They are stored as
            // sent; pac_valorliq is read from the reply, not computed here from valor and
            // desconto.
            if(!value.isEmpty()) _pacote.set_valor(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_desconto")) {
            if(!value.isEmpty()) _pacote.set_desconto(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_tipodesc")) {
            _pacote.set_tipodesc(value);
        }else
        if(key.equalsIgnoreCase("pac_valorliq")) {
            if(!value.isEmpty()) _pacote.set_valorliq(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("pac_destino")) {
            _pacote.set_destino(value);
        }else
        if(key.equalsIgnoreCase("pac_status")) {
            _pacote.set_status(value);
        }

    }

}
