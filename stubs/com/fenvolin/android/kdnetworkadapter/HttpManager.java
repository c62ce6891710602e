// Stand-in for the maker's network adapter library: sends RequestInfo as real HTTP through the
// HTTP client (relative urls go to the setting api.base). POST sends the params as a JSON object,
// GET as a query string. Reply {"status":{"code":0,"message":"ok"},"result":...}: a non-zero code
// is an API error; the result is bound to the callback's type argument. Callbacks run on the main
// thread.
package com.fenvolin.android.kdnetworkadapter;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.HttpMethod;
import com.fenvolin.weishop.network.api.IRequestError;
import com.jalnelix.android.lib.client.core.Form;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.RequestBody;
import com.jalnelix.android.lib.client.core.Response;
import com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();
    private final HttpClient client = new HttpUrlConnectionClientFactory().getHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** The custom header values: the signed-in user's token (the client sends it with every request). */
    public String getCustomHeaderValue(String key) {
        return "token".equals(key) ? AuthorityManager.getFenvolinToken(Globals.getApplication()) : null;
    }

    public <T> void commonAsyncPost(RequestInfo info, Callback.CommonCallback<T> callback) {
        send(info, HttpMethod.POST, callback);
    }

    public void asyncPost(RequestInfo info, Callback.DefaultCommonCallback callback) {
        send(info, HttpMethod.POST, callback);
    }

    public void asyncGet(RequestInfo info, Callback.DefaultCommonCallback callback) {
        send(info, HttpMethod.GET, callback);
    }

    private <T> void send(RequestInfo info, HttpMethod method, final Callback.CommonCallback<T> callback) {
        final Type type = resultType(callback);
        Request request;
        if (method == HttpMethod.GET) {
            Form query = Form.newForm();
            for (Map.Entry<String, String> p : info.params.entrySet()) {
                query.add(p.getKey(), p.getValue());
            }
            String q = query.encode();
            request = new Request(q.isEmpty() ? info.url : info.url + (info.url.contains("?") ? "&" : "?") + q);
            request.setMethod("GET");
        } else {
            request = new Request(info.url);
            request.setMethod("POST");
            request.setBody(new RequestBody("application/json", JSON.toJSONString(info.params)));
        }
        for (Map.Entry<String, String> h : info.headers.entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        client.executeAsync(request, new com.jalnelix.android.lib.client.core.async.Callback() {
            @Override
            public void onSuccess(Response response) {
                String text = response.getBody().string();
                try {
                    JSONObject reply = JSON.parseObject(text);
                    JSONObject status = reply.getJSONObject("status");
                    int code = status == null ? -1 : status.getIntValue("code");
                    if (code != 0) {
                        fail(response.getCode(), code, status == null ? "bad reply" : status.getString("message"), text);
                    } else {
                        deliver(convert(reply.get("result"), type), null);
                    }
                } catch (Exception e) {
                    fail(response.getCode(), -2, "解析失败", text);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                fail(-1, -1, "网络似乎存在问题，请检查后重试", String.valueOf(throwable));
            }

            private void fail(final int httpCode, final int apiCode, final String msg, final String all) {
                deliver(null, new IRequestError() {
                    public int getHttpErrorCode() {
                        return httpCode;
                    }

                    public int getApiErrorCode() {
                        return apiCode;
                    }

                    public String getErrorMsg() {
                        return msg;
                    }

                    public String getDescription() {
                        return msg;
                    }

                    public String getALLResult() {
                        return all;
                    }
                });
            }

            private void deliver(final Object result, final IRequestError error) {
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (error != null) {
                            callback.onFail(error);
                        } else {
                            callback.onSuccess((T) result);
                        }
                        callback.onFinished();
                    }
                });
            }
        });
    }

    private static Type resultType(Object callback) {
        Type type = callback.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            Type[] interfaces = callback.getClass().getGenericInterfaces();
            type = interfaces.length > 0 ? interfaces[0] : null;
        }
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
    }

    private static Object convert(Object result, Type type) throws org.json.JSONException {
        if (result == null || type == null || type == Object.class) {
            return result;
        }
        String text = result instanceof String ? (String) result : JSON.toJSONString(result);
        if (type == String.class) {
            return text;
        }
        if (type == org.json.JSONObject.class) {
            return new org.json.JSONObject(text);
        }
        return JSON.parseObject(text, type);
    }
}
