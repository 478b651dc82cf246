/*
 * Substituto (stand-in) da API do serviço de estacionamento do fabricante
 * (parking-service), que não está disponível aqui. Usado apenas nos testes.
 */
package mf3s.android.ticketpark.ticketfacil.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Servidor HTTP em memória que faz o papel da API do serviço de estacionamento
 * (órgão 271510) para o aplicativo: login e sessão, cadastro do usuário, tabelas
 * do órgão, emissão de tickets com débito do saldo, compra de créditos e
 * regularização de avisos (com um passo de pagamento simulado).
 *
 * Os dados iniciais vêm de um arquivo Json (por padrão stubs/server/dados.json,
 * relativo ao diretório de trabalho). Escuta só em 127.0.0.1; as URLs são
 * getUrl() + caminho, ex.: http://127.0.0.1:PORTA/app/api/login.
 *
 * Respostas (Json, HTTP 200):
 * - dados: array de objetos planos com as chaves lidas pelos parsers do aplicativo;
 * - resultado: [{"retorno":[{"OK":"..."}]}] / ERRO / MSG / ACCESSKEY, sempre com valores texto.
 * Caminho desconhecido: 404 (com um resultado ERRO no corpo).
 *
 * Sessão: toda chamada, exceto /login, leva "Authorization: Bearer JWT"; o id (jti)
 * do token é a ACCESSKEY devolvida pelo /login. A assinatura não é verificada.
 */
public class ServidorEstacionamento {

    public static final String ARQUIVO_PADRAO = "stubs/server/dados.json";
    public static final String PREFIXO = "/app/api";
    public static final String CODIGO_ORGAO = "271510";

    private static final String FORMATO_DB = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMATO_POST = "ddMMyyyyHHmmss";
    private static final BigDecimal TOLERANCIA = new BigDecimal("0.005");
    private static final Locale PT_BR = new Locale("pt", "BR");

    private static final Pattern PLACA = Pattern.compile("^[A-Z]{2,3}(\\d{4}|\\d[A-Z]\\d{2})$");
    private static final Pattern CARTAO = Pattern.compile("^\\d{13,19}$");
    private static final Pattern CVV = Pattern.compile("^\\d{3,4}$");
    private static final Pattern VALIDADE_CARTAO = Pattern.compile("^(\\d{2})/?(\\d{4})$");

    // ------------------------------------------------------------------
    // Registros guardados pelo servidor (as consultas devolvem cópias)
    // ------------------------------------------------------------------

    /** Usuário (cidadão "U" ou revenda "R") */
    public static class UsuarioRegistro {
        long id;
        String nome;
        String cpfcnpj;
        String email;
        String celular;
        String senha;          // hash MD5 (hex), como Usuario.setupSenha
        String tipo;
        String status;
        BigDecimal saldo = BigDecimal.ZERO.setScale(2);
        Date aceitetermo;
        String pin;

        public long getId() { return id; }
        public String getNome() { return nome; }
        public String getCpfcnpj() { return cpfcnpj; }
        public String getEmail() { return email; }
        public String getCelular() { return celular; }
        public String getSenha() { return senha; }
        public double getSaldo() { return saldo.doubleValue(); }
        public String getTipo() { return tipo; }
        public String getStatus() { return status; }
        public Date getAceitetermo() { return aceitetermo; }
        public String getPin() { return pin; }

        UsuarioRegistro copia() {
            UsuarioRegistro u = new UsuarioRegistro();
            u.id = id; u.nome = nome; u.cpfcnpj = cpfcnpj; u.email = email;
            u.celular = celular; u.senha = senha; u.tipo = tipo; u.status = status;
            u.saldo = saldo; u.aceitetermo = aceitetermo; u.pin = pin;
            return u;
        }

        @Override
        public String toString() {
            return "Usuario[" + id + ", " + email + ", tipo " + tipo + ", saldo " + saldo + "]";
        }
    }

    /** Ticket emitido */
    public static class TicketRegistro {
        long id;
        String numero;
        String orgaoid;
        long usuarioId;
        String placa;
        long tarifaid;
        long areaid;
        long localid;
        String vagaid;
        String unidade;
        int periodo;
        int quantidade;
        BigDecimal tarifa;
        BigDecimal valor;
        Date emissao;
        Date validade;
        String status;
        String usuemail;
        String usucelular;

        public long getId() { return id; }
        public String getNumero() { return numero; }
        public String getOrgaoid() { return orgaoid; }
        public long getUsuarioId() { return usuarioId; }
        public String getPlaca() { return placa; }
        public long getTarifaid() { return tarifaid; }
        public String getUnidade() { return unidade; }
        public int getPeriodo() { return periodo; }
        public int getQuantidade() { return quantidade; }
        public double getTarifa() { return tarifa.doubleValue(); }
        public double getValor() { return valor.doubleValue(); }
        public Date getEmissao() { return emissao; }
        public Date getValidade() { return validade; }
        public String getStatus() { return status; }
        public String getUsuemail() { return usuemail; }
        public String getUsucelular() { return usucelular; }

        TicketRegistro copia() {
            TicketRegistro t = new TicketRegistro();
            t.id = id; t.numero = numero; t.orgaoid = orgaoid; t.usuarioId = usuarioId;
            t.placa = placa; t.tarifaid = tarifaid; t.areaid = areaid; t.localid = localid;
            t.vagaid = vagaid; t.unidade = unidade; t.periodo = periodo; t.quantidade = quantidade;
            t.tarifa = tarifa; t.valor = valor; t.emissao = emissao; t.validade = validade;
            t.status = status; t.usuemail = usuemail; t.usucelular = usucelular;
            return t;
        }

        @Override
        public String toString() {
            return "Ticket[" + numero + ", " + placa + ", " + valor + ", usuario " + usuarioId + "]";
        }
    }

