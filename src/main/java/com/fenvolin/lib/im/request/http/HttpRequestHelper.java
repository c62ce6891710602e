/*
 * Sends IM HTTP requests through one shared client and hands the parsed responses to an
 * IHttpRespHandler. asyncSendRequest turns an HttpRequestProxy into a client Request and runs it
 * asynchronously. GET params go into the query string and POST params into a form body. The
 * response text is parsed as a JSONObject and passed to the handler's success method, while
 * failures go to onError(-1, ...). The single instance holds the only client, which is chosen once
 * when the instance is built.
 */
package com.fenvolin.lib.im.request.http;

import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.lib.im.request.IHttpRespHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultJsonHandler;
import com.fenvolin.lib.im.util.IMLog;
import com.jalnelix.android.lib.client.core.Form;
import com.jalnelix.android.lib.client.core.HttpClient;
import com.jalnelix.android.lib.client.core.HttpClientFactory;
import com.jalnelix.android.lib.client.core.Request;
import com.jalnelix.android.lib.client.core.RequestBody;
import com.jalnelix.android.lib.client.core.Response;
import com.jalnelix.android.lib.client.core.ResponseBody;
import com.jalnelix.android.lib.client.core.async.Callback;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * @see HttpRequestProxy
 */
public class HttpRequestHelper {

	/**
	 * Created lazily by getInstance; every caller then shares this instance and its client.
	 */
	private static HttpRequestHelper mInstance;
	/**
	 * Stays null if all three factory lookups fail, in which case asyncSendRequest throws a
	 * NullPointerException at executeAsync.
	 */
	private HttpClient httpClient;

	// 依次尝试 Cronet、OkHttp、HttpURLConnection 实现
	private HttpRequestHelper() {
		// Each step runs only while no client exists yet, so the first factory that returns a
		// client wins. Throwables such as a missing class are printed and swallowed so the next
		// implementation can be tried.
		if(httpClient == null){
			try{
				httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.cronet.CronetClientFactory", null).getHttpClient();
			}catch (Throwable t){
				t.printStackTrace();
			}
		}

		if(httpClient == null){
			try{
				httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.okhttp.OkHttpClientFactory", null).getHttpClient();
			}catch (Throwable t){
				t.printStackTrace();
			}
		}

		if(httpClient == null){
			try{
				httpClient = HttpClientFactory.PROVIDER.getHttpClientFactory("com.jalnelix.android.lib.client.httpurlconnection.HttpUrlConnectionClientFactory", null).getHttpClient();
			}catch (Throwable t){
				t.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances, and so the client
	 * probing runs only once.
	 */
	public static synchronized HttpRequestHelper getInstance() {
		if (mInstance == null) {
			mInstance = new HttpRequestHelper();
		}

		return mInstance;
	}

	/**
	 * 异步请求网络
	 */
	public void asyncSendRequest(HttpRequestProxy httpProxy, final IHttpRespHandler callback) {

		Request request = toRealRequest(httpProxy);
		// Returns at once; the callback methods run later on whatever thread the client uses.
		httpClient.executeAsync(request, new Callback() {
			@Override
			public void onSuccess(Response response) {
				try {
					// A null response, a null body or empty text ends the call without invoking
					// either callback method.
					if (response != null) {
						ResponseBody body = response.getBody();
						if (body != null) {
							String result = body.string();
							if (!TextUtils.isEmpty(result)) {
								if (callback instanceof IMDefaultJsonHandler) {
									IMDefaultJsonHandler imDefaultJsonHandler = (IMDefaultJsonHandler) callback;
									try {
										// transformJson runs before onJsonSuccess. If the text is
										// not a JSON object, the handler still gets
										// onJsonSuccess(null) rather than onError.
										imDefaultJsonHandler.onJsonSuccess(imDefaultJsonHandler.transformJson(new JSONObject(result)));
									} catch (JSONException e) {
										IMLog.error("pause json error : ", e);
										imDefaultJsonHandler.onJsonSuccess(null);
									}
								} else {
									// Other handlers get what their parseJson makes of the JSON;
									// text that is not a JSON object is passed on as it is.
									Object parsed = result;
									try {
										parsed = callback.parseJson(new JSONObject(result));
									} catch (JSONException e) {
									}
									callback.onSuccess(parsed);
								}
							}
						}
					}

				} catch (Exception e) {
					// This also catches exceptions thrown by the handler's own success methods, so
					// a handler can see onSuccess followed by onError.
					IMLog.error("http response error : ", e);
					callback.onError(-1, "请求失败");
				} finally {
					if (response != null) {
						// Runs on every path, including an empty body, so the response is always
						// released.
						response.close();
					}
				}

			}

			@Override
			public void onFail(Throwable throwable) {
				callback.onError(-1, "请求失败");
			}
		});
		// Logged after the request is queued, so the log line may come after the response has been
		// handled.
		IMLog.info("http client request : " + httpProxy.getUrl());
	}

	/**
	 * 将请求的网络封装转换成HttpClient的Request对象
	 */
	private Request toRealRequest(HttpRequestProxy httpProxy) {
		Request request = new Request(httpProxy.getUrl());
		// A method left unset (null) is not GET, so it falls to the POST branch.
		if (httpProxy.getRequestMethod() == HttpRequestProxy.RequestMethod.GET) {
			// GET carries the same String, Integer and Long params as a query string.
			Uri.Builder uri = Uri.parse(httpProxy.getUrl()).buildUpon();
			for (Map.Entry<String, Object> param : httpProxy.getParamsMap().entrySet()) {
				Object val = param.getValue();
				if (val instanceof String || val instanceof Integer || val instanceof Long) {
					uri.appendQueryParameter(param.getKey(), String.valueOf(val));
				}
			}
			request = new Request(uri.build().toString());
			request.setMethod("GET");
		} else {
			// Headers, the encryption map and extra info are not read here; only the url, method
			// and params shape the Request.
			request.setMethod("POST");
			request.setBody(setRequestBody(httpProxy.getParamsMap()));
		}

		return request;
	}

	/**
	 * post 方法使用的参数体
	 */
	private RequestBody setRequestBody(Map<String, Object> param) {
		Form form = Form.newForm();
		// A null map yields an empty form rather than an error.
		if (param != null) {
			Iterator ite = param.keySet().iterator();//根据key值取对应map里面的键值对
			while (ite.hasNext()) {
				String key = ite.next().toString();
				// Only String, Integer and Long values are sent; a Boolean or Double value is
				// silently dropped, which matches the GET rule.
				if (param.get(key) instanceof String) {
					form.add(key, (String) param.get(key));
				} else if(param.get(key) instanceof Integer) {
					form.add(key, String.valueOf((Integer)param.get(key)));
				} else if(param.get(key) instanceof Long) {
					form.add(key, String.valueOf((Long)param.get(key)));
				}
			}
		}
		return httpClient.createRequestBody(form);
	}
}
