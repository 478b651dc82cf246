package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xml.sax.SAXException;

/**
 * Leitor de respostas Json (org.json da plataforma) que percorre o documento
 * e repassa os eventos ao JsonParseHandler informado:
 * startDocument uma vez; startArray/endArray para cada array;
 * startObject/endObject para cada objeto; startItem para cada chave e
 * item(chave, valor) quando o valor e primitivo. Arrays e objetos dentro
 * de uma chave sao percorridos recursivamente.
 * Json invalido resulta em SAXException (Erro de Conversão de Dados).
 */
public class JsonParser {

    JsonParseHandler _handler;

    public void setHandler(JsonParseHandler handler) { _handler = handler; }

    public void parse(String json) throws SAXException {

        Object raiz = leJson(json);

        _handler.startDocument();
        percorre(null, raiz);

    }

    /* Le o texto: a raiz deve ser um array ou um objeto */
    static Object leJson(String json) throws SAXException {

        try {
            JSONTokener tokener = new JSONTokener(json);
            Object raiz = tokener.nextValue();
            if (!(raiz instanceof JSONArray) && !(raiz instanceof JSONObject)) {
                throw new SAXException("Resposta não é um documento Json");
            }
            return raiz;
        } catch (JSONException e) {
            throw new SAXException("Json inválido: " + e.getMessage(), e);
        }
    }

    /* Valor primitivo como texto: null/JSON null vira "", numero como seu texto */
    static String texto(Object valor) {

        if (valor == null || valor == JSONObject.NULL) {
            return "";
        }
        if (valor instanceof Number) {
            try {
                return JSONObject.numberToString((Number) valor);
            } catch (JSONException e) {
                return String.valueOf(valor);
            }
        }
        return String.valueOf(valor);
    }

    private void percorre(String chave, Object valor) {

        if (valor instanceof JSONArray) {
            JSONArray array = (JSONArray) valor;
            _handler.startArray();
            for (int i = 0; i < array.length(); i++) {
                Object elemento = array.opt(i);
                if (elemento instanceof JSONArray || elemento instanceof JSONObject) {
                    percorre(chave, elemento);
                } else {
                    // primitivo dentro de array: vale pela chave do array
                    _handler.item(chave == null ? "" : chave, texto(elemento));
                }
            }
            _handler.endArray();
        } else
        if (valor instanceof JSONObject) {
            JSONObject objeto = (JSONObject) valor;
            _handler.startObject();
            Iterator<String> chaves = objeto.keys();
            while (chaves.hasNext()) {
                String item = chaves.next();
                Object v = objeto.opt(item);
                _handler.startItem(item);
                if (v instanceof JSONArray || v instanceof JSONObject) {
                    percorre(item, v);
                } else {
                    _handler.item(item, texto(v));
                }
            }
            _handler.endObject();
        }

    }

}
