package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.extension.buyer.ads.ADSMsgContent;
import com.fenvolin.lib.im.extension.common.AutoReplyMsgContent;
import com.fenvolin.lib.im.extension.common.AutoReplyUpMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.CheckOrderMsgContent;
import com.fenvolin.lib.im.extension.common.CouponMsgContent;
import com.fenvolin.lib.im.extension.common.ProductLinkMsgContent;
import com.fenvolin.lib.im.extension.base.FileMsgContent;
import com.fenvolin.lib.im.extension.shop.ReturnVisitMsgContent;
import com.fenvolin.lib.im.util.IMBusBean;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Each message type: what is sent (body and detail) comes back through MsgBodyFactory as the same content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgContentTest {

    private static <T extends AbsMsgContent> T roundTrip(T content) {
        AbsMsgContent back = MsgBodyFactory.createMsgBody(0, content.getMediaType(), content.getSendMsgBodyData(),
                IMUtils.parseAttributes(content.getSendMsgDetailData()));
        assertTrue(content.getClass().isInstance(back));
        assertEquals(content.getShowType(), back.getShowType());
        assertEquals(content.getSummary(), back.getSummary());
        return (T) back;
    }

    private static Map<String, Object> detail(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void baseTypesComeBack() {
        assertEquals("hi [\u2006微笑\u2006]", roundTrip(new TextMsgContent("hi [\u2006微笑\u2006]")).getMsgBodyData());

        ImageMsgContent image = new ImageMsgContent("[图片]", detail("url", "http://img/a.jpg?w=400&h=300"));
        assertEquals("http://img/a.jpg?w=400&h=300", roundTrip(image).getThumbnailsUrl(false));

        AudioMsgContent audio = new AudioMsgContent("", detail("url", "http://v/a.amr", "duration", 3000));
        assertEquals(3000, roundTrip(audio).getIntAttributeFromDetail("duration", 0));

        FaceItem face = new FaceItem();
        face.faceId = 7;
        face.loadUrl = "http://f/s.png?w=100&h=100";
        BigFaceMsgContent bigFace = new BigFaceMsgContent();
        bigFace.setDetail(face);
        assertEquals(7, roundTrip(bigFace).getFaceId());

        ShortVideoMsgContent video = new ShortVideoMsgContent();
        video.setDetail("vid1", "12", "http://c/1.jpg", null);
        assertEquals("vid1", roundTrip(video).getVid());

        FileMsgContent file = new FileMsgContent("", detail("file_id", "f1", "file_name", "a.pdf", "file_size", 2048));
        assertEquals("[文件]a.pdf", roundTrip(file).getSummary());
    }

    @Test
    public void textSubTypesComeBackByTheirTypeKey() {
        AutoReplyUpMsgContent up = roundTrip(new AutoReplyUpMsgContent(1002, "怎么退货", 5));
        assertEquals("5", up.getStrPropertyFromData("id"));

        IMBusBean.Product product = new IMBusBean.Product();
        product.productID = "p1";
        product.productLink = "http://item/p1";
        product.productName = "杯子";
        ProductLinkMsgContent link = roundTrip(new ProductLinkMsgContent(106, product));
        assertEquals("杯子", link.getProduct().productName);

        String data = "{\"welcomeMessage\":\"欢迎\",\"questions\":[{\"id\":1,\"question\":\"发货时间\"}]}";
        AutoReplyMsgContent reply = roundTrip(new AutoReplyMsgContent("", detail("type", 1001, "data", data)));
        assertEquals("发货时间", reply.getmAutoReplyBean().questions.get(1));
        // a stored message comes with its extra data and is still parsed
        AutoReplyMsgContent stored = (AutoReplyMsgContent) MsgBodyFactory.createMsgBody(0, 1, "",
                detail("type", 1001, "data", data), detail("readed", true));
        assertEquals("欢迎", stored.getmAutoReplyBean().welcomeMessage);
    }

    @Test
    public void cardsAndOtherTypesComeBack() {
        CardMsgContent.CardBean bean = new CardMsgContent.CardBean();
        bean.cardType = 12;
        bean.msgTitle = "订单信息";
        bean.jumpUrl = "http://order/1";
        assertEquals("http://order/1", roundTrip(new CardMsgContent(bean)).getMsgJumpUrl());

        CheckOrderMsgContent check = roundTrip(new CheckOrderMsgContent("", detail("card_type", 69, "order_id", "o9")));
        assertEquals("o9", check.getOrderId());

        CouponMsgContent coupon = new CouponMsgContent();
        coupon.setCouponContent("满100减10");
        assertEquals("满100减10", roundTrip(coupon).getCouponContent());

        roundTrip(new ADSMsgContent("广告", detail("type", 1, "itemList", "[{\"title\":\"t\"}]")));
        ReturnVisitMsgContent visit = roundTrip(new ReturnVisitMsgContent("回访", detail("return_visit_type", 1, "title", "回访")));
        assertEquals("回访", visit.getSummary());

        // an unknown media type keeps its type and shows its body
        AbsMsgContent unknown = MsgBodyFactory.createMsgBody(0, 99, "新消息", null);
        assertTrue(unknown instanceof TextMsgContent);
        assertEquals(99, unknown.getMediaType());
    }
}
