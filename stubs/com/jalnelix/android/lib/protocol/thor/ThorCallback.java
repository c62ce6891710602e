// Stand-in for the maker's Thor client library: the result of one call, with the reply's
// "result" parsed into T.
package com.jalnelix.android.lib.protocol.thor;

public abstract class ThorCallback<T> {
    public abstract void onSuccess(ThorStatus status, T data);

    public abstract void onFailure(ThorException exception);
}
