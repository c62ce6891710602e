package com.fenvolin.lib.im.ui.autoreply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyConfig;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.others.SystemUtils;

/**
 * The greeting a customer gets automatically when a chat starts: shown as the server holds it,
 * edited and saved here.
 */
public class AutoReplyMainActivity extends IMActivity {

    private EditText mWelcomeET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("自动回复");
        RequestManager.sendThorRequest(HttpRequestFactory.createGetAutoReplyConfig(), new NetworkCallbackFactory.AbsCommonCallback<AutoReplyConfig>() {
            @Override
            public void onSuccess(AutoReplyConfig config) {
                SystemUtils.runInUIThread(() -> mWelcomeET.setText(config.welcomeMessage));
            }

            @Override
            public void onError(int code, String msg) {
                showTips(TextUtils.isEmpty(msg) ? "获取自动回复失败，请稍后重试" : msg);
            }
        });
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_autoreply_main, parent);
        mWelcomeET = findViewById(R.id.im_id_autoreply_welcome_et);
        findViewById(R.id.im_id_autoreply_list_save).setOnClickListener(v -> save());
    }

    private void save() {
        String welcome = mWelcomeET.getText().toString().trim();
        RequestManager.sendThorRequest(HttpRequestFactory.createSetAutoReplyWelcome(welcome), new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showTips("保存成功");
            }

            @Override
            public void onError(int code, String msg) {
                showTips(TextUtils.isEmpty(msg) ? "保存失败，请稍后重试" : msg);
            }
        });
    }

    private void showTips(String tips) {
        SystemUtils.runInUIThread(() -> Toast.makeText(this, tips, Toast.LENGTH_SHORT).show());
    }
}
