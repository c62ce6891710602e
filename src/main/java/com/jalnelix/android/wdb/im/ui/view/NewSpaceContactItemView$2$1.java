package com.jalnelix.android.wdb.im.ui.view;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;

/**
 * Callback for pinning a sub group. Failure shows the server message as a toast on the application
 * context.
 */
class NewSpaceContactItemView$2$1 extends ThorCallback<String> {

    final NewSpaceContactItemView$2 this$1;

    NewSpaceContactItemView$2$1(NewSpaceContactItemView$2 this$1) {
        super();
        this.this$1 = this$1;
    }

    public void onSuccess(ThorStatus thorstatus, Object obj) {
        // The payload is cast to String before being handed on.
        onTopUpdated(thorstatus, (String) obj);
    }

    public void onFailure(ThorException thorexception) {
        ToastManager.appDefaultToast(AppUtil.getAppContext(), thorexception.getMessage());
    }

    public void onTopUpdated(ThorStatus thorstatus, String s) {
    }

}
