package com.fenvolin.lib.im.notify;

import com.fenvolin.lib.im.IMChatManager;

/**
 * Clears what the app shows for a contact's unread messages: the stored unread count and the
 * contact's system notification.
 */
public class NotifyManager {

    private static final NotifyManager sInstance = new NotifyManager();

    public static NotifyManager getInstance() {
        return sInstance;
    }

    public void clearUnread(long uid) {
        IMChatManager.getInstance().clearUnreadCound(uid);
        IMNotifier.getInstance().cancelNotification(uid);
    }
}
