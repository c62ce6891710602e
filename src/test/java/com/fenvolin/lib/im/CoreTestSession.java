package com.fenvolin.lib.im;

import android.app.Application;

import com.fenvolin.lib.im.db.creator.IMDBExecutor;
import com.fenvolin.lib.im.wire.user.CUserLoginResp;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Puts a user in session as a login reply would, so that the per-user database and caches serve
 * that user. Each test takes its own uid, so that each works on its own database file.
 */
public final class CoreTestSession {

    public static void signIn(long uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMHelper.getInstance().withContext(app);
        // no session of an earlier test may go on writing
        IMSessionManager.getInstance().logout();
        Field info = IMSessionManager.class.getDeclaredField("mLoginInfo");
        info.setAccessible(true);
        info.set(IMSessionManager.getInstance(), new CUserLoginResp.Builder().uid(uid).nick_name("me").build());
        IMDBExecutor.getInstance().onConnectSuccess();
    }

    private CoreTestSession() {
    }
}
