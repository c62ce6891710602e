// Stand-in for the maker's HTTP client library: sends requests; callbacks run on a worker thread.
package com.jalnelix.android.lib.client.core;

import com.jalnelix.android.lib.client.core.async.Callback;

public interface HttpClient {
    void executeAsync(Request request, Callback callback);

    RequestBody createRequestBody(Form form);
}
