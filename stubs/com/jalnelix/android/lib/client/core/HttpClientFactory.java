// Stand-in for the maker's HTTP client library: a client implementation chosen by factory class
// name. Only the HttpURLConnection implementation is present here.
package com.jalnelix.android.lib.client.core;

public abstract class HttpClientFactory {

    public static final Provider PROVIDER = new Provider();

    public abstract HttpClient getHttpClient();

    public static class Provider {
        /** Throws when the named implementation is not on the class path. */
        public HttpClientFactory getHttpClientFactory(String className, Object config) {
            try {
                return (HttpClientFactory) Class.forName(className).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no http client " + className, e);
            }
        }
    }
}
