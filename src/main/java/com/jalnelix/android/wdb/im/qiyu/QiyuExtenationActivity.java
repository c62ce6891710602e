/*
 * Shows the page named by the jumpUrl extra in a WDBWebView with a translucent background and no
 * open or close animation, and finishes at once if the extra is empty. Loading waits for a layout
 * pass of the web view and happens once, because the layout listener removes itself before it
 * loads. onDestroy wipes the web view's history and cache and drops the reference. The other
 * overrides route lifecycle, context, theme and launches through PluginPresenter and
 * ActivityStore, as the chat page does.
 */
package com.jalnelix.android.wdb.im.qiyu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.webview.WDBWebView;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

/**
 * 加载扩展页面的半透明WebView页面
 */
public class QiyuExtenationActivity extends AppCompatActivity {
    PluginPresenter pluginPresenter = new PluginPresenter(this);



    private WDBWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();

        // Zero animations here and after finish keep the translucent page from sliding in or out.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wdb_im_qiyu_extenation_layout);
        initWebView();
    }

    private void initWebView() {
        final String jumpUrl = getIntent().getStringExtra("jumpUrl");
        // With no URL the page finishes before webView is assigned, which is why clearWebView
        // checks for null.
        if (TextUtils.isEmpty(jumpUrl)) {
            finish();
            return;
        }
        // 初始化WebView
        webView = (WDBWebView) findViewById(R.id.qiyu_extenation_webview);

        //适配网页背景色为半透明
        webView.setBackgroundColor(getResources().getColor(R.color.wdb_im_qiyu_translucent));

        webView.setWebChromeClient(new ImageAdapter(this));


        // Both overrides only return the base result, so link handling stays that of the default
        // client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);

            }
        });


        //body渲染完成再load
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // This fires on layout passes until the first load, then it is removed. A null URL
            // before the first load triggers the load.
            public void onGlobalLayout() {
                //订单列表只加载一次即可,去重
                if (!jumpUrl.equals(webView.getUrl())) {
                    // equals is called on jumpUrl, known non-empty here, so a null from getUrl
                    // cannot throw. Removing the listener before loadUrl keeps later layout passes
                    // from loading again.
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    webView.loadUrl(jumpUrl);
                }
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebView();
        pluginPresenter.onDestroy();
    }

    /**
     * Runs after super.onDestroy. History and cache are cleared, about:blank is loaded, and the
     * field is set to null.
     */
    public void clearWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
        pluginPresenter.onPause();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN &&
                getCurrentFocus() != null) {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void setTheme(int resid) {
        // 0 from the presenter keeps resid; any other id replaces it.
        int outerStyleId = pluginPresenter.getTheme(resid);
        if (outerStyleId == 0) {
            super.setTheme(resid);
        } else {
            super.setTheme(outerStyleId);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
