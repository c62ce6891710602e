/*
 * Shows the chat history with one user inside a page with a title bar. onCreate checks the login,
 * inflates the layout and title bar, then showFragment builds a ChatHistoryFragment from the
 * key_to_userid value in mParams and swaps it into the content container. onNewIntent repeats that
 * swap for later intents. The plugin presenter and ActivityStore calls wrap the lifecycle and each
 * activity start.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.lib.im.ui.ChatHistoryFragment;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.im.R;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class IMChatHistoryActivity extends DefaultActivity{

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected CommonTitlebar titlebar;

    protected TextView titleView;

    /**
     * Kept across intents: a later intent without key_to_userid reuses the previous id, and the
     * first one without it leaves 0.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        // Dropping the saved fragment state before super.onCreate keeps the fragment manager from
        // restoring the old history fragment, since showFragment always supplies a fresh one.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }
        // titleView has to be set before showFragment, because createHistoryFragment writes the
        // title through it.
        setContentView(R.layout.wdb_im_activity_im_history);
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        titleView = titlebar.getCommonTitle();
        showFragment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    /**
     * Long.parseLong throws NumberFormatException for a non-numeric key_to_userid; the fragment
     * receives show type 0 and the resolved user id.
     */
    protected Fragment createHistoryFragment(Intent intent) {
        if (mParams.containsKey("key_to_userid")) {
            userId = Long.parseLong(mParams.get("key_to_userid"));
        }
        setTitleText("聊天记录");

        ChatHistoryFragment historyFragment = new ChatHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("key_show_type", 0);
        args.putLong("key_to_userid", userId);
        historyFragment.setArguments(args);
        return historyFragment;
    }

    private void showFragment(Intent intent) {
        Fragment fragmentByTab = createHistoryFragment(intent);
        // The fragment is built even while finishing but committed only otherwise;
        // commitAllowingStateLoss lets the swap run after state has been saved.
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replacing under the fixed tag "fragment" removes whatever the container held, so
            // repeated intents do not stack history fragments.
            transaction.replace(R.id.content,fragmentByTab, "fragment");
            transaction.commitAllowingStateLoss();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(pluginPresenter.createContext(base));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int redId) {
        int pluginTheme = pluginPresenter.getTheme(redId);
        // A theme of 0 from the presenter keeps the requested id.
        super.setTheme(pluginTheme != 0 ? pluginTheme : redId);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter hears of the start before the platform call, and ActivityStore after it.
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
