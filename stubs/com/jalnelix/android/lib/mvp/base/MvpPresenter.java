// Stand-in for the maker's MVP library (com.jalnelix.android.lib.mvp.base): a presenter bound to its view while the view lives.
package com.jalnelix.android.lib.mvp.base;

public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    void detachView(boolean retainInstance);
}
