// Stand-in for the maker's network library: request callbacks; the reply's result is bound to the
// callback's type argument.
package com.fenvolin.weishop.network;

import com.fenvolin.weishop.network.api.IRequestError;

public class Callback {

    public interface CommonCallback<T> {
        void onSuccess(T result);

        void onFail(IRequestError error);

        /** Called after onSuccess or onFail. */
        default void onFinished() {
        }

        default void onCancel() {
        }
    }

    public abstract static class DefaultCommonCallback<T> implements CommonCallback<T> {
    }
}
