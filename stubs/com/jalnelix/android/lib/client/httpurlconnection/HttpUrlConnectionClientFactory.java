// Stand-in for the maker's HTTP client library: the HttpURLConnection implementation. A url
// without a scheme is taken relative to the setting api.base (default http://127.0.0.1:8201). Each request carries the
// signed-in user's token in header "token".
package com.jalnelix.android.lib.client.httpurlconnection;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.client.core.Form;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.HttpClientFactory;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.RequestBody;
import com.jalnelix.android.lib.client.core.Response;
import com.jalnelix.android.lib.client.core.ResponseBody;
import com.jalnelix.android.lib.client.core.async.Callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUrlConnectionClientFactory extends HttpClientFactory {

    private static final HttpClient CLIENT = new UrlConnectionClient();

    @Override
    public HttpClient getHttpClient() {
        return CLIENT;
    }

    public static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = System.getProperty("api.base", "http://127.0.0.1:8201");
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (url.startsWith("/") ? url : "/" + url);
    }

    static class UrlConnectionClient implements HttpClient {
        private final ExecutorService executor = Executors.newFixedThreadPool(4);

        @Override
        public void executeAsync(final Request request, final Callback callback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        response = execute(request);
                    } catch (IOException e) {
                        callback.onFail(e);
                        return;
                    }
                    callback.onSuccess(response);
                }
            });
        }

        private Response execute(Request request) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(resolve(request.getUrl())).openConnection();
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(request.getMethod());
                // every call is made as the signed-in user
                String token = AuthorityManager.getFenvolinToken(Globals.getApplication());
                if (token != null) {
                    conn.setRequestProperty("token", token);
                }
                for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                RequestBody body = request.getBody();
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", body.getContentType());
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getContent());
                    out.close();
                }
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                }
                return new Response(code, new ResponseBody(buf.toByteArray()));
            } finally {
                conn.disconnect();
            }
        }

        @Override
        public RequestBody createRequestBody(Form form) {
            return new RequestBody("application/x-www-form-urlencoded", form.encode());
        }
    }
}
