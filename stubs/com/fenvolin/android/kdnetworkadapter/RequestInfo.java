// Stand-in for the maker's network adapter library: one request as HttpManager sends it.
package com.fenvolin.android.kdnetworkadapter;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.weishop.network.HttpMethod;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestInfo {
    HttpMethod httpMethod;
    String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final Bundle extraInfo = new Bundle();

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public static class Builder {
        private final RequestInfo info = new RequestInfo();

        public Builder httpMethod(HttpMethod method) {
            info.httpMethod = method;
            return this;
        }

        public Builder url(String url) {
            info.url = url;
            return this;
        }

        public Builder pageContext(Context context) {
            return this;
        }

        /** Fields to send encrypted; the stand-in server takes them as plain fields. */
        public Builder addEncryption(HashMap<String, String> encryption) {
            if (encryption != null) {
                info.params.putAll(encryption);
            }
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                info.params.putAll(params);
            }
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                info.headers.putAll(headers);
            }
            return this;
        }

        public Builder addExtraInfo(Bundle extras) {
            if (extras != null) {
                info.extraInfo.putAll(extras);
            }
            return this;
        }

        public RequestInfo build() {
            return info;
        }
    }
}
