/*
 * Reads Orgao records from JsonParser events: each JSON object becomes one Orgao, filled by item
 * and appended on endObject. Identifiers, names, status and hours are kept as text, the two dates
 * are parsed through AppUtil.formataDataDB, and orgao_maxperiodo becomes an Integer.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

/**
 * Parser para os dados do Orgao (praca de estacionamento) via Json
 */
public class OrgaoParser implements JsonParseHandler {

    Orgao _orgao;
    List<Orgao> _list;

    public List<Orgao> getList() { return _list;}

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

        _orgao = new Orgao();

    }

    @Override
    public void endObject() {

        _list.add(_orgao);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("orgao_id")) {
            // orgao_id is kept as text, so unlike the numeric ids in the other parsers, an empty
            // value is stored as "" instead of being skipped.
            _orgao.set_id(value);
        }else
        if(key.equalsIgnoreCase("orgao_nome")) {
            _orgao.set_nome(value);
        }else
        if(key.equalsIgnoreCase("orgao_nomepraca")) {
            _orgao.set_nomepraca(value);
        }else
        if(key.equalsIgnoreCase("orgao_status")) {
            _orgao.set_status(value);
        }else
        if(key.equalsIgnoreCase("orgao_mensagem")) {
            _orgao.set_mensagem(value);
        }else
        if(key.equalsIgnoreCase("orgao_hrinicio")) {
            // The start and end hours are stored as sent, with no time parsing.
            _orgao.set_hrinicio(value);
        }else
        if(key.equalsIgnoreCase("orgao_hrtermino")) {
            _orgao.set_hrtermino(value);
        }else
        if(key.equalsIgnoreCase("orgao_update")) {
            try {
                // Unparseable update or vertermo text is ignored: the ParseException is swallowed
                // and the field is not set by this call.
                _orgao.set_update(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("orgao_vertermo")) {
            try {
                _orgao.set_vertermo(AppUtil.formataDataDB(value));
            } catch (ParseException e) {}
        }else
        if(key.equalsIgnoreCase("orgao_maxperiodo")) {
            // Integer.valueOf needs plain integer text, such as "120". Empty text from JSON null
            // leaves the limit unset.
            if(!value.isEmpty()) _orgao.set_maxperiodo(Integer.valueOf(value));
        }else
        if(key.equalsIgnoreCase("orgao_regulariza")) {
            _orgao.set_regulariza(value);
        }

    }

}
