/*
 * Supplies this app's settings to the IM extension framework through AbsExtensionConfig. Annotated
 * int constants bind contact types to the item views that draw them. Message types are bound to
 * their view proxy, content and event classes. The overrides supply the chat panel's extra items,
 * the image loader and the report adapter, with reporting done by ChatPageReport and card messages
 * drawn by CardMsgDynamicViewProxy.
 */
package com.jalnelix.android.wdb.im.extent;

import com.fenvolin.Globals;
import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.ContactHandle;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.extension.buyer.SendProductLinkContent;
import com.fenvolin.lib.im.extension.buyer.SendProductMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgEvent;
import com.fenvolin.lib.im.extension.common.TempContactWithDisturbItemView;
import com.fenvolin.lib.im.extension.common.chatbulk.IMSendOrderBulkItem;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.wdb.im.ui.view.BContactItemView;
import com.jalnelix.android.wdb.im.ui.view.BuyerContactItemView;
import com.jalnelix.android.wdb.im.ui.view.CBottomADSItemTitleView;
import com.jalnelix.android.wdb.im.ui.view.CBottomADSItemView;
import com.jalnelix.android.wdb.im.ui.view.CContactItemView;
import com.jalnelix.android.wdb.im.ui.view.CircleContactItemView;
import com.jalnelix.android.wdb.im.ui.view.CircleManagerContactItemView;
import com.jalnelix.android.wdb.im.ui.view.CommentContactItemView;
import com.jalnelix.android.wdb.im.ui.view.CreateCenterContactItemView;
import com.jalnelix.android.wdb.im.ui.view.FContactItemView;
import com.jalnelix.android.wdb.im.ui.view.NewSpaceContactItemView;
import com.jalnelix.android.wdb.im.ui.view.ZanContactItemView;

import java.util.ArrayList;
import java.util.Map;

public class IMAppConfig extends AbsExtensionConfig{

    /**
     * isHide is true on some contact types and false on others; the entries further down omit it
     * and take the annotation's default.
     */
    @ContactHandle(isHide = true, show = ZanContactItemView.class)
    public static final int TYPE_RECEIVE_PRAISE = 10094; // 赞
    @ContactHandle(isHide = true, show = CommentContactItemView.class)
    public static final int TYPE_COMMENTS_AT = 10095; // 评论
    @ContactHandle(isHide = true, show = BuyerContactItemView.class)
    public static final int TYPE_BUYER_TIPS = 10093;
    @ContactHandle(isHide = false, show = CreateCenterContactItemView.class)
    public static final int TYPE_CREATOR_CENTER = 10096; // 创作中心
    @ContactHandle(isHide = false, show = CircleManagerContactItemView.class)
    public static final int TYPE_CIRCLE_MANAGER = 10097; // 圈子管理
    @ContactHandle(isHide = false, show = CircleContactItemView.class)
    public static final int TYPE_CIRCLE = 10098; // 圈子
    @ContactHandle(isHide = false, show = NewSpaceContactItemView.class)
    public static final int TYPE_NEW_SPACE = 10099; // 新的动态
    /** 通知消息 */
    @ContactHandle(isHide = true, show = CContactItemView.class)
    public static final int CONTACT_TYPE_COMMENT = 10010;
    @ContactHandle(isHide = true, show = FContactItemView.class)
    public static final int CONTACT_TYPE_FOLLOW = 10020;
    @ContactHandle(isHide = true, show = BContactItemView.class)
    public static final int CONTACT_TYPE_BUY_TIP = 10030;

    @ContactHandle(show = CBottomADSItemTitleView.class)
    public static final int CONTACT_TYPE_BOTTOM_ADS_TITLE = 9899;
    @ContactHandle(show = CBottomADSItemView.class)
    public static final int CONTACT_TYPE_BOTTOM_ADS = 9999;


    /** 临时会话 */
    @ContactHandle(show = TempContactWithDisturbItemView.class)
    public static final int CONTACT_TYPE_TEMP = 1;

    /**
     * Each message constant pairs a message type with a media type and the classes used to show
     * and hold its content.
     */
    @MessageHandle(mediaType = 1,
            show = SendProductMsgItemViewProxy.class, content = SendProductLinkContent.class)
    public static final int MESSAGE_TYPE_SEND_PRPDUCTLINK = 106;

    /**
     * Card messages use media type 8 and also name an event class, CardMsgEvent; their view proxy
     * supplies the is_send and jump_url click data.
     */
    @MessageHandle(mediaType = 8,
            show = CardMsgDynamicViewProxy.class, content = CardMsgContent.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_CARD_DYNAMIC = 76;

    @Override
    public ArrayList<IMBulkItem> getBulkItemList() {
        // Items are returned in insertion order. The payment item appears only for Qualator
        // sellers, placed between camera and order items.
        ArrayList<IMBulkItem> items = new ArrayList<>();
        items.add(new AlbumBulkItem());
        items.add(new ImageBulkItem());
        items.add(new CameraBulkItem());
        // The seller check runs every time the list is built, so the item set can differ between
        // calls.
        if (AuthorityManager.isQualatorSeller(Globals.getApplication())) {
            items.add(new PaymentGatherBulkItem());
        }
        items.add(new IMSendOrderBulkItem());
        return items;
    }

    @Override
    public BaseImageLoader createImageLoader() {
        // The loader instance is requested with the application's package name.
        return WdImageLoader.getInstance(Globals.getApplication().getPackageName());
    }

    @Override
    public IMReportAdapter createReport() {
        // A new ChatPageReport is created on every call.
        return new ChatPageReport();
    }

    @Override
    public Map<Integer, String> getMsgShowTypeKeyMap() {
        // Returning null means this config supplies no show-type key map.
        return null;
    }

}
