// Stand-in for the maker's pull-to-refresh library (com.jalnelix.lib.pulltorefresh): refresh callbacks.
package com.jalnelix.lib.pulltorefresh.base.listener;

public interface OnRefreshListener {
    /** The list was pulled down at its top. */
    void onPullDownToRefresh();

    /** The list was scrolled to its end: load the next page. */
    void onPullUpToRefresh();
}
