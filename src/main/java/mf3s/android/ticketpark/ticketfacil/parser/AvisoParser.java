/*
 * Turns the events from JsonParser into a list of Aviso entries, one per JSON object: startObject
 * creates the entry, item copies each known key into it, and endObject appends it. Keys are
 * compared without case, unknown keys are dropped, and a repeated key overwrites the earlier
 * value. Ids and codes become numbers, the four dates go through AppUtil.formataDataDB, and
 * everything else is stored as text.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Aviso;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

/**
 * Parser para os Avisos (notificacoes de irregularidade) de uma placa via Json.
 * aviso_id e o id do aviso no servidor (enviado de volta na regularizacao).
 */
public class AvisoParser implements JsonParseHandler {

    Aviso _aviso;
    /**
     * startDocument creates this list anew, so a second parse with the same handler starts empty;
     * it is null before any parse.
     */
    List<Aviso> _list;

    public List<Aviso> getList() { return _list;}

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

        _aviso = new Aviso();

    }

    @Override
    public void endObject() {

        _list.add(_aviso);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("aviso_id")) {
            // Numeric fields are set only for non-empty text, because JsonParser turns JSON null
            // into "". A number such as 12 arrives as "12" and becomes 12L, while text that is not
            // an integer throws NumberFormatException out of item.
            if(!value.isEmpty()) _aviso.set_avisoid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_numero")) {
            _aviso.set_numero(value);
        }else
        if(key.equalsIgnoreCase("aviso_orgaoid")) {
            _aviso.set_orgaoid(value);
        }else
        if(key.equalsIgnoreCase("aviso_placa")) {
            _aviso.set_placa(value);
        }else
        if(key.equalsIgnoreCase("aviso_areaid")) {
            if(!value.isEmpty()) _aviso.set_areaid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_localid")) {
            if(!value.isEmpty()) _aviso.set_localid(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_vagaid")) {
            // Unlike aviso_areaid and aviso_localid, aviso_vagaid is kept as text without
            // conversion, so an empty value is stored as "" instead of being skipped.
            _aviso.set_vagaid(value);
        }else
        if(key.equalsIgnoreCase("aviso_localref")) {
            _aviso.set_localref(value);
        }else
        if(key.equalsIgnoreCase("aviso_localdescr")) {
            _aviso.set_localdescr(value);
        }else
        if(key.equalsIgnoreCase("aviso_usuarioid")) {
            _aviso.set_usuarioid(value);
        }else
        if(key.equalsIgnoreCase("aviso_operadorid")) {
            _aviso.set_operadorid(value);
        }else
        if(key.equalsIgnoreCase("aviso_equipamentoid")) {
            _aviso.set_equipamentoid(value);
        }else
        if(key.equalsIgnoreCase("aviso_emissao")) {
            try {
                // Date text that formataDataDB cannot parse is dropped silently: the
                // ParseException is caught, this field is not set by the call, and the rest of the
                // object is still read. Empty text from JSON null also goes through formataDataDB.
                _aviso.set_emissao(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("aviso_limite")) {
            try {
                _aviso.set_limite(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("aviso_fechamento")) {
            try {
                _aviso.set_fechamento(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("aviso_dtautuacao")) {
            try {
                _aviso.set_dtautuacao(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("aviso_autonumero")) {
            _aviso.set_autonumero(value);
        }else
        if(key.equalsIgnoreCase("aviso_motivoid")) {
            // The motivo, marca and especie ids use Integer.valueOf, so a value beyond the int
            // range, such as "3000000000", throws instead of being stored.
            if(!value.isEmpty()) _aviso.set_motivoid(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_motivodescr")) {
            _aviso.set_motivodescr(value);
        }else
        if(key.equalsIgnoreCase("aviso_marcaid")) {
            if(!value.isEmpty()) _aviso.set_marcaid(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_modelo")) {
            _aviso.set_modelo(value);
        }else
        if(key.equalsIgnoreCase("aviso_especieid")) {
            if(!value.isEmpty()) _aviso.set_especieid(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_numero_ticket")) {
            _aviso.set_numero_ticket(value);
        }else
        if(key.equalsIgnoreCase("aviso_observacao")) {
            _aviso.set_observacao(value);
        }else
        if(key.equalsIgnoreCase("aviso_status")) {
            _aviso.set_status(value);
        }else
        if(key.equalsIgnoreCase("aviso_statusdescr")) {
            _aviso.set_statusdescr(value);
        }else
        if(key.equalsIgnoreCase("aviso_tarifaregulariza")) {
            // Double.valueOf accepts both the decimal number text JsonParser produces, such as
            // "4.5", and integer text, such as "4".
            if(!value.isEmpty()) _aviso.set_tarifaregulariza(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("aviso_stregulariza")) {
            _aviso.set_stregulariza(value);
        }

    }

}