    /** Aviso (notificação de irregularidade) de uma placa */
    public static class AvisoRegistro {
        long id;
        String numero;
        String placa;
        String status;
        String statusdescr;
        String stregulariza;
        BigDecimal tarifaregulariza;
        Date fechamento;
        // demais campos, na ordem em que vieram dos dados iniciais (chaves aviso_*)
        Map<String, Object> campos = new LinkedHashMap<>();

        public long getId() { return id; }
        public String getNumero() { return numero; }
        public String getPlaca() { return placa; }
        public String getStatus() { return status; }
        public String getStatusdescr() { return statusdescr; }
        public String getStregulariza() { return stregulariza; }
        public double getTarifaregulariza() { return tarifaregulariza.doubleValue(); }
        public Date getFechamento() { return fechamento; }
        public boolean isRegularizado() { return fechamento != null; }

        AvisoRegistro copia() {
            AvisoRegistro a = new AvisoRegistro();
            a.id = id; a.numero = numero; a.placa = placa; a.status = status;
            a.statusdescr = statusdescr; a.stregulariza = stregulariza;
            a.tarifaregulariza = tarifaregulariza; a.fechamento = fechamento;
            a.campos = new LinkedHashMap<>(campos);
            return a;
        }

        @Override
        public String toString() {
            return "Aviso[" + numero + ", " + placa + ", status " + status + ", regulariza " + stregulariza + "]";
        }
    }

    /** Pagamento aprovado (compra de créditos ou regularização de aviso) */
    public static class PagamentoRegistro {
        long id;
        long usuarioId;
        String tipo;           // CREDITO ou REGULARIZA
        String referencia;     // id do pacote ou número do aviso
        BigDecimal valor;      // valor creditado (CREDITO) ou pago (REGULARIZA)
        BigDecimal cobrado;    // valor cobrado no cartão
        String cartaoFinal;
        String autorizacao;
        Date data;

        public long getId() { return id; }
        public long getUsuarioId() { return usuarioId; }
        public String getTipo() { return tipo; }
        public String getReferencia() { return referencia; }
        public double getValor() { return valor.doubleValue(); }
        public double getCobrado() { return cobrado.doubleValue(); }
        public String getCartaoFinal() { return cartaoFinal; }
        public String getAutorizacao() { return autorizacao; }
        public Date getData() { return data; }

        @Override
        public String toString() {
            return "Pagamento[" + tipo + " " + referencia + ", " + valor + ", usuario " + usuarioId + "]";
        }
    }

    /* Resposta pronta para envio */
    private static class Resposta {
        final int codigo;
        final String corpo;

        Resposta(int codigo, String corpo) {
            this.codigo = codigo;
            this.corpo = corpo;
        }
    }

    /* Requisição já decodificada */
    private static class Requisicao {
        String metodo;
        String caminho;
        Map<String, String> campos = new LinkedHashMap<>();
        String token;

        String campo(String nome) {
            String v = campos.get(nome);
            return v == null ? "" : v.trim();
        }
    }

    // ------------------------------------------------------------------
    // Estado
    // ------------------------------------------------------------------

    private final Path arquivoDados;
    private final SecureRandom random = new SecureRandom();

    private final List<Map<String, Object>> orgaos = new ArrayList<>();
    private final List<Map<String, Object>> tarifas = new ArrayList<>();
    private final List<Map<String, Object>> pacotes = new ArrayList<>();
    private final List<Map<String, Object>> pontosVenda = new ArrayList<>();
    private final List<UsuarioRegistro> usuarios = new ArrayList<>();
    private final List<TicketRegistro> tickets = new ArrayList<>();
    private final List<AvisoRegistro> avisos = new ArrayList<>();
    private final List<PagamentoRegistro> pagamentos = new ArrayList<>();
    private final Map<String, Long> sessoes = new HashMap<>();
    private final Map<String, String> senhasResetadas = new LinkedHashMap<>();
    private String ultimaSenhaResetada;

    private boolean pagamentoAprovado = false;
    private long proximoTicket = 1;
    private long proximoPagamento = 1;

    private HttpServer server;
    private ExecutorService executor;

    /** Servidor com os dados de stubs/server/dados.json (relativo ao diretório de trabalho) */
    public ServidorEstacionamento() throws IOException {
        this(Paths.get(ARQUIVO_PADRAO));
    }

    /** Servidor com os dados do arquivo informado */
    public ServidorEstacionamento(String arquivoDados) throws IOException {
        this(Paths.get(arquivoDados));
    }

