package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.Socket;

/** The kicked-out dialog of the launcher: the user signs in on another device. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void kickOutShowsTheRelogInDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(StandIns.bindAndLogin(app));
        Robolectric.buildActivity(RecentContactActivity.class).setup();
        try (Socket otherDevice = StandIns.loginElsewhere("10001", "token-10001")) {
            assertTrue(StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        }
        assertEquals("在其它设备或应用中正在使用聊天功能，当前聊天暂时下线。是否重新连接？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
