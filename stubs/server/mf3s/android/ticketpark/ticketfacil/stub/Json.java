/*
 * Substituto (stand-in) da API do serviço de estacionamento do fabricante
 * (parking-service), que não está disponível aqui. Usado apenas nos testes.
 */
package mf3s.android.ticketpark.ticketfacil.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Leitura e escrita de Json para o servidor substituto.
 * A escrita é própria (mantém a ordem das chaves dos LinkedHashMap);
 * a leitura do arquivo de dados usa o org.json do classpath de testes.
 */
final class Json {

    private Json() {}

    /* Texto Json de Map, List, String, Number, Boolean ou null */
    static String escreve(Object valor) {
        StringBuilder sb = new StringBuilder();
        escreve(sb, valor);
        return sb.toString();
    }

    private static void escreve(StringBuilder sb, Object valor) {

        if (valor == null) {
            sb.append("null");
        } else
        if (valor instanceof Map) {
            sb.append('{');
            boolean primeiro = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
                if (!primeiro) sb.append(',');
                primeiro = false;
                texto(sb, String.valueOf(e.getKey()));
                sb.append(':');
                escreve(sb, e.getValue());
            }
            sb.append('}');
        } else
        if (valor instanceof List) {
            sb.append('[');
            boolean primeiro = true;
            for (Object o : (List<?>) valor) {
                if (!primeiro) sb.append(',');
                primeiro = false;
                escreve(sb, o);
            }
            sb.append(']');
        } else
        if (valor instanceof Number) {
            sb.append(numero((Number) valor));
        } else
        if (valor instanceof Boolean) {
            sb.append(valor.toString());
        } else {
            texto(sb, valor.toString());
        }
    }

    /* Numero sem zeros a direita: 10 -> "10", 2.50 -> "2.5" */
    static String numero(Number n) {

        if (n instanceof BigDecimal) {
            BigDecimal b = ((BigDecimal) n).stripTrailingZeros();
            if (b.signum() == 0) return "0";
            return b.toPlainString();
        }
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) return "0";
            return new BigDecimal(Double.toString(d)).stripTrailingZeros().toPlainString();
        }
        return n.toString();
    }

    private static void texto(StringBuilder sb, String s) {

        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /* Le um texto Json para Map (LinkedHashMap), List, String, Number, Boolean ou null */
    static Object le(String json) {

        try {
            return converte(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("Json inválido: " + e.getMessage(), e);
        }
    }

    private static Object converte(Object valor) {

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
        if (valor instanceof JSONArray) {
            JSONArray array = (JSONArray) valor;
            List<Object> lista = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                lista.add(converte(array.opt(i)));
            }
            return lista;
        }
        if (valor == JSONObject.NULL) {
            return null;
        }
        return valor;
    }

}
