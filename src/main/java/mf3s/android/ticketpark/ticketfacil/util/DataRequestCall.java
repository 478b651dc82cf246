/*
 * Sends requests to a remote API for login, user registration, tickets, credit purchases, notice
 * lookups and reference tables, and handles each reply in a callback. Each public request method
 * fills a string map with fields and an "ACAO" entry naming the endpoint, has NetworkUtil2 build
 * and send it, and attaches a DefaultResponse subclass tagged with a response ID. When a reply
 * arrives, onResponse calls validaReponse. The subclass versions post an end-of-progress message,
 * parse the JSON through a parser handler, and then either replace a local table through DBHelper
 * or post the parsed list to the UI handler. All callbacks share the same handler, DBHelper and
 * PrefsUtil, and any exception becomes an error message tagged with the response ID.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import mf3s.android.ticketpark.ticketfacil.dao.Area;
import mf3s.android.ticketpark.ticketfacil.dao.Aviso;
import mf3s.android.ticketpark.ticketfacil.dao.Cartao;
import mf3s.android.ticketpark.ticketfacil.dao.DBHelper;
import mf3s.android.ticketpark.ticketfacil.dao.Localidade;
import mf3s.android.ticketpark.ticketfacil.dao.Orgao;
import mf3s.android.ticketpark.ticketfacil.dao.PacTarifa;
import mf3s.android.ticketpark.ticketfacil.dao.PontoVenda;
import mf3s.android.ticketpark.ticketfacil.dao.Tarifa;
import mf3s.android.ticketpark.ticketfacil.dao.Ticket;
import mf3s.android.ticketpark.ticketfacil.dao.Usuario;
import mf3s.android.ticketpark.ticketfacil.dao.Vaga;
import mf3s.android.ticketpark.ticketfacil.parser.AreaParser;
import mf3s.android.ticketpark.ticketfacil.parser.AvisoParser;
import mf3s.android.ticketpark.ticketfacil.parser.JsonParser;
import mf3s.android.ticketpark.ticketfacil.parser.JsonParser2;
import mf3s.android.ticketpark.ticketfacil.parser.LocalidadeParser;
import mf3s.android.ticketpark.ticketfacil.parser.OrgaoParser;
import mf3s.android.ticketpark.ticketfacil.parser.PacTarifaParser;
import mf3s.android.ticketpark.ticketfacil.parser.PontoVendaParser;
import mf3s.android.ticketpark.ticketfacil.parser.RetornoParser;
import mf3s.android.ticketpark.ticketfacil.parser.TarifaParser;
import mf3s.android.ticketpark.ticketfacil.parser.TicketParser;
import mf3s.android.ticketpark.ticketfacil.parser.UsuarioParser;
import mf3s.android.ticketpark.ticketfacil.parser.VagaParser;

import okhttp3.Call;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DataRequestCall {
	public final static String CODIGO_ORGAO = "271510";

	public final static String REQUEST_BASEURL = "https://www.parking-service.example/app";
	private final static String REQUEST_URL = REQUEST_BASEURL + "/api";
	

	/**
	 * Response IDs travel in the IDRESPONSE bundle field so the UI handler can tell which call a
	 * message belongs to. RESPONSE_UPDATE_USU below has the same value "UPDUSU", so replies to
	 * both calls reach the UI with that same ID.
	 */
	public final static String RESPONSE_RESET_PASS = "RSTPAS";
	public final static String RESPONSE_LOGIN = "LOGIN";
	public final static String RESPONSE_REGISTRO_USUARIO = "REGUSU";
	public final static String RESPONSE_PIN_USUARIO = "PINUSU";
	public final static String RESPONSE_UPLOAD_USUARIO = "UPDUSU";
	
	public final static String RESPONSE_ECREDITO = "ECREDITO";
	public final static String RESPONSE_ETIQUETE = "ETIQUETE";
	

	public final static String RESPONSE_UPDATE_MAPA = "UPDMAPA";
	public final static String RESPONSE_UPDATE_TICKETS = "UPDTICKET";
	public final static String RESPONSE_UPDATE_AVISOS = "UPDAVISO";
	public final static String RESPONSE_UPDATE_REGULARIZA = "UPDREGULARIZA";
	
	public final static String RESPONSE_ACEITE_USUARIO = "ACEITEUSU";
	
	/**
	 * These paths go into the ACAO entry. REQUEST_REGISTRO_USUARIO and REQUEST_UPLOAD_USUARIO are
	 * both "/usuario", and the calls that use them differ only in the kind argument passed to
	 * buildRequest (default, REQUEST_ATUALIZA or REQUEST_LEITURA).
	 */
	private final static String REQUEST_LOGIN = "/login";
	private final static String REQUEST_REGISTRO_USUARIO = "/usuario";
	private final static String REQUEST_RESETAR_SENHA = "/login/reset";
	private final static String REQUEST_PIN_USUARIO = "/usuario/pin";
	private final static String REQUEST_UPLOAD_USUARIO = "/usuario";
	private final static String REQUEST_ACEITE_USUARIO = "/usuario/termodeuso";
	
	public final static String RESPONSE_UPDATE_USU = "UPDUSU";
	public final static String RESPONSE_UPDATE_ORGAO = "UPDORGAO";
	public final static String RESPONSE_UPDATE_TARIFA = "UPDTARIFA";
	public final static String RESPONSE_UPDATE_PACTARIFA = "UPDPACTARIFA";
	public final static String RESPONSE_UPDATE_VAGA = "UPDVAGA";
	public final static String RESPONSE_UPDATE_AREA = "UPDAREA";
	public final static String RESPONSE_UPDATE_LOCAL = "UPDLOCAL";

	private final static String REQUEST_ORGAO = "/orgao";
	private final static String REQUEST_TARIFA = "/tarifa";
	private final static String REQUEST_PACOTE = "/tarifa/pacote";
	private final static String REQUEST_ETIQUETE = "/ticket";
	private final static String REQUEST_PONTOVENDA = "/pontodevenda";
	private final static String REQUEST_AVISO = "/aviso/lista";
	private final static String REQUEST_ETIQUETE_LISTA = "/ticket/lista";
	private final static String REQUEST_ECREDITO = "/credito";
	private final static String REQUEST_REGULARIZA = "/aviso/regulariza";
	
	/**
	 * Used as ACAO by updateArea, updateLocalidade and updateVaga, which name the table in a
	 * separate TIPO entry instead of sending a path.
	 */
	private final static String REQUEST_UPDATE = "UPDATE";
	private Context mCtx;
	/**
	 * Shared instance obtained once from the application context, so it performs every request
	 * this object sends.
	 */
	private NetworkUtil2 oNetwork;

	/**
	 * Built once in the constructor; it is null when the SAX parser cannot be configured.
	 */
	private XMLReader xmlR;

	/**
	 * May be null, in which case sendUIMessage drops every message; database writes in the
	 * callbacks still happen, but the UI is not told about them.
	 */
	private DefaultUIHandler UIHandler;
	private DBHelper dbUtil;
	private PrefsUtil prefsUtil;

	/**
	 * Without a handler, replies are still parsed and stored but nothing is reported to the UI.
	 */
	public DataRequestCall(Context ctx) {
		this(ctx, null);
	}

	/**
	 * ctx must be non-null because getApplicationContext is called on it immediately. The DBHelper
	 * and PrefsUtil created here are the instances that every response callback writes through.
	 */
	public DataRequestCall(Context ctx, DefaultUIHandler UIHandler) {
		mCtx = ctx;
		oNetwork = NetworkUtil2.getInstance(mCtx.getApplicationContext());
		xmlR = getXMLReader();
		this.UIHandler = UIHandler;
		dbUtil = new DBHelper(mCtx);
		prefsUtil = new PrefsUtil(mCtx);
	}

	public Handler getUIHandler() {
		return UIHandler;
	}

	public void setUIHandler(DefaultUIHandler uIHandler) {
		UIHandler = uIHandler;
	}

	/**
	 * Packs TAG and IDRESPONSE into a Bundle. A String payload goes under MESSAGE, and any other
	 * payload, including null or a List, goes into message.obj. For example, (SUCESS_DATA,
	 * "UPDMAPA", list) leaves MESSAGE unset and puts the list in obj.
	 */
	private void sendUIMessage(int tag, String idResponse, Object msg) {
		if (UIHandler != null) {
			Message message = UIHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putInt("TAG", tag);
			b.putString("IDRESPONSE", idResponse);
			if (msg instanceof String)
				b.putString("MESSAGE", (String) msg);
			else
				message.obj = msg;
			message.setData(b);
			UIHandler.sendMessage(message);
		}
	}

	/**
	 * EMAIL and DOC are added only when non-null, so a caller can log in with either one. SENHA is
	 * always put, even when it is null. Unlike the other methods, the path is passed straight to
	 * buildLoginRequest instead of going in an ACAO entry.
	 */
	public void loginUsuario(String email, String doc, String senha) {
		Map<String, String> request = new HashMap<String, String>();
		if (email != null)
			request.put("EMAIL", email);
		if (doc != null)
			request.put("DOC", doc);
		request.put("SENHA", senha);

		oNetwork.doRequest(oNetwork.buildLoginRequest(REQUEST_LOGIN, request),
				new DefaultResponse(RESPONSE_LOGIN));
	}

	/**
	 * Keys are lower case here, unlike the upper-case login keys. The request is built with the
	 * default kind, while uploadUsuario uses REQUEST_ATUALIZA on the same path.
	 */
	public void registraUsuario(Usuario user) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("nome", user.get_nome());
		request.put("cpfcnpj", user.get_cpfcnpj());
		request.put("email", user.get_email());
		request.put("celular", user.get_celular());
		request.put("senha", user.get_senha());
		request.put("ACAO", REQUEST_REGISTRO_USUARIO);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new DefaultResponse(RESPONSE_REGISTRO_USUARIO));
	}

	/**
	 * The numeric id is sent as a string, and no password entry is included. The reply goes
	 * through DefaultResponse, so an ACCESSKEY entry in it would be saved to preferences.
	 */
	public void uploadUsuario(Usuario user) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("id", String.valueOf(user.get_id()));
		request.put("nome", user.get_nome());
		request.put("cpfcnpj", user.get_cpfcnpj());
		request.put("email", user.get_email());
		request.put("celular", user.get_celular());
		request.put("ACAO", REQUEST_UPLOAD_USUARIO);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_ATUALIZA),
				new DefaultResponse(RESPONSE_UPLOAD_USUARIO));
	}

	/**
	 * Sends only the user id and the acceptance value produced by get_aceitetermoPost, with the
	 * reply tagged RESPONSE_ACEITE_USUARIO.
	 */
	public void uploadUsuarioAceite(Usuario user) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("id", String.valueOf(user.get_id()));
		request.put("aceite", user.get_aceitetermoPost());
		request.put("ACAO", REQUEST_ACEITE_USUARIO);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new DefaultResponse(RESPONSE_ACEITE_USUARIO));
	}

	/**
	 * Only the email is sent; the OK, ERRO or MSG entries in the reply become the messages shown
	 * to the user.
	 */
	public void resetarSenha(String email) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("email", email);
		request.put("ACAO", REQUEST_RESETAR_SENHA);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new DefaultResponse(RESPONSE_RESET_PASS));
	}
 
	/**
	 * The map carries only the path; the request is built with the REQUEST_LEITURA kind.
	 */
	public void solicitarPIN() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_PIN_USUARIO);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new DefaultResponse(RESPONSE_PIN_USUARIO));
	}

	/**
	 * The reply goes to UsuarioUpdateResponse, which empties the local Usuario table and refills
	 * it with whatever the server returns.
	 */
	public void updateUsuario(long usuId) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_REGISTRO_USUARIO);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new UsuarioUpdateResponse(RESPONSE_UPDATE_USU));
	}

	/**
	 * The reply replaces the whole local Orgao table.
	 */
	public void updateOrgao() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_ORGAO);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new OrgaoUpdateResponse(RESPONSE_UPDATE_ORGAO));
	}

	/**
	 * The reply replaces the whole local Tarifa table.
	 */
	public void updateTarifa() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_TARIFA);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new TarifaUpdateResponse(RESPONSE_UPDATE_TARIFA));
	}

	/**
	 * The reply replaces the whole local PacTarifa table, which is where registrarCredito's
	 * package objects come from.
	 */
	public void updatePacTarifa() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_PACOTE);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new PacTarifaUpdateResponse(RESPONSE_UPDATE_PACTARIFA));
	}

	/**
	 * Built with the default kind, unlike the LEITURA reads above; the reply replaces the local
	 * Area table.
	 */
	public void updateArea() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("TIPO", "AREA");
		request.put("ACAO", REQUEST_UPDATE);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new AreaUpdateResponse(RESPONSE_UPDATE_AREA));
	}

	/**
	 * Same pattern as updateArea, with TIPO set to LOCALIDADE; the reply replaces the Localidade
	 * table.
	 */
	public void updateLocalidade() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("TIPO", "LOCALIDADE");
		request.put("ACAO", REQUEST_UPDATE);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new LocalidadeUpdateResponse(RESPONSE_UPDATE_LOCAL));
	}

	/**
	 * Same pattern with TIPO set to VAGA; the reply replaces the Vaga table.
	 */
	public void updateVaga() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("TIPO", "VAGA");
		request.put("ACAO", REQUEST_UPDATE);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new VagaUpdateResponse(RESPONSE_UPDATE_VAGA));
	}

	/**
	 * Tagging the reply with RESPONSE_UPDATE_TICKETS is what makes ETiqueteResponse delete other
	 * users' tickets and post a success message; without that ID it only merges.
	 */
	public void updateTickets(long usuId) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_ETIQUETE_LISTA);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new ETiqueteResponse(RESPONSE_UPDATE_TICKETS));
	}

	/**
	 * Numeric fields are turned into strings with String.valueOf, while vagaid, unidade and placa
	 * are passed unchanged. usuemail and usucelular are added only when non-null. The reply goes
	 * to ETiqueteRegistra, which reads a differently shaped JSON reply.
	 */
	public void registrarTiquete(Ticket t) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("areaid", String.valueOf(t.get_areaid()));
		request.put("localid", String.valueOf(t.get_localid()));
		request.put("vagaid", t.get_vagaid());
		request.put("tarifaid", String.valueOf(t.get_tarifaid()));
		request.put("unidade", t.get_unidade());
		request.put("periodo", String.valueOf(t.get_periodo()));
		request.put("tarifa", String.valueOf(t.get_tarifa()));

		request.put("quantidade", String.valueOf(t.get_quantidade()));

		request.put("valor", String.valueOf(t.get_valor()));
		request.put("placa", t.get_placa());
		request.put("emissao", t.get_EmissaoPost());
		request.put("validade", t.get_ValidadePost());
		request.put("usuefacil", String.valueOf(t.get_usuefacil()));
		if (t.get_usuemail() != null)
			request.put("usuemail", t.get_usuemail());
		if (t.get_usucelular() != null)
			request.put("usucelular", t.get_usucelular());
		request.put("ACAO", REQUEST_ETIQUETE);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new ETiqueteRegistra(RESPONSE_ETIQUETE));

	}

	/**
	 * The CVV is passed in separately from the Cartao. Package values come from the PacTarifa and
	 * card fields from the Cartao, sent under the keys numero, validade and nome.
	 */
	public void registrarCredito(PacTarifa pac, Cartao cartao, String CVV) {
		Map<String, String> request = new HashMap<String, String>();

		request.put("idpacote", String.valueOf(pac.get_id()));
		request.put("valor", String.valueOf(pac.get_valor()));
		request.put("valorliq", String.valueOf(pac.get_valorliq()));

		request.put("usuefacil", String.valueOf(cartao.get_usuarioid()));
		request.put("bandeira", cartao.get_bandeira());

		request.put("numero", cartao.get_numero());
		request.put("validade", cartao.get_vencimento());
		request.put("nome", cartao.get_nome());
		request.put("cvv", CVV);

		request.put("ACAO", REQUEST_ECREDITO);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new DefaultResponse(RESPONSE_ECREDITO));

	}

	/**
	 * The card number and holder name are sent as numerocartao and nomecartao here, not numero and
	 * nome as in registrarCredito. The reply is tagged RESPONSE_ECREDITO, so the UI receives the
	 * same ID as for a credit purchase.
	 */
	public void regularizaAviso(Aviso aviso, Cartao cartao, String CVV) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("id", String.valueOf(aviso.get_avisoid()));
		request.put("aviso", aviso.get_numero());
		request.put("placa", aviso.get_placa());
		request.put("valortarifa", String.valueOf(aviso.get_tarifaregulariza()));

		request.put("usuefacil", String.valueOf(cartao.get_usuarioid()));
		request.put("bandeira", cartao.get_bandeira());

		request.put("numerocartao", cartao.get_numero());
		request.put("validade", cartao.get_vencimento());
		request.put("nomecartao", cartao.get_nome());
		request.put("cvv", CVV);

		request.put("ACAO", REQUEST_REGULARIZA);

		oNetwork.doRequest(oNetwork.buildRequest(request),
				new RegularizaResponse(RESPONSE_ECREDITO));
	}

	/**
	 * Points of sale are not stored; the parsed list goes to the UI as SUCESS_DATA.
	 */
	public void updateMapa() {
		Map<String, String> request = new HashMap<String, String>();
		request.put("ACAO", REQUEST_PONTOVENDA);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_LEITURA),
				new PontoVendaResponse(RESPONSE_UPDATE_MAPA));
	}

	/**
	 * Searches by plate only, using the REQUEST_PESQUISA kind, and posts the matching notices as
	 * data.
	 */
	public void pesquisaAviso(Aviso aviso) {
		Map<String, String> request = new HashMap<String, String>();
		request.put("placa", aviso.get_placa());
		request.put("ACAO", REQUEST_AVISO);

		oNetwork.doRequest(oNetwork.buildRequest(request, NetworkUtil2.REQUEST_PESQUISA),
				new AvisoResponse(RESPONSE_UPDATE_AVISOS));
	}

	/**
	 * Both configuration exceptions are caught and ignored, so callers get null instead of an
	 * exception when no SAX reader can be created.
	 */
	private XMLReader getXMLReader() {

		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			return saxP.getXMLReader();
		} catch (SAXException e1) {
		} catch (ParserConfigurationException e1) {
		}
		return null;
	}

	/**
	 * Behaves exactly like DefaultResponse; it exists as its own type but adds no handling.
	 */
	private class RegularizaResponse extends DefaultResponse {
		public RegularizaResponse(String idResonse) {
			super(idResonse);

		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			super.validaReponse(response);
		}
	}

	private class PontoVendaResponse extends DefaultResponse {
		public PontoVendaResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			// The end-of-progress message is sent before parsing, so the UI's progress stops even
			// if parsing throws; in that case sendError sends a second end-of-progress message.
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			PontoVendaParser parser = new PontoVendaParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);
			
			List<PontoVenda> data = parser.getList();
			sendUIMessage(DefaultUIHandler.SUCESS_DATA, responseID, data);
		
		}
	}

	/**
	 * Reads its reply with JsonParser2 and no handler, then feeds the RetornoParser by hand
	 * instead of letting the JSON parser drive it.
	 */
	private class ETiqueteRegistra extends DefaultResponse {
		public ETiqueteRegistra(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			RetornoParser parser = new RetornoParser();
			JsonParser2 jparser = new JsonParser2();
			jparser.parse(response);

			// Feeds the "retorno" entries of the JSON response to the RetornoParser
			parser.startDocument();
			// Expects a list of maps in which any map with a "retorno" key holds a list of maps;
			// each inner map becomes one startObject/endObject pair. For example, one outer map
			// whose "retorno" holds two maps produces two Retorno entries. If getRetorno is not a
			// List, nothing is fed and only the end-of-progress message is sent.
			if(jparser.getRetorno() instanceof List) { 		
		        List<Map<String,Object>> list = (List) jparser.getRetorno();
		        for(Map<String, Object> map: list) {
		        	if(map.containsKey("retorno")) {
		        		List<Map<String,Object>> retorno = (List) map.get("retorno");
		        		for(Map<String, Object> m: retorno) {
		        			parser.startObject();
		        			for(Map.Entry<String, Object> e : m.entrySet()) {
		        				// Every value is cast to String, so a number or nested object in
		        				// the reply throws ClassCastException, which onResponse reports as
		        				// "Erro ao executar Operação".
		        				parser.item(e.getKey(), (String)e.getValue());
		        			}
		        			parser.endObject();
		        		}
		        	}
		        }
			}

			// Keys are matched case-insensitively and each entry may post its own message. ERRO
			// text has its ";" separators turned into line breaks. Unlike DefaultResponse,
			// ACCESSKEY entries are ignored here.
			for (RetornoParser.Retorno r : parser.getList()) {
				if (r.getChave().equalsIgnoreCase("OK"))
					sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, r.getValor());
				if (r.getChave().equalsIgnoreCase("ERRO"))
					sendUIMessage(DefaultUIHandler.ALERT_MESSAGE, responseID, r.getValor().replace(";", "\n"));
				if (r.getChave().equalsIgnoreCase("MSG"))
					sendUIMessage(DefaultUIHandler.ALERT_MESSAGE, responseID, r.getValor());
			}

		}

	}

	private class ETiqueteResponse extends DefaultResponse {
		public ETiqueteResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response)
				throws IOException, SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			TicketParser parser = new TicketParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			// The delete pass runs before the merge, so tickets left by a previous login are gone
			// before the current user's list is written. prefsUtil.getLoggedIn gives the id
			// compared with each ticket's usuefacil.
			if (getReponseID().equals(RESPONSE_UPDATE_TICKETS)) {
				long usu = prefsUtil.getLoggedIn();
				// remove tickets that belong to other users
				for (Ticket t : dbUtil.get(new Ticket())) {
					if (t.get_usuefacil() != usu)
						dbUtil.delete(new Ticket().set_id(t.get_id()));
				}
			}
			// Registro update
			for (Ticket t : parser.getList()) {
				
				// Tickets are matched on orgaoid plus numero. With exactly one match, the local id
				// and tempoalarme are copied onto the parsed ticket, so the update targets that
				// row and keeps the stored alarm time. With zero matches or more than one, a new
				// row is inserted.
				List<Ticket> list = dbUtil.get(new Ticket().set_orgaoid(t .get_orgaoid()).set_numero(t.get_numero()));
				if (list.size() == 1) {
					// atualiza registro
					t.set_id(list.get(0).get_id());
					t.set_tempoalarme(list.get(0).get_tempoalarme());
					dbUtil.update(t);
				} else
					dbUtil.insert(t);
			}

			// Only the bulk update reports success; other response IDs reaching this class stay
			// silent after the merge.
			if (getReponseID().equals(RESPONSE_UPDATE_TICKETS))
				sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");

		}

	}

	private class UsuarioUpdateResponse extends DefaultResponse {
		public UsuarioUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			UsuarioParser parser = new UsuarioParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);


			List<Usuario> list = parser.getList();

			// The purge comes after parsing, so a parse error leaves the old table intact. An
			// insert that fails midway leaves the table partly filled and reports "Erro ao
			// Registrar Dados". An empty list empties the table and still reports success.
			dbUtil.purge(new Usuario());// apagando tabela
			for (Usuario u : list) {
				dbUtil.insert(u);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}
	


	private class OrgaoUpdateResponse extends DefaultResponse {
		public OrgaoUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			OrgaoParser parser = new OrgaoParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<Orgao> list = parser.getList();

			// The same purge-after-parse order as the user table applies here and in the following
			// table callbacks.
			dbUtil.purge(new Orgao());// apagando tabela
			for (Orgao o : list) {
				dbUtil.insert(o);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class TarifaUpdateResponse extends DefaultResponse {
		public TarifaUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			TarifaParser parser = new TarifaParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<Tarifa> list = parser.getList();
			dbUtil.purge(new Tarifa());// apagando tabela
			for (Tarifa t : list) {
				dbUtil.insert(t);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class PacTarifaUpdateResponse extends DefaultResponse {
		public PacTarifaUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);
		
			PacTarifaParser parser = new PacTarifaParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<PacTarifa> list = parser.getList();
			dbUtil.purge(new PacTarifa());// apagando tabela
			for (PacTarifa t : list) {
				dbUtil.insert(t);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class AreaUpdateResponse extends DefaultResponse {
		public AreaUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			AreaParser parser = new AreaParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<Area> list = parser.getList();
			dbUtil.purge(new Area());// apagando tabela
			for (Area a : list) {
				dbUtil.insert(a);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class LocalidadeUpdateResponse extends DefaultResponse {
		public LocalidadeUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			LocalidadeParser parser = new LocalidadeParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<Localidade> list = parser.getList();	
			dbUtil.purge(new Localidade());// apagando tabela
			for (Localidade l : list) {
				dbUtil.insert(l);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class VagaUpdateResponse extends DefaultResponse {
		public VagaUpdateResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			VagaParser parser = new VagaParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);

			List<Vaga> list = parser.getList();	
			dbUtil.purge(new Vaga());// apagando tabela
			for (Vaga v : list) {
				dbUtil.insert(v);
			}

			sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, "");
		}
	}

	private class AvisoResponse extends DefaultResponse {
		public AvisoResponse(String idResonse) {
			super(idResonse);
		}

		@Override
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);
			
			AvisoParser parser = new AvisoParser();
			JsonParser jparser = new JsonParser();
			jparser.setHandler(parser);
			jparser.parse(response);
			
			List<Aviso> data = parser.getList();
			
			// The notice list is passed in message.obj and nothing is written to the database.
			sendUIMessage(DefaultUIHandler.SUCESS_DATA, responseID, data);
		}
	}

	/**
	 * Base callback holding the response ID. onResponse routes every parse and database exception
	 * from validaReponse into an error message, and onFailure handles transport errors.
	 */
	private class DefaultResponse extends NetworkUtil2.DefaultCallBack {
		protected String responseID;

		public DefaultResponse(String ID) {

			super();
			responseID = ID;
		}
		
		public String getReponseID() {
			return responseID;
		}

		/**
		 * Returns this so the ID can be changed inline when the callback is created.
		 */
		public DefaultResponse setReponseID(String responseID) {
			this.responseID = responseID;
			return this;
		}

		// Define erro de execucao e envia mensagem
		protected DefaultResponse sendError(String PadraoErro) {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);
			sendUIMessage(DefaultUIHandler.ERROR_MESSAGE, responseID, PadraoErro);

			return this;
		}

		/**
		 * Default reply handling: OK becomes a success message, ERRO and MSG become alerts, and
		 * ACCESSKEY is written to preferences and saved at once, with no message posted for it. A
		 * reply holding several entries posts several messages in order.
		 */
		public void validaReponse(String response) throws IOException,
				SAXException {
			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);

			RetornoParser parser = new RetornoParser();
			JsonParser jparser = new JsonParser();

			jparser.setHandler(parser);
			jparser.parse(response);

			for (RetornoParser.Retorno r : parser.getList()) {
				if (r.getChave().equalsIgnoreCase("OK"))
					sendUIMessage(DefaultUIHandler.SUCESS_MESSAGE, responseID, r.getValor());
				if (r.getChave().equalsIgnoreCase("ACCESSKEY")) {
					prefsUtil.setAccessKey(r.getValor());
					prefsUtil.save();
				}
				if (r.getChave().equalsIgnoreCase("ERRO"))
					sendUIMessage(DefaultUIHandler.ALERT_MESSAGE, responseID, r.getValor().replace(";", "\n"));
				if (r.getChave().equalsIgnoreCase("MSG"))
					sendUIMessage(DefaultUIHandler.ALERT_MESSAGE, responseID, r.getValor());
			}
		}

		/**
		 * android.database.SQLException is unchecked, so it is caught here alongside the checked
		 * types and ahead of the generic catch. Each error text ends with the response ID, for
		 * example "Erro de Conversão de Dados UPDTARIFA".
		 */
		@Override
		public void onResponse(String response) {

			try {
				validaReponse(response);
			} catch (IOException e) {
				sendError("Erro de Leitura/Gravação " + responseID);
			} catch (SAXException e) {
				sendError("Erro de Conversão de Dados " + responseID);
			} catch (SQLException e) {
				sendError("Erro ao Registrar Dados " + responseID);
			} catch (Exception e) {
				sendError("Erro ao executar Operação " + responseID);
			}
		}

		/**
		 * The base class handling runs first. The UI then gets end-of-progress and an error whose
		 * text is the exception message, which may be null.
		 */
		@Override
		public void onFailure(Call call, IOException e) {
			super.onFailure(call,e);

			sendUIMessage(DefaultUIHandler.ENDPROGRESS_MESSAGE, null, null);
			sendUIMessage(DefaultUIHandler.ERROR_MESSAGE, responseID, e.getMessage());
		}
	}

}
