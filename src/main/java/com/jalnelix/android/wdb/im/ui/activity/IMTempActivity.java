/*
 * Opens a recent-contacts list for a logged-in user. onCreate checks the login, inflates the
 * layout and adds one RecentContactFragment configured with show type 0 and user relation 2. The
 * plugin presenter receives the lifecycle, context and theme calls, and ActivityStore is told
 * about finishing and about each activity start.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvolin.lib.im.ui.RecentContactFragment;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.im.R;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class IMTempActivity extends DefaultActivity {

    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, as in the other pages of this package.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Logged-out users leave before any layout is set.
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }
        setContentView(R.layout.wdb_im_activity_temp);
        showRecentContacts();
    }

    private void showRecentContacts() {
        // The argument values are fixed; nothing from the intent reaches the fragment.
        Fragment fragmentByTab = new RecentContactFragment();
        Bundle args = new Bundle();
        args.putInt("key_show_type", 0);
        args.putInt("key_user_relation", 2);
        fragmentByTab.setArguments(args);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Uses add rather than replace, so each call puts another fragment into the container;
        // commitAllowingStateLoss lets the commit run after state was saved.
        fragmentTransaction.add(R.id.imapp_id_recent_main, fragmentByTab);
        fragmentTransaction.commitAllowingStateLoss();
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
        // ActivityStore is told first, because the result of super is returned directly.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }
}
