// Stand-in HTTP API server (not part of the app): answers every HTTP/Thor call of the module over
// the shared in-memory Store. POST /{scope}/{name}/{version}; request fields come from a JSON body,
// a form body or the query string; the caller is the user whose token is in header "token".
// Reply {"status":{"code":0,"message":"ok"},"result":...}; a bad request gets a non-zero code.
// Runnable alone (main: port from args or api.base, a little data) or in-process on loopback.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** A refused request: its code and message go into the reply's status. */
    public static class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One call: its fields, the calling user and the store. */
    public static class Call {
        public final JSONObject req;
        public final Store.User user;
        final Store store;
        /** This server's base url, for urls it hands out. */
        final String base;

        Call(JSONObject req, Store.User user, Store store, String base) {
            this.req = req;
            this.user = user;
            this.store = store;
            this.base = base;
        }

        public long uid() {
            return user.uid;
        }

        public long longOf(String key) {
            if (req.get(key) == null || req.getString(key).isEmpty()) {
                throw new ApiError(400, "missing " + key);
            }
            try {
                return req.getLongValue(key);
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad " + key);
            }
        }

        public int intOf(String key, int def) {
            return req.get(key) == null ? def : (int) longOf(key);
        }

        public String str(String key) {
            String v = req.getString(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(400, "missing " + key);
            }
            return v;
        }

        /** A list field sent as a JSON array or as its text. */
        public JSONArray array(String key) {
            Object v = req.get(key);
            if (v instanceof String) {
                v = JSON.parse((String) v);
            }
            if (!(v instanceof JSONArray)) {
                throw new ApiError(400, "missing " + key);
            }
            return (JSONArray) v;
        }
    }

    public interface Api {
        Object call(Call c);
    }

    private final Store store;
    private final int requestedPort;
    private final Map<String, Api> apis = new HashMap<>();
    private HttpServer server;

    public ApiServer(Store store, int port) {
        this.store = store;
        this.requestedPort = port;
        ImApis.register(this);
        ThorApis.register(this);
        ShopApis.register(this);
        ReplyApis.register(this);
    }

    public Store getStore() {
        return store;
    }

    /** Adds or replaces the answer for "scope/name/version". */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject(true);
        JSONObject status = new JSONObject(true);
        int httpCode = 200;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                sendFile(ex, store.files.get(path.substring(6)));
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                httpCode = 404;
                throw new ApiError(404, "no api " + path);
            }
            JSONObject req = fields(ex);
            Store.User user = store.userByToken(ex.getRequestHeaders().getFirst("token"));
            if (user == null) {
                throw new ApiError(401, "not signed in");
            }
            Object result;
            synchronized (store) {
                result = api.call(new Call(req, user, store, getBaseUrl()));
            }
            status.put("code", 0);
            status.put("message", "ok");
            reply.put("status", status);
            reply.put("result", result);
        } catch (ApiError e) {
            status.put("code", e.code);
            status.put("message", e.getMessage());
            status.put("description", e.getMessage());
            reply.put("status", status);
        } catch (RuntimeException e) {
            status.put("code", 500);
            status.put("message", String.valueOf(e));
            reply.put("status", status);
        }
        byte[] out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(httpCode, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void sendFile(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    private static JSONObject fields(HttpExchange ex) throws IOException {
        JSONObject req = new JSONObject();
        URI uri = ex.getRequestURI();
        parseForm(uri.getRawQuery(), req);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{")) {
            try {
                req.putAll(JSON.parseObject(body));
            } catch (RuntimeException e) {
                throw new ApiError(400, "bad json");
            }
        } else if (!body.isEmpty() && type != null && type.contains("form")) {
            parseForm(body, req);
        } else if (!body.isEmpty()) {
            throw new ApiError(400, "bad body");
        }
        return req;
    }

    private static void parseForm(String text, JSONObject into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- helpers shared by the APIs

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Page (from 1) of a list. */
    static <T> List<T> page(List<T> list, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        if (limit <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /** Copies the fields named into a new record, each defaulting to "". */
    static Map<String, Object> record(JSONObject req, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, req.get(k) == null ? "" : req.get(k));
        }
        return r;
    }

    static Map<String, Object> findRecord(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> r : list) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- start alone

    /** Seeds a little data: users 10001 (signed in by default) and 10002, one group with a message. */
    public static void seed(Store store) {
        if (store.users.get(10001L) == null) {
            store.addUser(10001, "买家小王", "token-10001").buyerId = "880001";
        }
        if (store.users.get(10002L) == null) {
            Store.User shop = store.addUser(10002, "示例小店", "token-10002");
            shop.shopId = "20002";
            shop.buyerId = "880002";
        }
        Store.Group g = store.addGroup(30001, "示例粉丝群", 10002, 10001);
        g.hostShopId = store.users.get(10002L).shopId;
        Store.Message m = new Store.Message();
        m.gid = g.gid;
        m.fromUid = 10002;
        m.msgType = 1;
        m.mediaType = 1;
        m.data = "欢迎加入粉丝群";
        store.addMessage(m);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : URI.create(System.getProperty("api.base", "http://127.0.0.1:8201")).getPort();
        Store store = new Store();
        seed(store);
        ApiServer server = new ApiServer(store, port);
        server.start();
        System.out.println("ApiServer on " + server.getBaseUrl() + " (" + server.apis.size() + " apis)");
    }
}
