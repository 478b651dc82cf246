/*
 * Builds the list of sales points from JsonParser events, one PontoVenda per JSON object, with
 * each of the four known keys stored as text. getList exposes the concrete ArrayList type instead
 * of List.
 */
package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;

import mf3s.android.ticketpark.ticketfacil.dao.PontoVenda;

/**
 * Parser para os Pontos de Venda (revendas e operadores) via Json.
 * A posicao vem em pontovenda_latlong no formato "latitude|longitude".
 */
public class PontoVendaParser implements JsonParseHandler {

    PontoVenda _ponto;
    /**
     * Null until startDocument runs, and replaced on each parse.
     */
    ArrayList<PontoVenda> _list;

    public ArrayList<PontoVenda> getList() { return _list;}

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

        _ponto = new PontoVenda();

    }

    @Override
    public void endObject() {

        _list.add(_ponto);

    }

    @Override
    public void startItem(String item) {}

    @Override
    public void item(String key, String value) {

        if(key.equalsIgnoreCase("pontovenda_tipo")) {
            _ponto.set_tipo(value);
        }else
        if(key.equalsIgnoreCase("pontovenda_descricao")) {
            _ponto.set_descricao(value);
        }else
        if(key.equalsIgnoreCase("pontovenda_localizacao")) {
            _ponto.set_localizacao(value);
        }else
        if(key.equalsIgnoreCase("pontovenda_latlong")) {
            // The latitude|longitude pair is stored whole, without splitting or number conversion,
            // so an empty value is kept as "".
            _ponto.set_latlong(value);
        }

    }

}
