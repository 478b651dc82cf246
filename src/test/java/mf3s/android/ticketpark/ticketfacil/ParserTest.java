/*
 * Checks the JSON parsers without any Android setup: one result payload read both by the
 * handler-based JsonParser with RetornoParser and by JsonParser2, and órgão rows read by
 * OrgaoParser with numbers, dates, blanks and nulls.
 */
package mf3s.android.ticketpark.ticketfacil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.parser.JsonParser;
import mf3s.android.ticketpark.ticketfacil.parser.JsonParser2;
import mf3s.android.ticketpark.ticketfacil.parser.OrgaoParser;
import mf3s.android.ticketpark.ticketfacil.parser.RetornoParser;
import mf3s.android.ticketpark.ticketfacil.util.AppUtil;

public class ParserTest {

    /**
     * An array of one object whose retorno key holds a list of single-key objects.
     */
    private static final String RESULTADO = "[{\"retorno\":[{\"ACCESSKEY\":\"k1\"},{\"OK\":\"1001\"}]}]";

    @Test
    public void resultadoLidoIgualPelosDoisParsers() throws Exception {
        RetornoParser retorno = new RetornoParser();
        JsonParser jparser = new JsonParser();
        jparser.setHandler(retorno);
        jparser.parse(RESULTADO);
        // RetornoParser merges the entries into one key=value list, while JsonParser2 keeps each
        // entry as its own map.
        assertEquals("[ACCESSKEY=k1, OK=1001]", retorno.getList().toString());

        JsonParser2 jparser2 = new JsonParser2();
        jparser2.parse(RESULTADO);
        List<Map<String, Object>> lista = (List) jparser2.getRetorno();
        assertEquals("[{ACCESSKEY=k1}, {OK=1001}]", lista.get(0).get("retorno").toString());
    }

    @Test
    public void dadosComNumerosDatasEVazios() throws Exception {
        OrgaoParser parser = new OrgaoParser();
        JsonParser jparser = new JsonParser();
        jparser.setHandler(parser);
        jparser.parse("[{\"orgao_id\":\"271510\",\"orgao_maxperiodo\":3,\"orgao_update\":\"2024-03-01 08:00:00\","
                + "\"orgao_vertermo\":\"\",\"orgao_regulariza\":null},{\"orgao_id\":\"2\",\"orgao_maxperiodo\":\"\"}]");

        List<Orgao> lista = parser.getList();
        assertEquals(2, lista.size());
        // maxperiodo sent as a JSON number gives 3, and sent as an empty string in the second row
        // gives 0.
        assertEquals(3, lista.get(0).get_maxperiodo());
        // The date text comes back unchanged after being parsed and formatted again with
        // formataDataDB.
        assertEquals("2024-03-01 08:00:00", AppUtil.formataDataDB(lista.get(0).get_update()));
        // An empty string becomes null for vertermo, while a JSON null becomes an empty string for
        // regulariza.
        assertNull(lista.get(0).get_vertermo());
        assertEquals("", lista.get(0).get_regulariza());
        assertEquals(0, lista.get(1).get_maxperiodo());
    }
}
