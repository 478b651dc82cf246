/*
 * Substituto (stand-in) da API do serviço de estacionamento do fabricante
 * (parking-service), que não está disponível aqui. Usado apenas nos testes.
 */
package mf3s.android.ticketpark.ticketfacil.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servidor HTTP em memória (127.0.0.1) no papel da API do serviço de estacionamento
 * (órgão 271510): login e sessão, cadastro do usuário, tabelas do órgão, tickets com
 * débito do saldo, compra de créditos e regularização de avisos (pagamento simulado).
 * Dados iniciais: stubs/server/dados.json (relativo ao diretório de trabalho).
 *
 * Respostas (Json, HTTP 200): dados = array de objetos planos com as chaves lidas pelos
 * parsers do aplicativo; resultado = [{"retorno":[{"OK":"..."}]}] (ou ERRO, ACCESSKEY),
 * sempre com valores texto. Caminho desconhecido: 404, com um resultado ERRO.
 *
 * Sessão: as chamadas de COM_SESSAO levam "Authorization: Bearer JWT"; o id (jti) do
 * token é a ACCESSKEY devolvida pelo /login. A assinatura não é verificada.
 * O org.json usado é o do Android (android-all), que mantém a ordem das chaves.
 */
public class ServidorEstacionamento {

    private static final String PREFIXO = "/app/api";
    private static final String FORMATO_DB = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATO_POST = "ddMMyyyyHHmmss";
    private static final String FORMATO_BR = "dd/MM/yyyy HH:mm";
    private static final Locale PT_BR = new Locale("pt", "BR");
    private static final Set<String> COM_SESSAO = Set.of("GET /usuario", "PUT /usuario", "GET /usuario/pin",
            "POST /usuario/termodeuso", "POST /ticket", "GET /ticket/lista", "GET /aviso/lista",
            "POST /credito", "POST /aviso/regulariza");

    /** Usuário (cidadão "U" ou revenda "R") */
    public static class UsuarioRegistro {
        long id;
        String nome, cpfcnpj, email, celular, pin;
        String senha;               // hash MD5 (hex), como Usuario.setupSenha
        String tipo = "U", status = "A";
        double saldo;
        Date aceitetermo;

        public String getNome() { return nome; }
        public String getCpfcnpj() { return cpfcnpj; }
        public String getEmail() { return email; }
        public double getSaldo() { return saldo; }
        public Date getAceitetermo() { return aceitetermo; }
        public String getPin() { return pin; }
    }

    /** Ticket emitido: a linha devolvida por /ticket/lista */
    public record TicketRegistro(JSONObject linha, Date validade) {
        public String getNumero() { return linha.optString("ticket_numero"); }
        public double getValor() { return linha.optDouble("ticket_valor"); }
        public String getUsuemail() { return linha.optString("ticket_usuemail"); }
        public String getUsucelular() { return linha.optString("ticket_usucelular"); }
    }

    /** Aviso de irregularidade: a linha dos dados iniciais, alterada pela regularização */
    public record AvisoRegistro(JSONObject linha) {
        public String getStatus() { return linha.optString("aviso_status"); }
    }

    private final JSONObject dados;     // órgãos, tarifas, pacotes, pontos de venda e avisos, servidos como estão
    private final List<UsuarioRegistro> usuarios = new ArrayList<>();
    private final List<TicketRegistro> tickets = new ArrayList<>();
    private final Map<String, UsuarioRegistro> sessoes = new HashMap<>();     // ACCESSKEY -> usuário
    private final Map<String, String> senhasResetadas = new HashMap<>();      // e-mail -> senha em claro
    private final Random random = new Random();
    private boolean pagamentoAprovado = false;
    private HttpServer server;
    private ExecutorService executor;

    /** Servidor com os dados de stubs/server/dados.json */
    public ServidorEstacionamento() throws IOException, JSONException {
        dados = new JSONObject(Files.readString(Path.of("stubs/server/dados.json")));
        JSONArray lista = dados.getJSONArray("usuarios");
        for (int i = 0; i < lista.length(); i++) {
            JSONObject m = lista.getJSONObject(i);
            UsuarioRegistro u = new UsuarioRegistro();
            u.id = m.getLong("id");
            u.nome = m.getString("nome");
            u.cpfcnpj = m.getString("cpfcnpj");
            u.email = m.getString("email");
            u.celular = m.optString("celular");
            u.senha = md5(m.getString("senha"));
            u.tipo = m.optString("tipo", "U");
            u.status = m.optString("status", "A");
            u.saldo = m.optDouble("saldo", 0);
            u.aceitetermo = data(m.optString("aceitetermo"), FORMATO_DB);
            usuarios.add(u);
        }
    }

