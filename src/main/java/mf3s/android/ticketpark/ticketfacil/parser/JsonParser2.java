package mf3s.android.ticketpark.ticketfacil.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Leitor de respostas Json que devolve a arvore em objetos Java simples:
 * List<Object> para arrays, Map<String,Object> (LinkedHashMap, na ordem do
 * documento) para objetos e String para todo valor primitivo (null vira "").
 * Json invalido resulta em SAXException (Erro de Conversão de Dados).
 */
public class JsonParser2 {

    Object _retorno;

    public Object getRetorno() { return _retorno;}

    public void parse(String json) throws SAXException {

        _retorno = null;
        _retorno = converte(JsonParser.leJson(json));

    }

    private Object converte(Object valor) {

        if (valor instanceof JSONArray) {
            JSONArray array = (JSONArray) valor;
            List<Object> lista = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                lista.add(converte(array.opt(i)));
            }
            return lista;
        }
        if (valor instanceof JSONObject) {
            JSONObject objeto = (JSONObject) valor;
            Map<String, Object> mapa = new LinkedHashMap<>();
            Iterator<String> chaves = objeto.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                mapa.put(chave, converte(objeto.opt(chave)));
            }
            return mapa;
        }

        return JsonParser.texto(valor);
    }

}
