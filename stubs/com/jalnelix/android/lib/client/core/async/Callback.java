// Stand-in for the maker's HTTP client library: result of an asynchronous request.
package com.jalnelix.android.lib.client.core.async;

import com.jalnelix.android.lib.client.core.Response;

public interface Callback {
    void onSuccess(Response response);

    void onFail(Throwable throwable);
}
