/*
 * Registers the library's message and contact types through annotated constants. Each
 * MessageHandle constant ties a media type to a content class, a view proxy and an optional
 * click/menu event class, and the constant's value is the show type. Each ContactHandle constant
 * ties a contact type to a row view. Several business types share a media type and differ only in
 * show type; getMsgShowTypeKeyMap supplies the detail key used to tell text subtypes apart. The
 * config also provides the image loader and contributes no bulk items.
 */
package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsExtensionConfig;
import com.fenvolin.lib.im.extension.ContactHandle;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.MessageHandle;
import com.fenvolin.lib.im.extension.buyer.ads.ADSMsgContent;
import com.fenvolin.lib.im.extension.buyer.ads.ADSViewProxy;
import com.fenvolin.lib.im.extension.common.ADSContactItemView;
import com.fenvolin.lib.im.extension.common.AutoReplyMsgContent;
import com.fenvolin.lib.im.extension.common.AutoReplyMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.AutoReplyUpMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgEvent;
import com.fenvolin.lib.im.extension.common.CheckOrderApplyMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CheckOrderMsgContent;
import com.fenvolin.lib.im.extension.common.CheckOrderMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CouponMsgContent;
import com.fenvolin.lib.im.extension.common.CouponMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.FinancialContactItemView;
import com.fenvolin.lib.im.extension.common.FoldContactItemView;
import com.fenvolin.lib.im.extension.common.GroupContactItemView;
import com.fenvolin.lib.im.extension.common.ProductLinkMsgContent;
import com.fenvolin.lib.im.extension.common.ProductLinkMsgEvent;
import com.fenvolin.lib.im.extension.common.ProductLinkMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.SubAccountConvergeItemView;
import com.fenvolin.lib.im.extension.common.TempContactItemView;
import com.fenvolin.lib.im.extension.common.WeChatContactFolderItemView;
import com.fenvolin.lib.im.extension.shop.ReturnVisitMsgContent;
import com.fenvolin.lib.im.extension.shop.ReturnVisitViewProxy;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.DefaultImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展组件配置类
 * 该类用于管理和添加各种消息类型
 *
 */
public class BaseConfig extends AbsExtensionConfig {

    /**消息类型常量定义，为了更容易确定消息类型定义。这里应该谨慎修改，影响到消息类型显示。**/
    //消息类型为系统提示消息
    public static final int MESSAGE_TYPE_SYSTEMTIP = 0;//消息类型为系统提示消息

    /**
     * For the basic types, mediaType and the constant's value are equal, so content classes can
     * return the same constant from both getMediaType and getShowType.
     */
    @MessageHandle(mediaType = 1,
            content = TextMsgContent.class,
            show = TextMsgItemViewProxy.class,
            event = TextMsgEvent.class)
    public static final int MESSAGE_TYPE_TEXT = 1;

    @MessageHandle(mediaType = 2,
            content = ImageMsgContent.class,
            show = ImageMsgItemViewProxy.class,
            event = ImageMsgEvent.class)
    public static final int MESSAGE_TYPE_IMAGE = 2;

    /**
     * AudioMsgContent returns this value for both types, matching mediaType 3 here.
     */
    @MessageHandle(mediaType = 3,
            content = AudioMsgContent.class,
            show = AudioMsgItemViewProxy.class,
            event = AudioMsgEvent.class)
    public static final int MESSAGE_TYPE_AUDIO = 3;


    @MessageHandle(mediaType = 7,
            content = BigFaceMsgContent.class,
            show = BigFaceMsgItemViewProxy.class,
            event = BigFaceMsgEvent.class)
    public static final int MESSAGE_TYPE_BIGFACE= 7;//消息类型为大表情

    @MessageHandle(mediaType = 13,
            content = FileMsgContent.class,
            show = FileMsgItemViewProxy.class,
            event = FileMsgEvent.class)
    public static final int MESSAGE_TYPE_FILE = 13;

    @MessageHandle(mediaType = 12,
            content = ShortVideoMsgContent.class,
            show = ShortVideoMsgItemViewProxy.class,
            event = ShortVideoMsgEvent.class)
    public static final int MESSAGE_TYPE_SHORTVIDEO = 12;

    /* 库自带的业务消息类型：值为展示类型，文本子类型由详情中的"type"给出，卡片由card_type算出。 */
    @MessageHandle(mediaType = 1, content = AutoReplyMsgContent.class, show = AutoReplyMsgItemViewProxy.class)
    public static final int MESSAGE_TYPE_AUTO_REPLY = 1001;

