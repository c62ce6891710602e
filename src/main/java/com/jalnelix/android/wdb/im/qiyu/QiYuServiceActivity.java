/*
 * Hosts a Qiyu customer-service chat. onCreate turns intent extras into a ConsultSource, filling
 * defaults for empty ones, and attaches session options whose leave callback backs out of the
 * page. It also sets the VIP level, FAQ group and two quick entries, then asks Unicorn for a
 * ServiceMessageFragment and swaps it into the container. Qiyu notifications are switched off at
 * the end of onCreate and back on in onDestroy, with ItemTouchListener told of both. The other
 * overrides route lifecycle, base context, theme and launches through PluginPresenter and
 * ActivityStore.
 */
package com.jalnelix.android.wdb.im.qiyu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleListener;
import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.jalnelix.android.wdb.im.R;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.ArrayList;

/**
 * 七鱼客服会话页面
 */
 
public class QiYuServiceActivity extends AppCompatActivity {

    /**
     * Built during construction, so it already exists when the framework calls attachBaseContext
     * ahead of onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    private ServiceMessageFragment serviceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wdb_im_qiyu_service);
        Toolbar toolbar = findViewById(R.id.qiyu_service_toolbar);
        setSupportActionBar(toolbar);

        ImageView back = findViewById(R.id.qiyu_service_backbutton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //来源url
        String sourceUrl = getIntent().getStringExtra("sourceUrl");
        //来源标题
        String sourceTitle = getIntent().getStringExtra("sourceTitle");
        //自定义信息
        String custom = getIntent().getStringExtra("custom");
        // Empty or missing extras get defaults, so ConsultSource always receives non-empty values;
        // e.g. no sourceUrl extra yields "buyer". The title default is also the title
        // newServiceFragment shows.
        if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = "buyer";
        }
        if (TextUtils.isEmpty(sourceTitle)) {
            sourceTitle = "示例商城官方客服";
        }
        if (TextUtils.isEmpty(custom)) {
            custom = "unknow";
        }

        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, custom);
        SessionLifeCycleOptions sessionLifeCycleOptions = new SessionLifeCycleOptions();
        // Lets the session be closed; onLeaveSession then calls onBackPressed, so the page leaves
        // along with the session.
        sessionLifeCycleOptions.setCanCloseSession(true);
        sessionLifeCycleOptions.setSessionLifeCycleListener(new SessionLifeCycleListener() {
            @Override
            public void onLeaveSession() {
                QiYuServiceActivity.this.onBackPressed();
            }
        });
        source.sessionLifeCycleOptions = sessionLifeCycleOptions;

        source.vipLevel = ItemTouchListener.getVipLevel();
        source.faqGroupId = 2887512;

        // Entries are added order list first, then browsing history, labelled with the same string
        // resources that OrderSelectorAction and LiuLanAction use.
        source.quickEntryList = new ArrayList<>();

        //插入订单列表
        source.quickEntryList.add(new QuickEntry(ItemTouchListener.orderAction, getString(R.string.wdb_im_qiyu_order), null));

        //插入浏览记录
        source.quickEntryList.add(new QuickEntry(ItemTouchListener.liuLanAction, getString(R.string.wdb_im_qiyu_liulan), null));

        Log.d("qiyu", "user vipLevel is" + source.vipLevel);



        // The toolbar's right-hand view group goes to the SDK with the title. A null result shows
        // a toast and finishes, and the return keeps the null fragment out of the transaction and
        // skips the notification and ItemTouchListener calls below.
        serviceFragment = Unicorn.newServiceFragment(sourceTitle, source, (ViewGroup) findViewById(R.id.qiyu_service_toolbar_right_view));
        if (serviceFragment == null) {
            Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.qiyu_service_container, serviceFragment);
        try {
            // commitAllowingStateLoss does not throw when state is already saved. Any other
            // exception is caught, so onCreate still reaches the notification toggle and
            // onServiceCreated.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {


        }
        //会话期间关闭通知
        Unicorn.toggleNotification(false);
        ItemTouchListener.onServiceCreated();





    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
        pluginPresenter.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the two calls at the end of onCreate.
        Unicorn.toggleNotification(true);
        ItemTouchListener.onServiceDestroyed();

        pluginPresenter.onDestroy();

    }

    public void hideSoftInput() {
        // Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and a view
        // holds focus. The keyboard is then hidden from that view's window token, and the service
        // is fetched again if the first lookup gave null.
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
        // The activity's base context is the one the presenter builds around newBase, not newBase
        // itself.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void setTheme(int resid) {
        // A return of 0 means the presenter has no replacement, so resid is applied; any other
        // value is applied in its place.
        int outerStyleId = pluginPresenter.getTheme(resid);
        if (outerStyleId == 0) {
            super.setTheme(resid);
        } else {
            super.setTheme(outerStyleId);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Launches are reported to ActivityStore after the base call, except in
        // startActivityIfNeeded, where the report comes first.
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Plain startActivity calls on Android land in these overloads with request code -1. So
        // they too show the intent to the presenter before launching and are recorded afterwards.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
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
