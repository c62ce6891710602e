/*
 * Hosts an IMMessageFragment for a message group, passing the "type" and "title" values from
 * mParams unchanged into the fragment's arguments. onCreate notifies the plugin presenter,
 * inflates the layout and puts the fragment into the tab content container. The remaining
 * overrides forward lifecycle, theme and start calls to the presenter and ActivityStore.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.ui.fragment.IMMessageFragment;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class IMGroupMessageListActivity extends DefaultActivity {
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * Created anew on every onCreate and only held as a reference.
     */
    private IMMessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_im_activity_group_message_detail);
        messageFragment = new IMMessageFragment();
        Bundle args = new Bundle();
        // Both values are passed through with no checks or defaults.
        args.putString("type", mParams.get("type"));
        args.putString("title", mParams.get("title"));
        messageFragment.setArguments(args);
        replaceFragment(messageFragment);
    }

    private void replaceFragment(Fragment fragment) {
        // A destroyed fragment manager cannot take a transaction, so the swap is skipped;
        // commitAllowingStateLoss lets it run even after state was saved.
        if (!getSupportFragmentManager().isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.im_group_message_tab_content, fragment).commitAllowingStateLoss();
        }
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
