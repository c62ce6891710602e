package com.fenvolin.lib.im.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.ui.IMChatDialogActivity;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMNotifierTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a fresh notifier, bound to this test's notification manager
        Field instance = IMNotifier.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        IMHelper.getInstance().withContext(app);
        app.registerActivityLifecycleCallbacks(ActivityTracker.instance);
    }

    private IMMessage receive(long from, long msgId, String text) {
        IMMessage msg = IMMessage.createReceiveMessage(1);
        msg.mMsgID = msgId;
        msg.mFromContact = new IMContact(from);
        msg.mToContact = new IMContact(10001);
        msg.mMsgContent = new TextMsgContent(text);
        msg.mMsgTime = System.currentTimeMillis();
        IMConversationManager.getConversation(from, 0, Collections.singletonList(msg), false);
        return msg;
    }

    @Test
    public void receivedMessagePostsSystemNotificationUnlessSkipped() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager nm = shadowOf(manager);
        IMMessage quiet = receive(20001, 1, "quiet");
        quiet.mStrongWeakNotify = 1;
        IMNotifier.getInstance().notifyReceiveNewMsg(1, 20001, 0);
        IMMessage ignored = receive(20002, 2, "synced");
        ignored.mIgnoreNotifiaction = true;
        IMNotifier.getInstance().notifyReceiveNewMsg(2, 20002, 0);
        assertEquals(0, nm.size());

        receive(20003, 3, "hello");
        IMNotifier.getInstance().notifyReceiveNewMsg(3, 20003, 0);
        Notification n = nm.getNotification(String.valueOf(20003L).hashCode());
        assertNotNull(n);
        assertEquals("hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager.getNotificationChannel("com_fenvolin_weishop_lib_im_channel_chat"));
        assertNotNull(n.contentIntent);

        IMNotifier.getInstance().cancelNotification(20003);
        assertNull(nm.getNotification(String.valueOf(20003L).hashCode()));
    }

    @Test
    public void inAppBarShowsOverTrackedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        try {
            receive(20004, 4, "over the screen");
            IMNotifier.getInstance().notifyReceiveNewMsg(4, 20004, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            MessageBar bar = null;
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof MessageBar) {
                    bar = (MessageBar) content.getChildAt(i);
                }
            }
            assertNotNull(bar);
            assertEquals("over the screen", ((TextView) bar.findViewById(R.id.txt_content)).getText().toString());
            assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

            // a tap on the bar opens IMChatDialogActivity, which hands the chat to the chat screen
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            Intent tap = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(IMChatDialogActivity.class.getName(), tap.getComponent().getClassName());
            IMChatDialogActivity dialog = Robolectric.buildActivity(IMChatDialogActivity.class, tap).create().get();
            Intent chat = shadowOf(dialog).getNextStartedActivity();
            assertEquals(IMUtils.ActionUtil.getStartChatAction(app), chat.getAction());
            assertEquals(20004, chat.getLongExtra("key_to_userid", 0));
            assertTrue(dialog.isFinishing());
        } finally {
            controller.pause().stop();
        }
    }
}
