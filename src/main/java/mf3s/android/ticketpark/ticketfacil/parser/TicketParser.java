/*
 * Builds a list of Ticket objects from streaming JSON parse callbacks. startDocument creates the
 * list, and each startObject begins a fresh Ticket held in _ticket. item calls copy matching
 * key/value pairs into that ticket, and endObject appends it to the list. So startDocument must
 * come first, and a record's items must arrive between its startObject and endObject. Array and
 * item-start events are ignored, and getList returns the accumulated tickets afterwards.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

/**
 * Parser para Tickets emitidos e listados via Json
 */
public class TicketParser implements JsonParseHandler {

    /**
     * The Ticket currently being filled; it is replaced on every startObject.
     */
    Ticket _ticket;
    List<Ticket> _list;

    /**
     * Returns null until startDocument has run.
     */
    public List<Ticket> getList() { return _list;}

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

        // Each object starts a new Ticket, so field values never carry over from one record to the
        // next.
        _ticket = new Ticket();

    }

    @Override
    public void endObject() {

        // Appends the instance that item filled; a second endObject without a startObject in
        // between would add the same ticket twice.
        _list.add(_ticket);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        // Keys match case-insensitively and unknown keys are ignored. Numeric fields skip empty
        // strings and keep the Ticket's default value. Any other non-numeric text makes valueOf
        // throw NumberFormatException out to the caller.
        if(key.equalsIgnoreCase("ticket_id")) {
            if(!value.isEmpty()) _ticket.set_ticketid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_operadorid")) {
            _ticket.set_operadorid(value);
        }else
        if(key.equalsIgnoreCase("ticket_equiptoid")) {
            _ticket.set_equipamentoid(value);
        }else
        if(key.equalsIgnoreCase("ticket_areaid")) {
            if(!value.isEmpty()) _ticket.set_areaid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_localid")) {
            if(!value.isEmpty()) _ticket.set_localid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_tarifaid")) {
            if(!value.isEmpty()) _ticket.set_tarifaid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_vaga")) {
            _ticket.set_vagaid(value);
        }else
        if(key.equalsIgnoreCase("ticket_unidade")) {
            _ticket.set_unidade(value);
        }else
        if(key.equalsIgnoreCase("ticket_periodo")) {
           if(!value.isEmpty()) _ticket.set_periodo(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_quantidade")) {
            if(!value.isEmpty()) _ticket.set_quantidade(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_tarifa")) {
            if(!value.isEmpty()) _ticket.set_tarifa(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_usuarioid")) {
            _ticket.set_usuarioid(value);
        }else
        if(key.equalsIgnoreCase("ticket_usuefacil")) {
            if(!value.isEmpty()) _ticket.set_usuefacil(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_numero")) {
            _ticket.set_numero(value);
        }else
        if(key.equalsIgnoreCase("ticket_placa")) {
            _ticket.set_placa(value);
        }else
        if(key.equalsIgnoreCase("ticket_emissao")) {
            try {
                // Parses the yyyy-MM-dd HH:mm:ss form; a value that does not parse is dropped and
                // leaves the emission date unset.
                _ticket.set_emissao(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("ticket_validade")) {
            try {
                _ticket.set_validade(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("ticket_valor")) {
            if(!value.isEmpty()) _ticket.set_valor(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("ticket_status")) {
            _ticket.set_status(value);
        }else
        if(key.equalsIgnoreCase("ticket_orgaoid")) {
            _ticket.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("VALIDO")) {
            _ticket.set_stValidade(value);
        }else
        if(key.equalsIgnoreCase("ticket_usuemail")) {
            _ticket.set_usuemail(value);
        }else
        if(key.equalsIgnoreCase("ticket_usucelular")) {
            _ticket.set_usucelular(value);
        }

    }

}
