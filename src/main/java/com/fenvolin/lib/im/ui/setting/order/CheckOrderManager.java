package com.fenvolin.lib.im.ui.setting.order;

import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;

/**
 * The seller's side of the order check: accepting the address change a buyer asked for in chat.
 */
public class CheckOrderManager {

    private static final CheckOrderManager sInstance = new CheckOrderManager();

    public static CheckOrderManager getInstance() {
        return sInstance;
    }

    /**
     * Answers 0 when done, 1 when the order can no longer be changed, 2 when it was answered
     * before; error 19 means no permission.
     */
    public void sellerCheckOrderStatus(int type, long buyerUid, String buyerUserId, String oldInfo, String newInfo,
                                       long serverMsgId, String orderId, NetworkCallbackFactory.AbsCommonCallback<Integer> callback) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSellerCheckOrderStatus(type, buyerUid, buyerUserId,
                oldInfo, newInfo, serverMsgId, orderId), callback);
    }
}
