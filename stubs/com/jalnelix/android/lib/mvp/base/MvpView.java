// Stand-in for the maker's MVP library (com.jalnelix.android.lib.mvp.base): the view side of a presenter.
package com.jalnelix.android.lib.mvp.base;

public interface MvpView {
}
