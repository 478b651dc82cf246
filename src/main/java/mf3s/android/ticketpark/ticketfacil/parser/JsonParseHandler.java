package mf3s.android.ticketpark.ticketfacil.parser;

/**
 * Eventos disparados pelo JsonParser durante a leitura de uma resposta Json
 * (no estilo do DefaultHandler do SAX).
 */
public interface JsonParseHandler {

    /* Inicio da leitura: chamado uma unica vez */
    void startDocument();

    /* Inicio e fim de um array Json */
    void startArray();

    void endArray();

    /* Inicio e fim de um objeto Json */
    void startObject();

    void endObject();

    /* Nova chave de um objeto (antes do valor) */
    void startItem(String item);

    /* Chave com valor primitivo, sempre como texto (null vira "") */
    void item(String key, String value);

}
