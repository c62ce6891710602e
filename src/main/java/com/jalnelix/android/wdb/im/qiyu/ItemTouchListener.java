package com.jalnelix.android.wdb.im.qiyu;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

/**
 * Quick entries of the customer-service page (order list, browsing history), shared by every open
 * service page, and the user's level as the last user check gave it.
 */
final class ItemTouchListener {
    static final BaseAction orderAction = new OrderSelectorAction();
    static final BaseAction liuLanAction = new LiuLanAction();

    /** The last user check (JudgeUserResponseDto), if any; a user on the black list gets no VIP level. */
    static JudgeUserResponseDto userJudge;

    private static int openServices;

    private ItemTouchListener() {
    }

    static int getVipLevel() {
        return userJudge == null || userJudge.badUser ? 0 : userJudge.vipUser;
    }

    static synchronized void onServiceCreated() {
        openServices++;
    }

    /** When the last service page closes, the shared actions let go of its fragment. */
    static synchronized void onServiceDestroyed() {
        if (--openServices <= 0) {
            openServices = 0;
            orderAction.setFragment(null);
            liuLanAction.setFragment(null);
        }
    }
}
