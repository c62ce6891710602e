// Stand-in for the maker's Thor client library: sends each call as real HTTP to the setting
// api.base: POST {api.base}/{scope}/{name}/{version}, JSON request body, signed-in user's token
// in header "token"; reply {"status":{"code":0,"message":"ok"},"result":...}, a non-zero code
// fails the call. Service interfaces (@ThorApi methods) are served by dynamic proxies.
package com.jalnelix.android.lib.protocol.thor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.adaptee.Login;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.RequestBody;
import com.jalnelix.android.lib.client.core.Response;
import com.jalnelix.android.lib.client.core.async.Callback;
import com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Map;

public class ThorManager {

    private static final ThorManager INSTANCE = new ThorManager();
    private final HttpClient client = new HttpUrlConnectionClientFactory().getHttpClient();
    private final AdapteeManager adapteeManager = new AdapteeManager();

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    public AdapteeManager getAdapteeManager() {
        return adapteeManager;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ThorApi api = method.getAnnotation(ThorApi.class);
                Object request = null;
                ThorCallback callback = null;
                Type declared = null;
                Type[] params = method.getGenericParameterTypes();
                for (int i = 0; args != null && i < args.length; i++) {
                    if (args[i] instanceof ThorCallback) {
                        callback = (ThorCallback) args[i];
                        declared = typeArgument(params[i]);
                    } else {
                        request = args[i];
                    }
                }
                Type type = typeArgument(callback == null ? null : callback.getClass().getGenericSuperclass());
                executeAPIAsync(ThorBuilder.newThorBuilder().setScope(api.scope()).setName(api.name())
                        .setVersion(api.version()).setType(type != null ? type : declared)
                        .setCallbackOnUI(true).setRequestObject(request), callback);
                return null;
            }
        });
    }

    private static Type typeArgument(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof WildcardType) {
            arg = ((WildcardType) arg).getUpperBounds()[0];
        }
        return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
    }

    public <T> void executeAPIAsync(final ThorBuilder builder, final ThorCallback<T> callback) {
        Request request = new Request("/" + builder.scope + "/" + builder.name + "/" + builder.version);
        request.setMethod("POST");
        if (builder.headers != null) {
            for (Map.Entry<String, String> h : builder.headers.entrySet()) {
                request.addHeader(h.getKey(), h.getValue());
            }
        }
        request.setBody(new RequestBody("application/json",
                builder.request == null ? "{}" : JSON.toJSONString(builder.request)));
        client.executeAsync(request, new Callback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject reply = JSON.parseObject(response.getBody().string());
                    JSONObject status = reply.getJSONObject("status");
                    int code = status == null ? -1 : status.getIntValue("code");
                    String message = status == null ? "bad reply" : status.getString("message");
                    if (code != 0) {
                        deliverFailure(new ThorException(code, message,
                                status == null ? null : status.getString("description")));
                        return;
                    }
                    deliverSuccess(new ThorStatus(code, message), (T) convert(reply.get("result"), builder.type));
                } catch (RuntimeException e) {
                    deliverFailure(new ThorException(-2, "解析失败", String.valueOf(e)));
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                deliverFailure(new ThorException(-1, "网络似乎存在问题，请检查后重试", String.valueOf(throwable)));
            }

            private void deliverSuccess(final ThorStatus status, final T data) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(status, data);
                        }
                    }
                });
            }

            private void deliverFailure(final ThorException e) {
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
            }

            private void run(Runnable r) {
                if (builder.callbackOnUI) {
                    new Handler(Looper.getMainLooper()).post(r);
                } else {
                    r.run();
                }
            }
        });
    }

    /** The reply's result as the callback's type: text for String, fastjson binding otherwise. */
    static Object convert(Object result, Type type) {
        if (result == null || type == null || type == Object.class) {
            return result;
        }
        if (type == String.class) {
            return result instanceof String ? result : JSON.toJSONString(result);
        }
        return JSON.parseObject(result instanceof String ? (String) result : JSON.toJSONString(result), type);
    }

    /** The host's adaptees; the sign-in one answers from the sign-in stand-in. */
    public static class AdapteeManager {
        public Login getLogin() {
            return new Login() {
                @Override
                public boolean isLogin(Context context) {
                    return AuthorityManager.isLogin(context);
                }
            };
        }
    }
}
