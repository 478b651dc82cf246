/*
 * Builds a list of Usuario objects from the same JSON callback sequence as the ticket parser.
 * startDocument creates the list, startObject starts a new Usuario, item fills its fields by key,
 * and endObject appends it.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class UsuarioParser implements JsonParseHandler {

    Usuario _usuario;

    /**
     * Null until startDocument runs.
     */
    public List<Usuario> getList() { return _list;}

    List<Usuario> _list;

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

        _usuario = new Usuario();

    }

    @Override
    public void endObject() {

        _list.add(_usuario);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        // Keys compare case-insensitively and unknown keys are skipped. The numeric fields here
        // have no empty-string guard, so an empty or non-numeric usuario_id or usuario_saldo
        // throws NumberFormatException out of item.
        if(key.equalsIgnoreCase("usuario_id")) {
            _usuario.set_id(Long.valueOf(value));
        }else
        if(key.equalsIgnoreCase("usuario_nome")) {
            _usuario.set_nome(value);
        }else
        if(key.equalsIgnoreCase("usuario_cpfcnpj")) {
            _usuario.set_cpfcnpj(value);
        }else
        if(key.equalsIgnoreCase("usuario_email")) {
            _usuario.set_email(value);
        }else
        if(key.equalsIgnoreCase("usuario_celular")) {
            _usuario.set_celular(value);
        }else
        if(key.equalsIgnoreCase("usuario_senha")) {
            _usuario.set_senha(value);
        }else
        if(key.equalsIgnoreCase("usuario_status")) {
            _usuario.set_status(value);
        }else
        if(key.equalsIgnoreCase("usuario_tipo")) {
            _usuario.set_tipo(value);
        }else
        if(key.equalsIgnoreCase("usuario_saldo")) {
            _usuario.set_saldo(Double.valueOf(value));
        }else
        if(key.equalsIgnoreCase("usuario_aceitetermo")) {
            try {
                // Uses the shared AppUtil.DATE_FORMAT pattern yyyy-MM-dd HH:mm:ss; an unparsable
                // value leaves the acceptance date unset.
                _usuario.set_aceitetermo(AppUtil.DATE_FORMAT.parse(value));
            } catch (ParseException e) {
            }
        }

    }

}
