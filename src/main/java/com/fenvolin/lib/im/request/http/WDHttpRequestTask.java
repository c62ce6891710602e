/*
 * Runs an IM HTTP request through the shared HttpManager. excute first converts the request proxy
 * into a RequestInfo, then picks a callback by the kind of response handler, then starts an
 * asynchronous GET or POST. Each callback logs the outcome with the URL and passes success results
 * to the handler unchanged. On failure the handler gets the API error code plus a message looked
 * up from that code. An exception thrown while starting the request takes the same failure path.
 */
package com.fenvolin.lib.im.request.http;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.android.kdnetworkadapter.RequestInfo;
import com.fenvolin.lib.im.IMStatusCodeHelper;
import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultJsonHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultStringHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.HttpMethod;
import com.fenvolin.weishop.network.api.IRequestError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements IHttpRequestTask on top of HttpManager and holds no state besides the logger, so
 * nothing carries over from one request to the next.
 */
public class WDHttpRequestTask implements IHttpRequestTask{

    /**
     * Successes are logged at debug level and failures at warning level, each with the request
     * URL.
     */
    private Logger logger = IMUtils.getDefaultLogger();

    @Override
    public void excute(HttpRequestProxy requestProxy, final IHttpRespHandler respHandler) {
        // The HTTP method in this converted request, not the proxy's, decides between asyncGet and
        // asyncPost below.
        final RequestInfo requestInfo = toRealRequest(requestProxy);
        final Callback.DefaultCommonCallback commonCallback;
        // The handler's class picks the callback's declared result type: JSON handlers get a
        // JSONObject callback and string handlers a String callback. Any other handler falls back
        // to the deprecated Object callback.
        if (respHandler instanceof IMDefaultJsonHandler)
            commonCallback = getJsonDefaultCommonCallback(requestProxy.getUrl(), respHandler);
        else if (respHandler instanceof IMDefaultStringHandler)
            commonCallback = getStringDefaultCommonCallback(requestProxy.getUrl(), respHandler);
        else
            commonCallback = getDefaultCommonCallback(requestProxy.getUrl(), respHandler);
        try {
            // Only GET goes to asyncGet; toRealRequest has already mapped every other method to
            // POST.
            if (requestInfo.getHttpMethod() == HttpMethod.GET)
                HttpManager.getInstance().asyncGet(requestInfo, commonCallback);
            else
                HttpManager.getInstance().asyncPost(requestInfo, commonCallback);
        } catch (Exception e) {
            // If starting the request throws, the failure is still reported through the chosen
            // callback, so the handler sees onError rather than the exception. Both codes here are
            // -1, so the handler receives onError(-1, IMStatusCodeHelper.getErrorMsg(-1)); the
            // fixed message text only reaches the warning log.
            IRequestError error = new IRequestError() {
                @Override
                public int getHttpErrorCode() {
                    return -1;
                }

                @Override
                public int getApiErrorCode() {
                    return -1;
                }

                public boolean isApiError() {
                    return false;
                }

                @Override
                public String getErrorMsg() {
                    return "网络似乎存在问题，请检查后重试";
                }

                @Override
                public String getDescription() {
                    return "网络似乎存在问题，请检查后重试";
                }

                @Override
                public String getALLResult() {
                    return "网络似乎存在问题，请检查后重试";
                }
            };
            // Invoked directly on the calling thread before excute returns, unlike the callbacks
            // of a request that started normally.
            commonCallback.onFail(error);
        }
    }

    @Deprecated
    private Callback.DefaultCommonCallback getDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        return new Callback.DefaultCommonCallback<Object>() {
            public void onSuccess(Object resultValue) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(resultValue);
            }

            @Override
            public void onFail(IRequestError requestError) {
                logger.w("http request fail , url : " + url + " errorcode : " + requestError.getApiErrorCode()
                    + " errorMsg : " + requestError.getErrorMsg());
                // The handler gets the API error code and a message looked up from that code;
                // requestError's own message is only written to the log.
                respHandler.onError(requestError.getApiErrorCode(),
                    IMStatusCodeHelper.getErrorMsg(requestError.getApiErrorCode()));
            }
        };
    }

    /**
     * Same logging and forwarding as the other two callbacks, but typed so that onSuccess receives
     * a JSONObject.
     */
    private Callback.DefaultCommonCallback getJsonDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        return new Callback.DefaultCommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject resultValue) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(resultValue);
            }

            @Override
            public void onFail(IRequestError requestError) {
                logger.w("http request fail , url : " + url + " errorcode : " + requestError.getApiErrorCode()
                    + " errorMsg : " + requestError.getErrorMsg());
                respHandler.onError(requestError.getApiErrorCode(),
                    IMStatusCodeHelper.getErrorMsg(requestError.getApiErrorCode()));
            }
        };
    }

    /**
     * Same logging and forwarding again, typed so that onSuccess receives the result as a String.
     */
    private Callback.DefaultCommonCallback getStringDefaultCommonCallback(final String url, final IHttpRespHandler respHandler) {
        return new Callback.DefaultCommonCallback<String>() {
            @Override
            public void onSuccess(String resultValue) {
                logger.d("http request success , url : " + url);
                respHandler.onSuccess(resultValue);
            }

            @Override
            public void onFail(IRequestError requestError) {
                logger.w("http request fail , url : " + url + " errorcode : " + requestError.getApiErrorCode()
                    + " errorMsg : " + requestError.getErrorMsg());
                respHandler.onError(requestError.getApiErrorCode(),
                    IMStatusCodeHelper.getErrorMsg(requestError.getApiErrorCode()));
            }
        };
    }

    @Override
    public String getHttpHeader(String key) {
        // Reads a custom header value straight from the HttpManager singleton; nothing is cached
        // in this class.
        return HttpManager.getInstance().getCustomHeaderValue(key);
    }

    /**
     * URL, page context, encryption map, headers and extra info pass through from the proxy
     * unchanged; only the method is remapped and the params are filtered.
     */
    private RequestInfo toRealRequest(HttpRequestProxy requestProxy) {
        com.fenvolin.weishop.network.HttpMethod requestMethod;
        // Any method other than GET, including null, becomes POST.
        if (requestProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET) {
            requestMethod = com.fenvolin.weishop.network.HttpMethod.GET;
        } else {
            requestMethod = com.fenvolin.weishop.network.HttpMethod.POST;
        }
        // The proxy's params map must be non-null, because its key set is iterated directly.
        Map<String, Object> paramsMap = requestProxy.getParamsMap();
        Map<String,String> ctParams = new HashMap<>();
        for (String key : paramsMap.keySet()) {
            Object val = paramsMap.get(key);
            // Only String values are kept, so {"page":"1","size":20} sends just page=1. Null
            // values fail the instanceof test and are dropped as well.
            if (val instanceof String)
                ctParams.put(key, (String)val);
        }
        return new RequestInfo.Builder().httpMethod(requestMethod).url(requestProxy.getUrl()).pageContext(requestProxy.getContext())
                .addEncryption(requestProxy.getEncryptionMap()).params(ctParams).headers(requestProxy.getHeadersp()).addExtraInfo(requestProxy.getExtraInfo()).build();
    }
}
