/*
 * Flattens a server reply into key/value pairs. It ignores array and object structure and adds a
 * Retorno for each primitive value JsonParser reports, in the order reported. For the sample
 * reply, the list holds OK=12 followed by the ACCESSKEY pair.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser para o retorno das operacoes (OK, ERRO, MSG, ACCESSKEY...):
 * cada par chave/valor de qualquer objeto vira um Retorno.
 * Ex.: [{"retorno":[{"OK":"12"},{"ACCESSKEY":"..."}]}]
 */
public class RetornoParser implements JsonParseHandler {

    /**
     * Par chave/valor retornado pelo servidor
     */
    public static class Retorno {

        private String _chave;
        private String _valor;

        public Retorno(String chave, String valor) {
            _chave = chave;
            _valor = valor;
        }

        public String getChave() { return _chave;}

        public String getValor() { return _valor;}

        @Override
        public String toString() { return _chave + "=" + _valor; }
    }

    /**
     * A primitive inside an array arrives with the array's key, or with "" at the root, so it also
     * becomes a Retorno.
     */
    List<Retorno> _list;

    public List<Retorno> getList() { return _list;}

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

    }

    @Override
    public void endObject() {

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        // Covers an item arriving before startDocument, so the list is never null when an entry is
        // added.
        if (_list == null) _list = new ArrayList<>();
        _list.add(new Retorno(key, value == null ? "" : value));

    }

}
