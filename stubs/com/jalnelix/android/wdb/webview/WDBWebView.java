// Stand-in for the maker's web view (com.jalnelix.android.wdb.webview): the app's X5 web view, with JavaScript
// and DOM storage on, as the app's pages need them.
package com.jalnelix.android.wdb.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class WDBWebView extends WebView {
    public WDBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
