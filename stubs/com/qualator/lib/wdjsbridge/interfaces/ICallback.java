// Stand-in for the maker's JS bridge (com.qualator.lib.wdjsbridge): the answer of a native action to the page.
package com.qualator.lib.wdjsbridge.interfaces;

public interface ICallback {
    void onSuccess(Object result);
}