    /**
     * Same media type as plain text and reuses the text view proxy and event, but it has its own
     * content class under show type 1002.
     */
    @MessageHandle(mediaType = 1, content = AutoReplyUpMsgContent.class, show = TextMsgItemViewProxy.class, event = TextMsgEvent.class)
    public static final int MESSAGE_TYPE_AUTO_REPLY_UP = 1002;

    /**
     * Product links travel as media type 1 but are shown as type 106 with their own view proxy and
     * event.
     */
    @MessageHandle(mediaType = 1, content = ProductLinkMsgContent.class, show = ProductLinkMsgItemViewProxy.class, event = ProductLinkMsgEvent.class)
    public static final int MESSAGE_TYPE_PRODUCT_LINK = 106;

    /**
     * Coupons use the card click handler, CardMsgEvent, although their media type is 6, not 8.
     */
    @MessageHandle(mediaType = 6, content = CouponMsgContent.class, show = CouponMsgItemViewProxy.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_COUPON = 6;

    /** 卡片：没有注册的卡片类型以摘要显示，点击打开跳转链接 */
    @MessageHandle(mediaType = 8, content = CardMsgContent.class, show = TextMsgItemViewProxy.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_CARD = 8;

    /**
     * Types 68, 69 and 70 all share media type 8 and CheckOrderMsgContent; only 69 uses the apply
     * view proxy, while 68 and 70 use the same proxy.
     */
    @MessageHandle(mediaType = 8, content = CheckOrderMsgContent.class, show = CheckOrderMsgItemViewProxy.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_CHECK_ORDER = 68;

    @MessageHandle(mediaType = 8, content = CheckOrderMsgContent.class, show = CheckOrderApplyMsgItemViewProxy.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_CHECK_ORDER_APPLY = 69;

    @MessageHandle(mediaType = 8, content = CheckOrderMsgContent.class, show = CheckOrderMsgItemViewProxy.class, event = CardMsgEvent.class)
    public static final int MESSAGE_TYPE_CHECK_ORDER_RESULT = 70;

    /**
     * No event class is given, unlike the basic types.
     */
    @MessageHandle(mediaType = 10, content = ADSMsgContent.class, show = ADSViewProxy.class)
    public static final int MESSAGE_TYPE_ADS = 10;

    @MessageHandle(mediaType = 101, content = ReturnVisitMsgContent.class, show = ReturnVisitViewProxy.class)
    public static final int MESSAGE_TYPE_RETURN_VISIT = 101;

    /* 最近联系人行：值为联系人类型(IMContact.getContactType)。没有注册的类型显示"不支持"行。 */
    @ContactHandle
    public static final int CONTACT_TYPE_NORMAL = 0;
    /**
     * Each contact constant's value is the contact type, and show names the row view used for it.
     */
    @ContactHandle(show = TempContactItemView.class)
    public static final int CONTACT_TYPE_TEMP = 1;
    @ContactHandle(show = GroupContactItemView.class)
    public static final int CONTACT_TYPE_GROUP = 3;
    @ContactHandle(show = FoldContactItemView.class)
    public static final int CONTACT_TYPE_FOLD = 4;
    @ContactHandle(show = ADSContactItemView.class)
    public static final int CONTACT_TYPE_ADS = 5;
    @ContactHandle(show = FinancialContactItemView.class)
    public static final int CONTACT_TYPE_FINANCIAL = 6;
    @ContactHandle(show = SubAccountConvergeItemView.class)
    public static final int CONTACT_TYPE_SUB_ACCOUNT = 7;
    @ContactHandle(show = WeChatContactFolderItemView.class)
    public static final int CONTACT_TYPE_WECHAT_FOLDER = 8;

    /************* 消息类型KEY，多Item消息时通过该KEY获取消息类型 **************/
    public static final String MESSAGE_TYPE_TEXT_KEY = "type";

    @Override
    public ArrayList<IMBulkItem> getBulkItemList() {
        return null;
    }

    @Override
    public Map<Integer, String> getMsgShowTypeKeyMap() {

        // Only one entry: media type 1 resolves its show type through MESSAGE_TYPE_TEXT_KEY, which
        // is how 1001, 1002 and 106 can share media type 1 with plain text.
        Map<Integer, String> map = new HashMap<>();
        map.put(MESSAGE_TYPE_TEXT, MESSAGE_TYPE_TEXT_KEY);
        return map;
    }

    @Override
    public BaseImageLoader createImageLoader() {
        // Hands out the shared DefaultImageLoader instance instead of a new loader per call.
        return DefaultImageLoader.getInstance();
    }
}
