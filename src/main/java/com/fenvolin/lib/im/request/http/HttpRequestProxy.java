/*
 * Immutable-looking description of one HTTP call: url, method, params, headers, encryption params,
 * an extra-info Bundle, a context and an offline-send flag. It is built only through Builder or
 * ThorBuilder, and HttpRequestHelper reads its url, method and params to make the real request.
 * The constructor keeps the builder's map and Bundle references, so later writes through the same
 * builder, or into a map passed to params(), also show up in an already built proxy.
 */
package com.fenvolin.lib.im.request.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMSessionManager;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestProxy {

	/**
	 * Bundle keys that ThorBuilder writes into extraInfo; readers must use the same constants to
	 * find those values.
	 */
	public static final String THOR_AUTH = "auth";
	public static final String THOR_CALLBACKONUI = "callbackOnUI";
	public static final String THOR_ENCRYPT = "encrypt";
	public static final String THOR_NAME = "name";
	public static final String THOR_SCOPE = "scope";
	public static final String THOR_VERSION = "version";

	private Context mContext;
	private String mUrl;
	private RequestMethod mRequestMethod;
	/**
	 * Copied from the builder; it defaults to IMSessionManager's child-service-offline state when
	 * the builder was created.
	 */
	private boolean mCustomOfflineSend;
	private Map<String, Object> mParamsMap;
	private Map<String, String> mHeadersp;
	/** 需要加密的参数 */
	private HashMap<String, String> mEncryptionMap;
	/** 额外信息的bundle */
	private Bundle mExtraInfo;


	/**
	 * Assigns references without copying, and validates nothing: url and method stay null unless
	 * their setters were called.
	 */
	private HttpRequestProxy(Builder builder) {
		this.mContext = builder.pageContext;
		this.mUrl = builder.url;
		this.mRequestMethod = builder.httpMethod;
		this.mParamsMap = builder.params;
		this.mHeadersp = builder.headers;
		this.mEncryptionMap = builder.encryptionMap;
		this.mExtraInfo = builder.extraInfo;
		this.mCustomOfflineSend = builder.customOfflineSend;
	}

	public Context getContext() {
		return mContext;
	}

	public String getUrl() {
		return mUrl;
	}

	public RequestMethod getRequestMethod() {
		return mRequestMethod;
	}

	public Map<String, Object> getParamsMap() {
		return mParamsMap;
	}

	public Map<String, String> getHeadersp() {
		return mHeadersp;
	}

	public boolean getCustomOfflineSend() {
		return mCustomOfflineSend;
	}

	public HashMap<String, String> getEncryptionMap() {
		return mEncryptionMap;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	/**
	 * toString returns the same text as the constant's name, so "GET" and "POST" can be used as
	 * wire method strings.
	 */
	public enum RequestMethod {
		GET("GET"),
		POST("POST");

		private final String value;

		private RequestMethod(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	public static class Builder {
		protected Context pageContext;
		protected String url;
		/**
		 * No default; if httpMethod is never called, the request is sent as POST by
		 * HttpRequestHelper.
		 */
		protected RequestMethod httpMethod;
		protected Map<String, Object> params = new HashMap<>();
		protected Map<String, String> headers = new HashMap<>();
		/** 需要加密的参数 */
		protected HashMap<String, String> encryptionMap = new HashMap<>();
		/** 额外信息的bundle */
		protected Bundle extraInfo = new Bundle();
		/** 是否需要客服离线下发 */
		protected boolean customOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();

		/**
		 * TextUtils.isEmpty rejects both null and "", so both throw, even though the message names
		 * only null.
		 */
		public Builder url(String url) {
			if (TextUtils.isEmpty(url)) {
				throw new IllegalArgumentException("url cannot be null");
			}
			this.url = url;
			return this;
		}

		public Builder httpMethod(RequestMethod method) {
			if (method == null) {
				throw new IllegalArgumentException("HttpMethod cannot be null");
			}
			this.httpMethod = method;
			return this;
		}

		/**
		 * Replaces the current map instead of merging with it, dropping earlier addParam entries.
		 * A null or empty argument is ignored. The caller's map is kept, so a later addParam
		 * writes into it.
		 */
		public Builder params(Map<String, Object> params) {
			if (params != null && params.size() > 0) {
				this.params = params;
			}
			return this;
		}

		public Builder headers(Map<String, String> headers) {
			if (headers != null && headers.size() > 0) {
				this.headers = headers;
			}
			return this;
		}

		/**
		 * Null keys and values are stored as given; a null value is later skipped by
		 * HttpRequestHelper because it is none of String, Integer or Long.
		 */
		public Builder addParam(String key, String value) {
			this.params.put(key, value);
			return this;
		}

		public Builder addParam(String key, Object value) {
			this.params.put(key, value);
			return this;
		}

		/**
		 * Merges into the current map, overwriting values under equal keys, unlike params(), which
		 * replaces the map.
		 */
		public Builder addParams(Map<String, String> params) {
			if (params != null && params.size() > 0) {
				this.params.putAll(params);
			}
			return this;
		}

		public Builder addParamsObject(Map<String, Object> params) {
			if (params != null && params.size() > 0) {
				this.params.putAll(params);
			}
			return this;
		}

		public Builder addEncryption(HashMap<String, String> encryptionMap) {
			if (encryptionMap != null) {
				this.encryptionMap.putAll(encryptionMap);
			}
			return this;
		}

		/**
		 * An empty or null key is ignored, but a null value is stored.
		 */
		public Builder addEncryption(String key, String value) {
			if (!TextUtils.isEmpty(key)) {
				this.encryptionMap.put(key, value);
			}
			return this;
		}

		public Builder addExtraInfo(Bundle extras) {
			if (extras != null) {
				this.extraInfo.putAll(extras);
			}
			return this;
		}

		public Builder pageContext(Context context) {
			this.pageContext = context;
			return this;
		}

		public Builder setCustomOfflineSend(boolean customOfflineSend) {
			this.customOfflineSend = customOfflineSend;
			return this;
		}

		public HttpRequestProxy build() {
			return new HttpRequestProxy(this);
		}
	}

	/**
	 * Its setters return ThorBuilder so chained calls keep access to these methods. Calling an
	 * inherited Builder method returns Builder, and the Thor setters are no longer reachable in
	 * that chain without a cast.
	 */
	public static class ThorBuilder extends Builder {

		public ThorBuilder scope(String scope) {
			extraInfo.putString(THOR_SCOPE, scope);
			return this;
		}

		public ThorBuilder name(String name) {
			extraInfo.putString(THOR_NAME, name);
			return this;
		}

		public ThorBuilder version(String version) {
			extraInfo.putString(THOR_VERSION, version);
			return this;
		}

		public ThorBuilder auth(boolean auth) {
			extraInfo.putBoolean(THOR_AUTH, auth);
			return this;
		}

		public ThorBuilder encrypt(boolean encrypt) {
			extraInfo.putBoolean(THOR_ENCRYPT, encrypt);
			return this;
		}

		public ThorBuilder callbackOnUi(boolean callbackOnUi) {
			extraInfo.putBoolean(THOR_CALLBACKONUI, callbackOnUi);
			return this;
		}
	}
}
