/*
 * Builds OkHttp requests for the service and runs them asynchronously. Callers pass a field map
 * whose ACAO entry is the path. buildRequest turns the other fields into a form body, a query
 * string or nothing, depending on the request code, and adds a bearer token when PrefsUtil holds
 * an access key. doRequest enqueues the call on one shared client, and DefaultCallBack hands the
 * body text to an overridable method.
 */
package mf3s.android.ticketpark.ticketfacil.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mf3s.android.ticketpark.ticketfacil.BuildConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Acesso à API do serviço de estacionamento (OkHttp).
 * O caminho da chamada vem no campo ACAO; a URL base é BuildConfig.SERVICE_URL,
 * ou a indicada pela propriedade de sistema "ticketfacil.service.url".
 */
public class NetworkUtil2 {

    public static final String PROP_SERVICE_URL = "ticketfacil.service.url";

    public static final int REQUEST_LEITURA = 101;     // GET sem campos
    public static final int REQUEST_PESQUISA = 102;    // GET com os campos na query
    public static final int REQUEST_ATUALIZA = 103;    // PUT do registro existente

    /**
     * Single instance, created lazily by getInstance.
     */
    private static NetworkUtil2 instance;

    private Context mCtx;
    private OkHttpClient client;

    private NetworkUtil2(Context ctx) {
        mCtx = ctx;
        client = new OkHttpClient();
    }

    public static synchronized NetworkUtil2 getInstance(Context ctx) {
        if (instance == null)
            instance = new NetworkUtil2(ctx);
        // Each call swaps in the caller's Context, so buildRequest reads the access key through
        // the most recent caller's Context.
        instance.mCtx = ctx; // contexto da aplicação corrente (preferências da sessão)
        return instance;
    }

    public static boolean getConnectionState(Context ctx) {
        return AppUtil.getConnectionState(ctx) == AppUtil.CONNECTION_OK;
    }

    private String getUrl(String path) {
        // When the system property is set, it replaces the base. The path is appended as is, so
        // any separator must be in the base or in the path.
        return System.getProperty(PROP_SERVICE_URL, BuildConfig.SERVICE_URL) + path;
    }

    private FormBody getForm(Map<String, String> fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Null values are skipped, not sent as empty fields.
            if (e.getValue() != null)
                form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    /**
     * Sends no Authorization header: the fields go as a POST form to the given path.
     */
    public Request buildLoginRequest(String path, Map<String, String> fields) {
        return new Request.Builder().url(getUrl(path)).post(getForm(fields)).build();
    }

    public Request buildRequest(Map<String, String> fields) {
        return buildRequest(fields, 0);
    }

    public Request buildRequest(Map<String, String> fields, int code) {
        // The copy lets ACAO be removed without touching the caller's map. The map must carry
        // ACAO; otherwise remove returns null and the text "null" is appended to the base.
        Map<String, String> campos = new HashMap<>(fields);
        String url = getUrl(campos.remove("ACAO"));
        Request.Builder builder = new Request.Builder();

        // sessão: a chave de acesso recebida no login segue como id do token
        String accessKey = new PrefsUtil(mCtx).getAccessKey();
        if (accessKey != null)
            builder.header("Authorization", "Bearer " + AppUtil.createJWT(mCtx, accessKey,
                    BuildConfig.APPLICATION_ID, BuildConfig.SERVICE_ORGAO, 0, null));

        switch (code) {
            case REQUEST_LEITURA:
                // A GET with no parameters; any fields left in the map are not sent.
                builder.url(url).get();
                break;
            case REQUEST_PESQUISA:
                // HttpUrl.get throws IllegalArgumentException if base plus path is not a valid
                // http or https URL.
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : campos.entrySet())
                    query.addQueryParameter(e.getKey(), e.getValue());
                builder.url(query.build()).get();
                break;
            case REQUEST_ATUALIZA:
                builder.url(url).put(getForm(campos));
                break;
            default:
                // Code 0, used by buildRequest(fields), and any unknown code end up here as a POST
                // form.
                builder.url(url).post(getForm(campos));
        }
        return builder.build();
    }

    public void doRequest(Request request, Callback callback) {
        // enqueue returns at once; the callback runs later on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Callback padrão: entrega o texto da resposta a onResponse(String).
     */
    public static class DefaultCallBack implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e(Constantes.LOGTAG, "Falha na requisição " + call.request().url(), e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // try-with-resources closes the body after it is read. The text is passed on whatever
            // the HTTP status, so error replies also reach onResponse(String).
            try (ResponseBody body = response.body()) {
                onResponse(body == null ? "" : body.string());
            }
        }

        public void onResponse(String response) {
        }
    }
}
