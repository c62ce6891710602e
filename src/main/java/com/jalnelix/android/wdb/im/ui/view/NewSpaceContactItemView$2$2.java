package com.jalnelix.android.wdb.im.ui.view;

import com.fenvolin.lib.im.NewSpaseConversation;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * Callback for unpinning a sub group. It keeps the parent conversation so it can be refreshed
 * after success.
 */
class NewSpaceContactItemView$2$2 extends ThorCallback<String> {

    final NewSpaceContactItemView$2 this$1;
    final NewSpaseConversation conversation;

    public void onSuccess(ThorStatus thorstatus, Object obj) {
        onTopCancelled(thorstatus, (String) obj);
    }
    NewSpaceContactItemView$2$2(NewSpaceContactItemView$2 this$1, NewSpaseConversation fConversation) {
        super();
        this.this$1 = this$1;
        conversation = fConversation;
    }

    public void onTopCancelled(ThorStatus thorstatus, String s) {
        // The refresh counters are reset before checkAndUpdate runs. Its listener then broadcasts
        // the conversation change.
        conversation.setNeedRefresh(0, 0);
        conversation.checkAndUpdate(new NewSpaceContactItemView$2$2$1(this));
    }

    public void onFailure(ThorException thorexception) {
        // Failure shows the server message as a toast.
        ToastManager.appDefaultToast(AppUtil.getAppContext(), thorexception.getMessage());
    }
}
