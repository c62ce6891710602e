// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): builds the service page and
// holds whether the SDK's own notifications are on.
package com.qiyukf.unicorn.api;

import android.view.ViewGroup;
import android.widget.TextView;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public class Unicorn {
    private static volatile boolean sNotificationOn = true;

    /** The service page; the toolbar view gets the "leave" button when the user may close the session. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup toolbarRight) {
        final ServiceMessageFragment fragment = new ServiceMessageFragment();
        fragment.setSource(title, source);
        if (toolbarRight != null && source.sessionLifeCycleOptions != null && source.sessionLifeCycleOptions.canCloseSession) {
            TextView leave = new TextView(toolbarRight.getContext());
            leave.setText("结束会话");
            leave.setOnClickListener(v -> fragment.leaveSession());
            toolbarRight.addView(leave);
        }
        return fragment;
    }

    public static void toggleNotification(boolean on) {
        sNotificationOn = on;
    }
}
