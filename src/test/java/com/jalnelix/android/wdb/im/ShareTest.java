package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMShareActivity;
import com.jalnelix.android.wdb.im.share.JalneLixShare;
import com.jalnelix.android.wdb.im.share.JalneLixShareHelper;
import com.jalnelix.android.wdb.im.ui.activity.IMShareFilterActivity;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Store;

/** Share: toShare, the contact picker, and the card message the picked contact (or group, its chat not opened) gets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void sharedPageGoesToThePickedContactAsACard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(StandIns.bindAndLogin(app));
        StandIns.shows(Robolectric.buildActivity(RecentContactActivity.class).setup().get().getWindow().getDecorView(), "示例粉丝群");
        JalneLixShare share = new JalneLixShare.Builder().setContent("好物分享").setJumpUrl("https://shop.example/item/1")
                .setPicUrl("https://img.example/1.png").setTag(new JalneLixShare.FixTag("商品", "¥19.90")).build();
        for (String target : new String[]{"示例小店", "示例粉丝群"}) {
            assertTrue(JalneLixShareHelper.toShare(share, app));
            Robolectric.buildActivity(IMShareFilterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            Intent pick = shadowOf(app).getNextStartedActivity();
            assertEquals(14, pick.getIntExtra("shareType", 0));
            Activity picker = Robolectric.buildActivity(IMShareActivity.class, pick).setup().get();
            ListView list = (ListView) StandIns.find(picker.getWindow().getDecorView(), ListView.class);
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (target.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    row = i;
                }
            }
            list.performItemClick(null, row, row);
            ShadowDialog.getLatestDialog().findViewById(R.id.im_tv_custom_dialog_positive).performClick();
        }
        assertTrue(StandIns.waitFor(() -> hasCard(StandIns.store.chatMessages(10001, 10002))
                && hasCard(StandIns.store.groupMessages(30001))));
    }

    static boolean hasCard(List<Store.Message> messages) {
        for (Store.Message m : messages) {
            if (m.fromUid == 10001 && m.mediaType == 8 && m.detail.contains("\"card_type\":14")) {
                return true;
            }
        }
        return false;
    }
}
