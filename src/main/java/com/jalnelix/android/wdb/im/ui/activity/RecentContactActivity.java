/*
 * Hosts a ContactsFragment for a logged-in user and, while the screen is in the foreground,
 * listens for the IM kicked-out broadcast to offer going home or reconnecting. The receiver is
 * registered in onResume and unregistered in onPause, so the dialog can only appear while the
 * activity is resumed. Both methods also clear the unread count for the same fixed id. The theme,
 * context and start-activity overrides forward to PluginPresenter and ActivityStore, as in the
 * other activities here.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.im.IMAdapter4Jalnelix;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.ui.fragment.ContactsFragment;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class RecentContactActivity extends DefaultActivity implements IForbidPage {
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Not logged in: the screen closes before any layout or fragment is set up.
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }
        setContentView(R.layout.wdb_im_activity_recent_contact);
        ContactsFragment contactsFragment = ContactsFragment.newInstance(true);
        // commitAllowingStateLoss does not throw if the state has already been saved, but the add
        // can then be lost.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, contactsFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(IMAdapter4Jalnelix.getKickedOutAction(this));
        // The priority orders this receiver among receivers of an ordered broadcast; together with
        // abortBroadcast it keeps lower-priority receivers from getting the same kick-out.
        intentFilter.setPriority(10);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The kick-out broadcast comes from this app only; from Android 13 a runtime receiver must say so.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(kickedOutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(kickedOutReceiver, intentFilter);
        }

        // The same fixed id is cleared on resume and again on pause.
        IMChatManager.getInstance().clearUnreadCound(7070000000000000000L);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, pairing with the registration in onResume so the
        // receiver is never registered twice.
        unregisterReceiver(kickedOutReceiver);
        super.onPause();
        IMChatManager.getInstance().clearUnreadCound(7070000000000000000L);
        pluginPresenter.onPause();
    }

    /**
     * One instance made at construction, so register and unregister use the same object.
     */
    private IMKickedOutReceiver kickedOutReceiver = new IMKickedOutReceiver();

    private void showKickedOutDialog() {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("在其它设备或应用中正在使用聊天功能，当前聊天暂时下线。是否重新连接？");
        builder.setPositiveButton("去首页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Going home also closes this screen.
                WDBRoute.home(RecentContactActivity.this, "home");
                finish();
            }
        });
        builder.setNegativeButton("重新上线", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IMSessionManager.getInstance().checkOrConnect(true);//重新连接
            }
        });
        // The dialog cannot be dismissed without choosing one of the two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    public class IMKickedOutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showKickedOutDialog();
            // abortBroadcast only has effect on an ordered broadcast, where it stops delivery to
            // receivers of lower priority.
            abortBroadcast();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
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
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }
}
