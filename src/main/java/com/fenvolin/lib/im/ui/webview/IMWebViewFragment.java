package com.fenvolin.lib.im.ui.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.util.IMLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page (argument url) with the native bridge: the page calls
 * {@code IMBridge.call(action, paramsJson, callbackId)}; each added plugin gets the action, and its
 * answer comes back to the page as {@code IMBridge.onResult(callbackId, result)}.
 */
public class IMWebViewFragment extends Fragment {

    public static final String BRIDGE_NAME = "IMBridge";
    private final List<IMActionPlugin> mPlugins = new ArrayList<>();
    private WebView mWebView;

    public void addPlugin(IMActionPlugin plugin) {
        mPlugins.add(plugin);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(requireContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /** The object the page sees as window.IMBridge. */
    public class Bridge {
        @JavascriptInterface
        public void call(final String action, final String params, final String callbackId) {
            mWebView.post(() -> {
                JSONObject json = null;
                try {
                    json = params == null || params.isEmpty() ? null : new JSONObject(params);
                } catch (JSONException e) {
                    IMLogger.e("bad bridge params for " + action + ": " + params);
                }
                for (IMActionPlugin plugin : mPlugins) {
                    plugin.handleAction(action, json, result -> mWebView.evaluateJavascript(BRIDGE_NAME + ".onResult("
                            + JSONObject.quote(callbackId) + "," + (result == null ? "null" : result.toString()) + ")", null));
                }
            });
        }
    }
}