    /** Servidor com os dados do arquivo informado */
    public ServidorEstacionamento(Path arquivoDados) throws IOException {
        this.arquivoDados = arquivoDados;
        carregaDados(new String(Files.readAllBytes(arquivoDados), StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------
    // Ciclo de vida
    // ------------------------------------------------------------------

    /**
     * Inicia o servidor em 127.0.0.1 na porta informada (0 = uma porta livre).
     * Devolve a porta em uso.
     */
    public synchronized int start(int porta) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Servidor já iniciado na porta " + getPorta());
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), porta), 0);
        s.createContext("/", this::atende);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "ServidorEstacionamento");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.start();
        server = s;
        return getPorta();
    }

    /** Encerra o servidor (as sessões e os dados em memória são mantidos) */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized int getPorta() {
        if (server == null) {
            throw new IllegalStateException("Servidor não iniciado");
        }
        return server.getAddress().getPort();
    }

    /** URL base da API, ex.: http://127.0.0.1:PORTA/app/api */
    public String getUrl() {
        return "http://127.0.0.1:" + getPorta() + PREFIXO;
    }

    public Path getArquivoDados() {
        return arquivoDados;
    }

    // ------------------------------------------------------------------
    // Controle e consulta para os testes
    // ------------------------------------------------------------------

    /** Passo de pagamento simulado: false (padrão) recusa todo pagamento com ERRO */
    public synchronized void setPagamentoAprovado(boolean aprovado) {
        pagamentoAprovado = aprovado;
    }

    public synchronized boolean isPagamentoAprovado() {
        return pagamentoAprovado;
    }

    /** Usuário pelo e-mail (sem distinção de maiúsculas), ou null */
    public synchronized UsuarioRegistro getUsuario(String email) {
        UsuarioRegistro u = usuarioPorEmail(email);
        return u == null ? null : u.copia();
    }

    /** Usuário pelo id, ou null */
    public synchronized UsuarioRegistro getUsuario(long id) {
        UsuarioRegistro u = usuarioPorId(id);
        return u == null ? null : u.copia();
    }

    /** Tickets emitidos para o usuário, na ordem de emissão */
    public synchronized List<TicketRegistro> getTickets(long usuarioId) {
        List<TicketRegistro> lista = new ArrayList<>();
        for (TicketRegistro t : tickets) {
            if (t.usuarioId == usuarioId) lista.add(t.copia());
        }
        return lista;
    }

    /** Aviso pelo número, ou null */
    public synchronized AvisoRegistro getAviso(String numero) {
        for (AvisoRegistro a : avisos) {
            if (a.numero.equalsIgnoreCase(numero)) return a.copia();
        }
        return null;
    }

    /** Pagamentos aprovados do usuário (créditos e regularizações) */
    public synchronized List<PagamentoRegistro> getPagamentos(long usuarioId) {
        List<PagamentoRegistro> lista = new ArrayList<>();
        for (PagamentoRegistro p : pagamentos) {
            if (p.usuarioId == usuarioId) lista.add(p);
        }
        return lista;
    }

    /** Última senha (em claro) definida por /login/reset, ou null */
    public synchronized String getUltimaSenhaResetada() {
        return ultimaSenhaResetada;
    }

    /** Última senha (em claro) definida por /login/reset para o e-mail, ou null */
    public synchronized String getUltimaSenhaResetada(String email) {
        return email == null ? null : senhasResetadas.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Registro de senhas resetadas: e-mail -> última senha em claro */
    public synchronized Map<String, String> getSenhasResetadas() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(senhasResetadas));
    }

    /** Hash MD5 (hex minúsculo) da senha, como Usuario.setupSenha do aplicativo */
    public static String md5(String senha) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(senha.getBytes(StandardCharsets.UTF_8));
            StringBuilder h = new StringBuilder();
            for (byte x : b) h.append(String.format("%02x", x & 255));
            return h.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------
    // Dados iniciais
    // ------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void carregaDados(String texto) {

        Object raiz = Json.le(texto);
        if (!(raiz instanceof Map)) {
            throw new IllegalArgumentException("Arquivo de dados deve conter um objeto Json");
        }
        Map<String, Object> dados = (Map<String, Object>) raiz;

        for (Map<String, Object> m : linhas(dados, "orgaos")) orgaos.add(m);
        for (Map<String, Object> m : linhas(dados, "tarifas")) tarifas.add(m);
        for (Map<String, Object> m : linhas(dados, "pacotes")) pacotes.add(m);
        for (Map<String, Object> m : linhas(dados, "pontosvenda")) pontosVenda.add(m);

        for (Map<String, Object> m : linhas(dados, "usuarios")) {
            UsuarioRegistro u = new UsuarioRegistro();
            u.id = inteiro(m.get("id"));
            u.nome = texto(m.get("nome"));
            u.cpfcnpj = somenteDigitos(texto(m.get("cpfcnpj")));
            u.email = texto(m.get("email"));
            u.celular = texto(m.get("celular"));
            String senha = texto(m.get("senha"));
            String hash = texto(m.get("senhamd5"));
            u.senha = !hash.isEmpty() ? hash.toLowerCase(Locale.ROOT) : md5(senha);
            u.tipo = texto(m.get("tipo")).isEmpty() ? "U" : texto(m.get("tipo"));
            u.status = texto(m.get("status")).isEmpty() ? "A" : texto(m.get("status"));
            u.saldo = dinheiro(m.get("saldo") == null ? "0" : texto(m.get("saldo")));
            u.aceitetermo = dataDB(texto(m.get("aceitetermo")));
            usuarios.add(u);
        }

        for (Map<String, Object> m : linhas(dados, "avisos")) {
            AvisoRegistro a = new AvisoRegistro();
            a.campos.putAll(m);
            a.id = inteiro(m.get("aviso_id"));
            a.numero = texto(m.get("aviso_numero"));
            a.placa = texto(m.get("aviso_placa")).toUpperCase(Locale.ROOT);
            a.status = texto(m.get("aviso_status"));
            a.statusdescr = texto(m.get("aviso_statusdescr"));
            a.stregulariza = texto(m.get("aviso_stregulariza")).isEmpty() ? "N" : texto(m.get("aviso_stregulariza"));
            a.tarifaregulariza = dinheiro(m.get("aviso_tarifaregulariza") == null ? "0" : texto(m.get("aviso_tarifaregulariza")));
            a.fechamento = dataDB(texto(m.get("aviso_fechamento")));
            avisos.add(a);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> linhas(Map<String, Object> dados, String nome) {
        Object v = dados.get(nome);
        List<Map<String, Object>> lista = new ArrayList<>();
        if (v instanceof List) {
            for (Object o : (List<Object>) v) {
                if (o instanceof Map) lista.add(new LinkedHashMap<>((Map<String, Object>) o));
            }
        }
        return lista;
    }

    // ------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------

    private void atende(HttpExchange troca) throws IOException {

        Resposta resposta;
        try {
            Requisicao req = leRequisicao(troca);
            synchronized (this) {
                resposta = executa(req);
            }
        } catch (Exception e) {
            resposta = new Resposta(500, resultado("ERRO", "Erro interno do servidor: " + e));
        }

        byte[] corpo = resposta.corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(resposta.codigo, corpo.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(corpo);
        }
        troca.close();
    }

    private static Requisicao leRequisicao(HttpExchange troca) throws IOException {

        Requisicao req = new Requisicao();
        req.metodo = troca.getRequestMethod().toUpperCase(Locale.ROOT);
        req.caminho = troca.getRequestURI().getPath();

        decodificaForm(troca.getRequestURI().getRawQuery(), req.campos);

        byte[] corpo;
        try (InputStream is = troca.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
            corpo = bos.toByteArray();
        }
        if (corpo.length > 0) {
            decodificaForm(new String(corpo, StandardCharsets.UTF_8), req.campos);
        }

        String auth = troca.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            req.token = auth.substring(7).trim();
        }
        return req;
    }

    private static void decodificaForm(String texto, Map<String, String> campos) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            if (par.isEmpty()) continue;
            int i = par.indexOf('=');
            String chave = i < 0 ? par : par.substring(0, i);
            String valor = i < 0 ? "" : par.substring(i + 1);
            try {
                campos.put(URLDecoder.decode(chave, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                campos.put(chave, valor);
            }
        }
    }

    private Resposta executa(Requisicao req) {

        String caminho = req.caminho;
        if (!caminho.startsWith(PREFIXO + "/")) {
            return naoEncontrado(caminho);
        }
        caminho = caminho.substring(PREFIXO.length());
        if (caminho.length() > 1 && caminho.endsWith("/")) {
            caminho = caminho.substring(0, caminho.length() - 1);
        }

        switch (caminho) {
            case "/login":
                if (!metodo(req, "POST")) return naoPermitido(req);
                return login(req);
            case "/login/reset":
                if (!metodo(req, "POST")) return naoPermitido(req);
                return resetaSenha(req);
            case "/usuario":
                if (metodo(req, "POST")) return registraUsuario(req);
                if (metodo(req, "GET")) return dadosUsuario(req);
                if (metodo(req, "PUT")) return atualizaUsuario(req);
                return naoPermitido(req);
            case "/usuario/pin":
                if (!metodo(req, "GET", "POST")) return naoPermitido(req);
                return geraPin(req);
            case "/usuario/termodeuso":
                if (!metodo(req, "POST", "PUT")) return naoPermitido(req);
                return aceiteTermo(req);
            case "/orgao":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return dados(orgaos);
            case "/tarifa":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return dados(tarifas);
            case "/tarifa/pacote":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return dados(pacotes);
            case "/pontodevenda":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return dados(pontosVenda);
            case "/ticket":
                if (!metodo(req, "POST")) return naoPermitido(req);
                return emiteTicket(req);
            case "/ticket/lista":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return listaTickets(req);
            case "/aviso/lista":
                if (!metodo(req, "GET")) return naoPermitido(req);
                return listaAvisos(req);
            case "/credito":
                if (!metodo(req, "POST")) return naoPermitido(req);
                return compraCredito(req);
            case "/aviso/regulariza":
                if (!metodo(req, "POST")) return naoPermitido(req);
                return regularizaAviso(req);
            default:
                return naoEncontrado(req.caminho);
        }
    }

    private static boolean metodo(Requisicao req, String... aceitos) {
        return Arrays.asList(aceitos).contains(req.metodo);
    }

    private static Resposta naoEncontrado(String caminho) {
        return new Resposta(404, resultado("ERRO", "Serviço não encontrado: " + caminho));
    }

    private static Resposta naoPermitido(Requisicao req) {
        return new Resposta(405, resultado("ERRO", "Método " + req.metodo + " não permitido em " + req.caminho));
    }

    // ------------------------------------------------------------------
    // Formatos de resposta
    // ------------------------------------------------------------------

    /* Resultado: [{"retorno":[{"CHAVE":"valor"},...]}] com pares chave, valor */
    private static String resultado(String... pares) {
        List<Object> retorno = new ArrayList<>();
        for (int i = 0; i + 1 < pares.length; i += 2) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put(pares[i], pares[i + 1] == null ? "" : pares[i + 1]);
            retorno.add(item);
        }
        Map<String, Object> objeto = new LinkedHashMap<>();
        objeto.put("retorno", retorno);
        return Json.escreve(Collections.singletonList(objeto));
    }

    private static Resposta ok(String mensagem) {
        return new Resposta(200, resultado("OK", mensagem));
    }

    private static Resposta erro(String mensagem) {
        return new Resposta(200, resultado("ERRO", mensagem));
    }

    private static Resposta dados(List<? extends Map<String, Object>> linhas) {
        return new Resposta(200, Json.escreve(new ArrayList<Object>(linhas)));
    }

    // ------------------------------------------------------------------
    // Sessão
    // ------------------------------------------------------------------

    /* Usuário da sessão indicada pelo jti do token, ou null */
    private UsuarioRegistro usuarioSessao(Requisicao req) {
        String chave = jti(req.token);
        if (chave == null) return null;
        Long id = sessoes.get(chave);
        return id == null ? null : usuarioPorId(id);
    }

    /* Lê o claim "jti" da parte central (payload) do JWT, sem verificar a assinatura */
    static String jti(String token) {
        if (token == null || token.isEmpty()) return null;
        String[] partes = token.split("\\.");
        if (partes.length < 2) return null;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(partes[1]), StandardCharsets.UTF_8);
            Object o = Json.le(payload);
            if (o instanceof Map) {
                Object id = ((Map<?, ?>) o).get("jti");
                return id == null ? null : id.toString();
            }
        } catch (IllegalArgumentException e) {
            // token mal formado
        }
        return null;
    }

    private static Resposta sessaoInvalida() {
        return erro("Sessão inválida");
    }

    /* Confere o id de usuário enviado pelo aplicativo (quando enviado) com o da sessão */
    private static boolean mesmoUsuario(Requisicao req, String campo, UsuarioRegistro u) {
        String v = req.campo(campo);
        if (v.isEmpty()) return true;
        try {
            long id = Long.parseLong(v);
            return id == 0 || id == u.id;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------
    // Usuário
    // ------------------------------------------------------------------

    private Resposta login(Requisicao req) {

        String email = req.campo("EMAIL");
        String doc = somenteDigitos(req.campo("DOC"));
        String senha = req.campo("SENHA");

        if (email.isEmpty() && doc.isEmpty()) return erro("Informe o e-mail ou o CPF/CNPJ");
        if (senha.isEmpty()) return erro("Senha não informada");

        UsuarioRegistro u = !email.isEmpty() ? usuarioPorEmail(email) : usuarioPorDocumento(doc);
        if (u == null) return erro("Usuário não cadastrado");
        if (!"A".equalsIgnoreCase(u.status)) return erro("Usuário bloqueado. Procure o atendimento");
        if (!u.senha.equalsIgnoreCase(senha)) return erro("Senha inválida");

        String chave = novaChave();
        sessoes.put(chave, u.id);

        // ACCESSKEY antes do OK: o aplicativo grava a chave antes de tratar o OK
        return new Resposta(200, resultado("ACCESSKEY", chave, "OK", String.valueOf(u.id)));
    }

    private Resposta registraUsuario(Requisicao req) {

        String nome = req.campo("nome");
        String cpfcnpj = somenteDigitos(req.campo("cpfcnpj"));
        String email = req.campo("email");
        String celular = somenteDigitos(req.campo("celular"));
        String senha = req.campo("senha");

        List<String> erros = new ArrayList<>();
        if (nome.isEmpty()) erros.add("Nome não informado");
        if (!emailValido(email)) erros.add("E-mail inválido");
        if (!documentoValido(cpfcnpj)) erros.add("CPF/CNPJ inválido");
        if (senha.isEmpty()) erros.add("Senha não informada");
        if (!email.isEmpty() && usuarioPorEmail(email) != null) erros.add("E-mail já cadastrado");
        if (!cpfcnpj.isEmpty() && usuarioPorDocumento(cpfcnpj) != null) erros.add("CPF/CNPJ já cadastrado");
        if (!erros.isEmpty()) return erro(String.join(";", erros));

        UsuarioRegistro u = new UsuarioRegistro();
        u.id = proximoUsuario();
        u.nome = nome;
        u.cpfcnpj = cpfcnpj;
        u.email = email;
        u.celular = celular;
        u.senha = senha.toLowerCase(Locale.ROOT);
        u.tipo = "U";
        u.status = "A";
        usuarios.add(u);

        return ok("Usuário registrado com sucesso. Acesse com seu e-mail ou CPF/CNPJ e senha.");
    }

    private Resposta dadosUsuario(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();

        Map<String, Object> linha = new LinkedHashMap<>();
        linha.put("usuario_id", u.id);
        linha.put("usuario_cpfcnpj", u.cpfcnpj);
        linha.put("usuario_email", u.email);
        linha.put("usuario_nome", u.nome);
        linha.put("usuario_senha", u.senha);
        linha.put("usuario_celular", u.celular);
        linha.put("usuario_saldo", u.saldo);
        linha.put("usuario_status", u.status);
        linha.put("usuario_tipo", u.tipo);
        linha.put("usuario_aceitetermo", formataDB(u.aceitetermo));
        return dados(Collections.singletonList(linha));
    }

    private Resposta atualizaUsuario(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();
        if (!mesmoUsuario(req, "id", u)) return erro("Usuário diferente do usuário da sessão");

        String nome = req.campo("nome");
        String cpfcnpj = somenteDigitos(req.campo("cpfcnpj"));
        String email = req.campo("email");
        String celular = somenteDigitos(req.campo("celular"));

        List<String> erros = new ArrayList<>();
        if (nome.isEmpty()) erros.add("Nome não informado");
        if (!emailValido(email)) erros.add("E-mail inválido");
        if (!cpfcnpj.isEmpty() && !documentoValido(cpfcnpj)) erros.add("CPF/CNPJ inválido");
        UsuarioRegistro outro = usuarioPorEmail(email);
        if (outro != null && outro.id != u.id) erros.add("E-mail já cadastrado");
        outro = cpfcnpj.isEmpty() ? null : usuarioPorDocumento(cpfcnpj);
        if (outro != null && outro.id != u.id) erros.add("CPF/CNPJ já cadastrado");
        if (!erros.isEmpty()) return erro(String.join(";", erros));

        u.nome = nome;
        u.email = email;
        if (!cpfcnpj.isEmpty()) u.cpfcnpj = cpfcnpj;
        u.celular = celular;

        return ok("Dados do usuário atualizados com sucesso");
    }

    private Resposta aceiteTermo(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();
        if (!mesmoUsuario(req, "id", u)) return erro("Usuário diferente do usuário da sessão");

        Date aceite = dataPost(req.campo("aceite"));
        u.aceitetermo = aceite != null ? aceite : new Date();

        return ok("Aceite do Termo de Uso registrado em " + formataBR(u.aceitetermo));
    }

    private Resposta geraPin(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();

        u.pin = String.format("%06d", random.nextInt(1000000));
        return ok("Seu PIN é " + u.pin);
    }

    private Resposta resetaSenha(Requisicao req) {

        String email = req.campo("email");
        if (email.isEmpty()) return erro("E-mail não informado");

        UsuarioRegistro u = usuarioPorEmail(email);
        if (u == null) return erro("E-mail não cadastrado");

        String senha = novaSenha();
        u.senha = md5(senha);
        ultimaSenhaResetada = senha;
        senhasResetadas.put(u.email.toLowerCase(Locale.ROOT), senha);

        // o "envio" do e-mail fica no log
        System.out.println("[ServidorEstacionamento] e-mail para " + u.email
                + ": Ticket Fácil - sua nova senha de acesso é " + senha);

        return ok("Uma nova senha foi enviada para o e-mail " + u.email);
    }

    // ------------------------------------------------------------------
    // Tickets
    // ------------------------------------------------------------------

    private Resposta emiteTicket(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();
        if (!mesmoUsuario(req, "usuefacil", u)) return erro("Usuário do ticket diferente do usuário da sessão");

        Map<String, Object> orgao = orgao();
        if (orgao == null || !"A".equalsIgnoreCase(texto(orgao.get("orgao_status"))))
            return erro("Estacionamento rotativo indisponível no momento");

        String placa = req.campo("placa").replace("-", "").toUpperCase(Locale.ROOT);
        if (!PLACA.matcher(placa).matches()) return erro("Placa inválida");

        Map<String, Object> tarifa = tarifa(req.campo("tarifaid"));
        if (tarifa == null || !"A".equalsIgnoreCase(texto(tarifa.get("tarifa_status"))))
            return erro("Tarifa inválida ou inativa");

        String unidade = texto(tarifa.get("tarifa_unidade"));
        int periodo = (int) inteiro(tarifa.get("tarifa_periodo"));
        BigDecimal valorTarifa = dinheiro(texto(tarifa.get("tarifa_valor")));

        BigDecimal tarifaEnviada = numero(req.campo("tarifa"));
        if (!req.campo("unidade").equalsIgnoreCase(unidade)
                || !String.valueOf(periodo).equals(req.campo("periodo"))
                || tarifaEnviada == null
                || tarifaEnviada.subtract(valorTarifa).abs().compareTo(TOLERANCIA) > 0)
            return erro("Tarifa divergente da tabela vigente. Atualize o aplicativo");

        int quantidade;
        try {
            quantidade = Integer.parseInt(req.campo("quantidade"));
        } catch (NumberFormatException e) {
            quantidade = 0;
        }
        int limite = (int) inteiro(tarifa.get("tarifa_qtdemaxima"));
        if (limite <= 0) limite = (int) inteiro(orgao.get("orgao_maxperiodo"));
        if (limite <= 0) limite = 2;
        if (quantidade < 1 || quantidade > limite)
            return erro("Quantidade de períodos inválida (máximo " + limite + ")");

        BigDecimal valor = valorTarifa.multiply(BigDecimal.valueOf(quantidade)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal valorEnviado = numero(req.campo("valor"));
        if (valorEnviado == null || valorEnviado.subtract(valor).abs().compareTo(TOLERANCIA) > 0)
            return erro("Valor do ticket divergente: esperado " + formataValor(valor));

        if (u.saldo.compareTo(valor) < 0)
            return erro("Saldo insuficiente;Saldo atual: " + formataValor(u.saldo) + ";Valor do ticket: " + formataValor(valor));

        Date emissao = dataPost(req.campo("emissao"));
        if (emissao == null) emissao = new Date();
        Calendar fim = Calendar.getInstance();
        fim.setTime(emissao);
        fim.add("H".equals(unidade) ? Calendar.HOUR : Calendar.MINUTE, periodo * quantidade);

        TicketRegistro t = new TicketRegistro();
        t.id = proximoTicket++;
        t.numero = String.format("%09d", t.id);
        t.orgaoid = texto(orgao.get("orgao_id"));
        t.usuarioId = u.id;
        t.placa = placa;
        t.tarifaid = inteiro(tarifa.get("tarifa_id"));
        t.areaid = inteiro(req.campo("areaid"));
        t.localid = inteiro(req.campo("localid"));
        t.vagaid = req.campo("vagaid");
        t.unidade = unidade;
        t.periodo = periodo;
        t.quantidade = quantidade;
        t.tarifa = valorTarifa;
        t.valor = valor;
        t.emissao = emissao;
        t.validade = fim.getTime();
        t.status = "E";
        t.usuemail = req.campos.containsKey("usuemail") ? req.campo("usuemail") : null;
        t.usucelular = req.campos.containsKey("usucelular") ? req.campo("usucelular") : null;
        tickets.add(t);

        u.saldo = u.saldo.subtract(valor);

        return ok("Ticket " + t.numero + " emitido para a placa " + t.placa
                + ", válido até " + formataBR(t.validade) + ". Saldo: " + formataValor(u.saldo));
    }

    private Resposta listaTickets(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();

        Date agora = new Date();
        List<Map<String, Object>> linhas = new ArrayList<>();
        for (TicketRegistro t : tickets) {
            if (t.usuarioId != u.id) continue;
            // emissao, unidade, periodo, tarifa e quantidade antes de validade e valor:
            // os setters do Ticket do aplicativo recalculam validade e valor
            Map<String, Object> linha = new LinkedHashMap<>();
            linha.put("ticket_id", t.id);
            linha.put("ticket_orgaoid", t.orgaoid);
            linha.put("ticket_numero", t.numero);
            linha.put("ticket_placa", t.placa);
            linha.put("ticket_areaid", t.areaid);
            linha.put("ticket_localid", t.localid);
            linha.put("ticket_tarifaid", t.tarifaid);
            linha.put("ticket_vaga", t.vagaid == null ? "" : t.vagaid);
            linha.put("ticket_emissao", formataDB(t.emissao));
            linha.put("ticket_unidade", t.unidade);
            linha.put("ticket_periodo", t.periodo);
            linha.put("ticket_tarifa", t.tarifa);
            linha.put("ticket_quantidade", t.quantidade);
            linha.put("ticket_validade", formataDB(t.validade));
            linha.put("ticket_valor", t.valor);
            linha.put("ticket_status", t.status);
            linha.put("ticket_usuefacil", t.usuarioId);
            linha.put("ticket_usuemail", t.usuemail == null ? "" : t.usuemail);
            linha.put("ticket_usucelular", t.usucelular == null ? "" : t.usucelular);
            linha.put("VALIDO", t.validade.after(agora) ? "S" : "V");
            linhas.add(linha);
        }
        return dados(linhas);
    }

    // ------------------------------------------------------------------
    // Avisos
    // ------------------------------------------------------------------

    private Resposta listaAvisos(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();

        String placa = req.campo("placa").replace("-", "").toUpperCase(Locale.ROOT);
        String numero = req.campo("aviso");

        List<Map<String, Object>> linhas = new ArrayList<>();
        if (placa.isEmpty()) return dados(linhas);
        for (AvisoRegistro a : avisos) {
            if (!a.placa.equals(placa)) continue;
            if (!numero.isEmpty() && !a.numero.equalsIgnoreCase(numero)) continue;
            linhas.add(linhaAviso(a));
        }
        return dados(linhas);
    }

    private static Map<String, Object> linhaAviso(AvisoRegistro a) {
        Map<String, Object> linha = new LinkedHashMap<>(a.campos);
        linha.put("aviso_id", a.id);
        linha.put("aviso_numero", a.numero);
        linha.put("aviso_placa", a.placa);
        linha.put("aviso_status", a.status);
        linha.put("aviso_statusdescr", a.statusdescr);
        linha.put("aviso_tarifaregulariza", a.tarifaregulariza);
        linha.put("aviso_stregulariza", a.stregulariza);
        if (a.fechamento != null) linha.put("aviso_fechamento", formataDB(a.fechamento));
        return linha;
    }

    private Resposta regularizaAviso(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();
        if (!mesmoUsuario(req, "usuefacil", u)) return erro("Usuário diferente do usuário da sessão");

        AvisoRegistro aviso = null;
        long id = inteiro(req.campo("id"));
        String numero = req.campo("aviso");
        for (AvisoRegistro a : avisos) {
            if ((id > 0 && a.id == id) || (id <= 0 && a.numero.equalsIgnoreCase(numero))) {
                aviso = a;
                break;
            }
        }
        String placa = req.campo("placa").replace("-", "").toUpperCase(Locale.ROOT);
        if (aviso == null
                || (!numero.isEmpty() && !aviso.numero.equalsIgnoreCase(numero))
                || (!placa.isEmpty() && !aviso.placa.equals(placa)))
            return erro("Aviso não encontrado");

        if (!"S".equalsIgnoreCase(aviso.stregulariza))
            return erro("Aviso " + aviso.numero + " não está disponível para regularização");

        BigDecimal valor = numero(req.campo("valortarifa"));
        if (valor == null || valor.subtract(aviso.tarifaregulariza).abs().compareTo(TOLERANCIA) > 0)
            return erro("Valor da regularização divergente: esperado " + formataValor(aviso.tarifaregulariza));

        String cartao = !req.campo("numerocartao").isEmpty() ? req.campo("numerocartao") : req.campo("numero");
        String falha = pagamento(req, cartao);
        if (falha != null) return erro(falha);

        PagamentoRegistro p = registraPagamento(u, "REGULARIZA", aviso.numero, aviso.tarifaregulariza, aviso.tarifaregulariza, cartao);

        aviso.fechamento = new Date();
        aviso.status = "C";
        aviso.statusdescr = "Regularizado";
        aviso.stregulariza = "N";

        return ok("Aviso " + aviso.numero + " regularizado com sucesso (autorização " + p.autorizacao + ")");
    }

    // ------------------------------------------------------------------
    // Créditos e pagamento
    // ------------------------------------------------------------------

    private Resposta compraCredito(Requisicao req) {

        UsuarioRegistro u = usuarioSessao(req);
        if (u == null) return sessaoInvalida();
        if (!mesmoUsuario(req, "usuefacil", u)) return erro("Usuário diferente do usuário da sessão");

        Map<String, Object> pacote = null;
        for (Map<String, Object> p : pacotes) {
            if (texto(p.get("pac_id")).equals(req.campo("idpacote"))) pacote = p;
        }
        if (pacote == null
                || !"A".equalsIgnoreCase(texto(pacote.get("pac_status")))
                || !texto(pacote.get("pac_destino")).equalsIgnoreCase(u.tipo))
            return erro("Pacote de créditos inválido");

        BigDecimal valor = dinheiro(texto(pacote.get("pac_valor")));
        BigDecimal valorliq = dinheiro(texto(pacote.get("pac_valorliq")));
        BigDecimal valorEnviado = numero(req.campo("valor"));
        BigDecimal liqEnviado = numero(req.campo("valorliq"));
        if (valorEnviado == null || liqEnviado == null
                || valorEnviado.subtract(valor).abs().compareTo(TOLERANCIA) > 0
                || liqEnviado.subtract(valorliq).abs().compareTo(TOLERANCIA) > 0)
            return erro("Valor do pacote divergente da tabela vigente. Atualize o aplicativo");

        String cartao = !req.campo("numero").isEmpty() ? req.campo("numero") : req.campo("numerocartao");
        String falha = pagamento(req, cartao);
        if (falha != null) return erro(falha);

        // credita o valor do pacote; o cartão é cobrado pelo valor líquido
        PagamentoRegistro p = registraPagamento(u, "CREDITO", texto(pacote.get("pac_id")), valor, valorliq, cartao);
        u.saldo = u.saldo.add(valor);

        return ok("Crédito de " + formataValor(valor) + " registrado (autorização " + p.autorizacao
                + "). Saldo atual: " + formataValor(u.saldo));
    }

    /* Passo de pagamento simulado: devolve a mensagem de recusa, ou null se aprovado */
    private String pagamento(Requisicao req, String cartao) {

        String cvv = req.campo("cvv");
        String validade = req.campo("validade");

        if (!CARTAO.matcher(cartao.replaceAll("[ .-]", "")).matches())
            return "Número do cartão inválido";
        if (!CVV.matcher(cvv).matches())
            return "Código de segurança inválido";
        Matcher m = VALIDADE_CARTAO.matcher(validade);
        if (!m.matches())
            return "Validade do cartão inválida";
        int mes = Integer.parseInt(m.group(1));
        int ano = Integer.parseInt(m.group(2));
        Calendar hoje = Calendar.getInstance();
        if (mes < 1 || mes > 12)
            return "Validade do cartão inválida";
        if (ano < hoje.get(Calendar.YEAR) || (ano == hoje.get(Calendar.YEAR) && mes < hoje.get(Calendar.MONTH) + 1))
            return "Cartão vencido";

        if (!pagamentoAprovado)
            return "Pagamento não autorizado pela operadora do cartão";
        return null;
    }

    private PagamentoRegistro registraPagamento(UsuarioRegistro u, String tipo, String referencia,
                                                BigDecimal valor, BigDecimal cobrado, String cartao) {
        PagamentoRegistro p = new PagamentoRegistro();
        p.id = proximoPagamento++;
        p.usuarioId = u.id;
        p.tipo = tipo;
        p.referencia = referencia;
        p.valor = valor;
        p.cobrado = cobrado;
        String digitos = somenteDigitos(cartao);
        p.cartaoFinal = digitos.length() > 4 ? digitos.substring(digitos.length() - 4) : digitos;
        p.autorizacao = String.format("%06d", random.nextInt(1000000));
        p.data = new Date();
        pagamentos.add(p);
        return p;
    }

    // ------------------------------------------------------------------
    // Consultas internas
    // ------------------------------------------------------------------

    private UsuarioRegistro usuarioPorEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (UsuarioRegistro u : usuarios) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private UsuarioRegistro usuarioPorDocumento(String doc) {
        String d = somenteDigitos(doc);
        if (d.isEmpty()) return null;
        for (UsuarioRegistro u : usuarios) {
            if (d.equals(u.cpfcnpj)) return u;
        }
        return null;
    }

    private UsuarioRegistro usuarioPorId(long id) {
        for (UsuarioRegistro u : usuarios) {
            if (u.id == id) return u;
        }
        return null;
    }

    private long proximoUsuario() {
        long max = 1000;
        for (UsuarioRegistro u : usuarios) max = Math.max(max, u.id);
        return max + 1;
    }

    private Map<String, Object> orgao() {
        for (Map<String, Object> o : orgaos) {
            if (CODIGO_ORGAO.equals(texto(o.get("orgao_id")))) return o;
        }
        return orgaos.isEmpty() ? null : orgaos.get(0);
    }

    private Map<String, Object> tarifa(String id) {
        for (Map<String, Object> t : tarifas) {
            if (texto(t.get("tarifa_id")).equals(id)) return t;
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Utilitários
    // ------------------------------------------------------------------

    private String novaChave() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder h = new StringBuilder();
        for (byte x : b) h.append(String.format("%02x", x & 255));
        return h.toString();
    }

    /* Senha aleatória de 8 caracteres (o aplicativo aceita de 5 a 12) */
    private String novaSenha() {
        String letras = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) s.append(letras.charAt(random.nextInt(letras.length())));
        return s.toString();
    }

    private static String texto(Object o) {
        if (o == null) return "";
        if (o instanceof Number) return Json.numero((Number) o);
        return o.toString();
    }

    private static long inteiro(Object o) {
        String s = texto(o).trim();
        if (s.isEmpty()) return 0;
        try {
            return new BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* Número enviado pelo aplicativo (String.valueOf de double), ou null */
    private static BigDecimal numero(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return new BigDecimal(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal dinheiro(String s) {
        BigDecimal b = numero(s);
        return (b == null ? BigDecimal.ZERO : b).setScale(2, RoundingMode.HALF_UP);
    }

    private static String somenteDigitos(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static boolean emailValido(String email) {
        return email != null && email.matches("^[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}$");
    }

    /* CPF (11) ou CNPJ (14) com dígitos verificadores, como AppUtil.ValidarCPFCNPJ */
    static boolean documentoValido(String doc) {
        int[] pesoCPF = { 11, 10, 9, 8, 7, 6, 5, 4, 3, 2 };
        int[] pesoCNPJ = { 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2 };
        if (doc == null || !doc.matches("\\d+")) return false;
        if (doc.length() == 11) {
            int d1 = digito(doc.substring(0, 9), pesoCPF);
            int d2 = digito(doc.substring(0, 9) + d1, pesoCPF);
            return doc.equals(doc.substring(0, 9) + d1 + d2);
        }
        if (doc.length() == 14) {
            int d1 = digito(doc.substring(0, 12), pesoCNPJ);
            int d2 = digito(doc.substring(0, 12) + d1, pesoCNPJ);
            return doc.equals(doc.substring(0, 12) + d1 + d2);
        }
        return false;
    }

    private static int digito(String s, int[] peso) {
        int soma = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            soma += (s.charAt(i) - '0') * peso[peso.length - s.length() + i];
        }
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    private static Date dataDB(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return new SimpleDateFormat(FORMATO_DB, PT_BR).parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date dataPost(String s) {
        if (s == null || s.trim().length() != FORMATO_POST.length()) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat(FORMATO_POST, PT_BR);
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formataDB(Date d) {
        return d == null ? "" : new SimpleDateFormat(FORMATO_DB, PT_BR).format(d);
    }

    private static String formataBR(Date d) {
        return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", PT_BR).format(d);
    }

    private static String formataValor(BigDecimal v) {
        return String.format(PT_BR, "R$ %,.2f", v);
    }

}
