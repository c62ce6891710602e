/*
 * Turns a serialized share object from the launching intent into extras for IMShareActivity, then
 * closes itself. The object's tag picks a share type through shareTypeOf, and that type also
 * decides whether the tag's subContent is sent as "content". A missing login or a missing "share"
 * extra ends the page without starting anything. The plugin presenter and ActivityStore calls wrap
 * the lifecycle and each activity start.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.lib.im.ui.IMShareActivity;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.ut.IForbidPage;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.im.share.JalneLixShare;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

@NavAuth
public class IMShareFilterActivity extends DefaultActivity implements IForbidPage {
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    @Override
    protected void onCreate(Bundle bundle) {
        pluginPresenter.onCreate();
        super.onCreate(bundle);
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }

        // The cast throws ClassCastException if the extra is any other Serializable type.
        JalneLixShare share = (JalneLixShare) getIntent().getSerializableExtra("share");
        if (share == null) {
            finish();
            return;
        }

        int vdsType = shareTypeOf(share.tag);

        Bundle bundle1 = new Bundle();
        bundle1.putString("mainTitle", share.content);
        // A null tag gives a null title rather than an exception.
        bundle1.putString("title", share.tag != null ? share.tag.subContent : null);
        bundle1.putString("image", share.picUrl);
        // shareTypeOf returns 14 only for a non-null tag, so share.tag is non-null inside this
        // branch.
        if (14 == vdsType) {
            bundle1.putString("content", share.tag.subContent);
        }
        bundle1.putString("url", share.jumpUrl);
        // shareTypeOf is called again with the same tag, so shareType always equals vdsType.
        bundle1.putInt("shareType", shareTypeOf(share.tag));

        // Fixed at 3 for every share sent from this page.
        int type = 3;

        bundle1.putInt("type", type);

        Intent intent = new Intent(this, IMShareActivity.class);
        intent.putExtras(bundle1);
        startActivity(intent);

        // The page sets no layout and closes right after handing off.
        finish();
    }

    /**
     * Compares the tag text exactly: "商品" gives 14, "店铺" gives 36, and a null tag, null text or
     * any other text falls through to 26.
     */
    private int shareTypeOf(JalneLixShare.FixTag tag) {
        if(tag != null && "商品".equals(tag.tag)) {
            return 14;  //商品
        } else if(tag != null && "店铺".equals(tag.tag)) {
            return 36;  //店铺
        } else {
            return 26;  //其它页面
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
