package com.jalnelix.android.wdb.im.ui.view;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.NewSpaseConversation;

/**
 * Once the conversation has rechecked, this notifies listeners that conversations changed so the
 * list redraws.
 */
class NewSpaceContactItemView$2$2$1 implements NewSpaseConversation.RefreshListener {

    final NewSpaceContactItemView$2$2 this$2;


    NewSpaceContactItemView$2$2$1(NewSpaceContactItemView$2$2 this$2) {
        super();
        this.this$2 = this$2;
    }

    @Override
    public void onRefresh() {
        IMConversationManager.notifyConversationChange();
    }
}