    /** Inicia o servidor em 127.0.0.1 na porta informada (0 = uma porta livre); devolve a porta */
    public int start(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/", this::atende);
        // pedidos atendidos em paralelo, como no serviço real (o aplicativo faz vários ao mesmo tempo)
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    /** Encerra o servidor (os dados em memória são mantidos) */
    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
        server = null;
    }

    /** URL base da API, ex.: http://127.0.0.1:PORTA/app/api */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIXO;
    }

    // ------------------------------------------------------------------
    // Controle e consulta para os testes (os registros são os próprios, não cópias)
    // ------------------------------------------------------------------

    /** Passo de pagamento simulado: false (padrão) recusa todo pagamento com ERRO */
    public synchronized void setPagamentoAprovado(boolean aprovado) {
        pagamentoAprovado = aprovado;
    }

    /** Usuário pelo e-mail (sem distinção de maiúsculas), ou null */
    public synchronized UsuarioRegistro getUsuario(String email) {
        return usuario(u -> u.email.equalsIgnoreCase(email));
    }

    /** Usuário pelo id, ou null */
    public synchronized UsuarioRegistro getUsuario(long id) {
        return usuario(u -> u.id == id);
    }

    /** Tickets emitidos para o usuário, na ordem de emissão */
    public synchronized List<TicketRegistro> getTickets(long usuarioId) {
        return tickets.stream().filter(t -> t.linha().optLong("ticket_usuefacil") == usuarioId).toList();
    }

    /** Aviso pelo número, ou null */
    public synchronized AvisoRegistro getAviso(String numero) {
        JSONObject linha = procura(dados.optJSONArray("avisos"), "aviso_numero", numero);
        return linha == null ? null : new AvisoRegistro(linha);
    }

    /** Última senha (em claro) definida por /login/reset para o e-mail, ou null */
    public synchronized String getUltimaSenhaResetada(String email) {
        return senhasResetadas.get(email.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------

    private void atende(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        int codigo = 200;
        String resposta;
        try {
            JSONObject campos = new JSONObject();
            leCampos(troca.getRequestURI().getRawQuery(), campos);
            leCampos(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), campos);
            String auth = troca.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                resposta = !caminho.startsWith(PREFIXO + "/") ? null : executa(troca.getRequestMethod() + " "
                        + caminho.substring(PREFIXO.length()), campos, usuarioSessao(auth));
            }
            if (resposta == null) {
                codigo = 404;
                resposta = resultado("ERRO", "Serviço não encontrado: " + caminho);
            }
        } catch (Exception e) {
            codigo = 500;
            resposta = resultado("ERRO", "Erro interno do servidor: " + e);
        }
        byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(codigo, corpo.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(corpo);
        }
    }

    /* Campos de formulário (query ou corpo): a=1&b=2 */
    private static void leCampos(String texto, JSONObject campos) throws JSONException {
        if (texto == null) return;
        for (String par : texto.split("&")) {
            String[] kv = par.split("=", 2);
            campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /* Usuário da sessão: o jti da parte central (payload) do JWT é a ACCESSKEY; null sem sessão */
    private UsuarioRegistro usuarioSessao(String auth) {
        // Only the jti claim of the payload is read, and no exp or other registered JWT claim is
        // checked. Entries in sessoes are never removed, not even by stop(), so a login stays
        // valid for as long as this object lives.
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(auth.substring(7).split("\\.")[1]),
                    StandardCharsets.UTF_8);
            return sessoes.get(new JSONObject(payload).getString("jti"));
        } catch (IllegalArgumentException | IndexOutOfBoundsException | JSONException e) {
            return null;    // token mal formado
        }
    }

    /* Resposta da chamada "MÉTODO /caminho", ou null se o caminho não existe */
    private String executa(String chave, JSONObject campos, UsuarioRegistro u) throws JSONException {
        if (u == null && COM_SESSAO.contains(chave)) return erro("Sessão inválida");
        switch (chave) {
            case "POST /login": return login(campos);
            case "POST /login/reset": return resetaSenha(campos);
            case "POST /usuario": return registraUsuario(campos);
            case "GET /usuario": return dadosUsuario(u);
            case "PUT /usuario": return atualizaUsuario(campos, u);
            case "GET /usuario/pin":
                // The PIN is sent back in the reply text and kept on the record for getPin. The
                // code does not send it to the user's celular.
                u.pin = String.format("%06d", random.nextInt(1000000));
                return ok("Seu PIN é " + u.pin);
            case "POST /usuario/termodeuso":
                Date aceite = data(campos.optString("aceite"), FORMATO_POST);
                u.aceitetermo = aceite != null ? aceite : new Date();
                return ok("Aceite do Termo de Uso registrado em " + formata(u.aceitetermo, FORMATO_BR));
            case "GET /orgao": return dados.getJSONArray("orgaos").toString();
            case "GET /tarifa": return dados.getJSONArray("tarifas").toString();
            case "GET /tarifa/pacote": return dados.getJSONArray("pacotes").toString();
            case "GET /pontodevenda": return dados.getJSONArray("pontosvenda").toString();
            case "POST /ticket": return emiteTicket(campos, u);
            case "GET /ticket/lista": return listaTickets(u);
            case "GET /aviso/lista": return listaAvisos(campos);
            case "POST /credito": return compraCredito(campos, u);
            case "POST /aviso/regulariza": return regularizaAviso(campos);
            default: return null;
        }
    }

    /* Resultado: [{"retorno":[{"CHAVE":"valor"},...]}] com pares chave, valor */
    private static String resultado(String... pares) {
        StringBuilder retorno = new StringBuilder();
        for (int i = 0; i < pares.length; i += 2) {
            retorno.append(i == 0 ? "{" : ",{").append(JSONObject.quote(pares[i])).append(':')
                    .append(JSONObject.quote(pares[i + 1])).append('}');
        }
        return "[{\"retorno\":[" + retorno + "]}]";
    }

    private static String ok(String mensagem) {
        return resultado("OK", mensagem);
    }

    private static String erro(String mensagem) {
        return resultado("ERRO", mensagem);
    }

    // ------------------------------------------------------------------
    // Usuário
    // ------------------------------------------------------------------

    private String login(JSONObject campos) {
        String email = campos.optString("EMAIL");
        String doc = digitos(campos.optString("DOC"));
        UsuarioRegistro u = email.isEmpty() ? usuario(x -> x.cpfcnpj.equals(doc)) : getUsuario(email);
        if (u == null) return erro("Usuário não cadastrado");
        if (!u.senha.equalsIgnoreCase(campos.optString("SENHA"))) return erro("Senha inválida");

        String chave = UUID.randomUUID().toString();
        sessoes.put(chave, u);
        // ACCESSKEY antes do OK: o aplicativo grava a chave antes de tratar o OK
        return resultado("ACCESSKEY", chave, "OK", String.valueOf(u.id));
    }

    private String registraUsuario(JSONObject campos) {
        UsuarioRegistro u = new UsuarioRegistro();
        u.nome = campos.optString("nome");
        u.cpfcnpj = digitos(campos.optString("cpfcnpj"));
        u.email = campos.optString("email");
        u.celular = digitos(campos.optString("celular"));
        u.senha = campos.optString("senha").toLowerCase(Locale.ROOT);

        List<String> erros = new ArrayList<>();
        if (getUsuario(u.email) != null) erros.add("E-mail já cadastrado");
        if (usuario(x -> x.cpfcnpj.equals(u.cpfcnpj)) != null) erros.add("CPF/CNPJ já cadastrado");
        if (!erros.isEmpty()) return erro(String.join(";", erros));

        u.id = usuarios.stream().mapToLong(x -> x.id).max().orElse(1000) + 1;
        usuarios.add(u);
        return ok("Usuário registrado com sucesso. Acesse com seu e-mail ou CPF/CNPJ e senha.");
    }

    private String dadosUsuario(UsuarioRegistro u) throws JSONException {
        return new JSONArray().put(new JSONObject()
                .put("usuario_id", u.id)
                .put("usuario_cpfcnpj", u.cpfcnpj)
                .put("usuario_email", u.email)
                .put("usuario_nome", u.nome)
                .put("usuario_senha", u.senha)
                .put("usuario_celular", u.celular)
                .put("usuario_saldo", u.saldo)
                .put("usuario_status", u.status)
                .put("usuario_tipo", u.tipo)
                .put("usuario_aceitetermo", formata(u.aceitetermo, FORMATO_DB))).toString();
    }

    private String atualizaUsuario(JSONObject campos, UsuarioRegistro u) {
        u.nome = campos.optString("nome");
        u.email = campos.optString("email");
        String cpfcnpj = digitos(campos.optString("cpfcnpj"));
        if (!cpfcnpj.isEmpty()) u.cpfcnpj = cpfcnpj;
        u.celular = digitos(campos.optString("celular"));
        return ok("Dados do usuário atualizados com sucesso");
    }

    private String resetaSenha(JSONObject campos) {
        UsuarioRegistro u = getUsuario(campos.optString("email"));
        if (u == null) return erro("E-mail não cadastrado");

        // The reply text says the password was e-mailed, but no e-mail is sent. The clear-text
        // password is only kept in senhasResetadas, keyed by the lower-cased e-mail, for
        // getUltimaSenhaResetada.
        String senha = UUID.randomUUID().toString().substring(0, 8);     // o aplicativo aceita de 5 a 12
        u.senha = md5(senha);
        senhasResetadas.put(u.email.toLowerCase(Locale.ROOT), senha);
        return ok("Uma nova senha foi enviada para o e-mail " + u.email);
    }

    // ------------------------------------------------------------------
    // Tickets, avisos e créditos
    // ------------------------------------------------------------------

    private String emiteTicket(JSONObject campos, UsuarioRegistro u) throws JSONException {
        JSONObject tarifa = procura(dados.getJSONArray("tarifas"), "tarifa_id", campos.optString("tarifaid"));
        if (tarifa == null) return erro("Tarifa inválida");

        String unidade = tarifa.getString("tarifa_unidade");
        int periodo = tarifa.getInt("tarifa_periodo");
        int quantidade = campos.optInt("quantidade");
        double valor = centavos(tarifa.getDouble("tarifa_valor") * quantidade);
        if (Math.abs(campos.optDouble("valor", -1) - valor) > 0.005)
            return erro("Valor do ticket divergente: esperado " + reais(valor));
        if (u.saldo < valor)
            return erro("Saldo insuficiente;Saldo atual: " + reais(u.saldo) + ";Valor do ticket: " + reais(valor));

        Date emissao = data(campos.optString("emissao"), FORMATO_POST);
        if (emissao == null) emissao = new Date();
        Calendar fim = Calendar.getInstance();
        fim.setTime(emissao);
        fim.add("H".equals(unidade) ? Calendar.HOUR : Calendar.MINUTE, periodo * quantidade);
        int id = tickets.size() + 1;
        String numero = String.format("%09d", id);
        String placa = placa(campos);

        // emissao, unidade, periodo, tarifa e quantidade antes de validade e valor:
        // os setters do Ticket do aplicativo recalculam validade e valor
        JSONObject linha = new JSONObject()
                .put("ticket_id", id)
                .put("ticket_orgaoid", "271510")
                .put("ticket_numero", numero)
                .put("ticket_placa", placa)
                .put("ticket_areaid", campos.optLong("areaid"))
                .put("ticket_localid", campos.optLong("localid"))
                .put("ticket_tarifaid", tarifa.getLong("tarifa_id"))
                .put("ticket_vaga", campos.optString("vagaid"))
                .put("ticket_emissao", formata(emissao, FORMATO_DB))
                .put("ticket_unidade", unidade)
                .put("ticket_periodo", periodo)
                .put("ticket_tarifa", tarifa.getDouble("tarifa_valor"))
                .put("ticket_quantidade", quantidade)
                .put("ticket_validade", formata(fim.getTime(), FORMATO_DB))
                .put("ticket_valor", valor)
                .put("ticket_status", "E")
                .put("ticket_usuefacil", u.id)
                .put("ticket_usuemail", campos.optString("usuemail"))
                .put("ticket_usucelular", campos.optString("usucelular"));
        tickets.add(new TicketRegistro(linha, fim.getTime()));
        u.saldo = centavos(u.saldo - valor);

        return ok("Ticket " + numero + " emitido para a placa " + placa
                + ", válido até " + formata(fim.getTime(), FORMATO_BR) + ". Saldo: " + reais(u.saldo));
    }

    private String listaTickets(UsuarioRegistro u) throws JSONException {
        JSONArray lista = new JSONArray();
        for (TicketRegistro t : getTickets(u.id)) {
            lista.put(t.linha().put("VALIDO", t.validade().after(new Date()) ? "S" : "V"));
        }
        return lista.toString();
    }

    private String listaAvisos(JSONObject campos) throws JSONException {
        JSONArray avisos = dados.getJSONArray("avisos");
        JSONArray lista = new JSONArray();
        String placa = placa(campos);
        for (int i = 0; i < avisos.length(); i++) {
            if (avisos.getJSONObject(i).optString("aviso_placa").equals(placa)) lista.put(avisos.get(i));
        }
        return lista.toString();
    }

    private String regularizaAviso(JSONObject campos) throws JSONException {
        JSONObject aviso = procura(dados.getJSONArray("avisos"), "aviso_id", campos.optString("id"));
        if (aviso == null) return erro("Aviso não encontrado");
        String numero = aviso.getString("aviso_numero");
        if (!"S".equals(aviso.optString("aviso_stregulariza")))
            return erro("Aviso " + numero + " não está disponível para regularização");
        // The payment is only simulated: no card field from campos is read, and approval depends
        // only on setPagamentoAprovado.
        if (!pagamentoAprovado) return erro("Pagamento não autorizado pela operadora do cartão");

        aviso.put("aviso_status", "C")
                .put("aviso_statusdescr", "Regularizado")
                .put("aviso_stregulariza", "N")
                .put("aviso_fechamento", formata(new Date(), FORMATO_DB));
        return ok("Aviso " + numero + " regularizado com sucesso (autorização " + autorizacao() + ")");
    }

    private String compraCredito(JSONObject campos, UsuarioRegistro u) throws JSONException {
        JSONObject pacote = procura(dados.getJSONArray("pacotes"), "pac_id", campos.optString("idpacote"));
        if (pacote == null) return erro("Pacote de créditos inválido");
        // As in regularizaAviso, no card data is read and no charge is made. The outcome depends
        // only on the pagamentoAprovado flag.
        if (!pagamentoAprovado) return erro("Pagamento não autorizado pela operadora do cartão");

        // credita o valor do pacote (o cartão seria cobrado pelo valor líquido)
        double valor = pacote.getDouble("pac_valor");
        u.saldo = centavos(u.saldo + valor);
        return ok("Crédito de " + reais(valor) + " registrado (autorização " + autorizacao()
                + "). Saldo atual: " + reais(u.saldo));
    }

    // ------------------------------------------------------------------
    // Utilitários
    // ------------------------------------------------------------------

    private UsuarioRegistro usuario(Predicate<UsuarioRegistro> filtro) {
        return usuarios.stream().filter(filtro).findFirst().orElse(null);
    }

    /* Linha da tabela com a chave igual ao valor (comparada como texto), ou null */
    private static JSONObject procura(JSONArray tabela, String chave, String valor) {
        for (int i = 0; i < tabela.length(); i++) {
            if (tabela.optJSONObject(i).optString(chave).equals(valor)) return tabela.optJSONObject(i);
        }
        return null;
    }

    private static String placa(JSONObject campos) {
        return campos.optString("placa").replace("-", "").toUpperCase(Locale.ROOT);
    }

    private static String digitos(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private String autorizacao() {
        // Authorization numbers are random six-digit strings from the shared Random, not from any
        // card operator, so two calls can return the same one.
        return String.format("%06d", random.nextInt(1000000));
    }

    /* Hash MD5 (hex minúsculo) da senha, como Usuario.setupSenha do aplicativo */
    private static String md5(String senha) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(senha.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double centavos(double valor) {
        return Math.round(valor * 100) / 100.0;
    }

    private static String reais(double valor) {
        return String.format(PT_BR, "R$ %,.2f", valor);
    }

    private static Date data(String texto, String formato) {
        try {
            return new SimpleDateFormat(formato, PT_BR).parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formata(Date data, String formato) {
        return data == null ? "" : new SimpleDateFormat(formato, PT_BR).format(data);
    }
}
