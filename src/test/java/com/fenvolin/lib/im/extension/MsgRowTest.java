package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.body.MsgBodyFactory;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.extension.base.TextMsgContent;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat rows of every registered kind bind their message in the chat list, and a tap reaches the
 * event registered for the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgRowTest {

    private AppCompatActivity activity;
    private final List<IMMessage> messages = new ArrayList<>();

    @Before
    public void setUp() {
        IMHelper.getInstance().withContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private IMMessage add(int direct, AbsMsgContent content) {
        IMMessage msg = direct == 1 ? IMMessage.createSendMessage(content.getMediaType()) : IMMessage.createReceiveMessage(content.getMediaType());
        msg.mMsgID = messages.size() + 1;
        msg.mMsgStatus = 1;
        msg.mMsgTime = 1000L * 3600 * msg.mMsgID;
        msg.mFromContact = new IMContact(direct == 1 ? 10001 : 20001);
        msg.mToContact = new IMContact(direct == 1 ? 20001 : 10001);
        msg.mMsgContent = content;
        messages.add(msg);
        return msg;
    }

    private static AbsMsgContent parse(int mediaType, String body, Object... kv) {
        Map<String, Object> detail = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            detail.put((String) kv[i], kv[i + 1]);
        }
        return MsgBodyFactory.createMsgBody(0, mediaType, body, detail);
    }

    private View[] bindAll() {
        MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(20001, messages, 0));
        ListView list = new ListView(activity);
        View[] rows = new View[messages.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getView(i, null, list);
            assertNotNull(rows[i]);
        }
        return rows;
    }

    private static void tap(View row) {
        row.findViewById(R.id.im_id_chat_item_view_container).performClick();
    }

    @Test
    public void everyRowKindBinds() {
        add(2, new TextMsgContent("你好"));
        add(1, parse(2, "[图片]", "url", "http://img/a.jpg?w=400&h=300"));
        add(2, parse(3, "", "url", "http://v/a.amr", "duration", 2000));
        add(2, parse(7, "[微笑]", "face_item_url", "http://f/a.png?w=240&h=240"));
        add(1, parse(12, "[视频]", "cover_url", "http://c/1.jpg", "duration", "9"));
        add(2, parse(13, "", "file_name", "a.pdf", "file_size", 10));
        add(2, parse(6, "", "couponContent", "满100减10"));
        add(2, parse(1, "http://item/1", "type", 106, "data", "{\"productName\":\"杯子\",\"productUrl\":\"http://i/1.jpg\",\"productLink\":\"http://item/1\"}"));
        add(2, parse(8, "", "card_type", 68, "realTitle", "核对订单", "order_id", "o1"));
        add(2, parse(8, "", "card_type", 69, "realTitle", "修改地址", "order_id", "o2"));
        add(2, parse(8, "杯子 x1", "card_type", 12, "title", "订单信息"));
        add(2, parse(1, "", "type", 1001, "data", "{\"welcomeMessage\":\"欢迎\",\"questions\":[{\"id\":1,\"question\":\"几天发货\"}]}"));
        add(2, parse(10, "广告", "itemList", "[{\"title\":\"t\",\"imageUrl\":\"http://a/1.jpg\",\"jumpUrl\":\"http://a\"}]"));
        add(2, parse(101, "回访", "return_visit_type", 1, "title", "回访", "jumpContext", "{\"text\":\"去看看\",\"url\":\"http://rv\"}"));
        View[] rows = bindAll();
        assertEquals("你好", ((TextView) rows[0].findViewById(R.id.im_id_msg_content)).getText().toString());
        assertEquals("核对订单", ((TextView) rows[8].findViewById(R.id.imCheckOrderTitleTV)).getText().toString());
        assertEquals("杯子 x1", ((TextView) rows[10].findViewById(R.id.im_id_msg_content)).getText().toString());
    }

    @Test
    public void recycledAdRowDropsThePreviousAd() {
        add(2, parse(10, "广告", "itemList", "[{\"title\":\"t\",\"imageUrl\":\"http://a/1.jpg\"}]"));
        add(2, parse(10, "广告", "itemList", ""));
        MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(20001, messages, 0));
        ListView list = new ListView(activity);
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", ((TextView) row.findViewById(R.id.lib_im_id_ads_main_title)).getText().toString());
    }

    @Test
    public void tapsReachTheirEvents() {
        add(2, parse(8, "", "card_type", 12, "title", "订单信息", "jump_url", "http://order/1"));
        add(2, parse(1, "http://item/1", "type", 106, "data", "{\"productLink\":\"http://item/1\",\"productUrl\":\"http://i/1.jpg\"}"));
        ShortVideoMsgContent video = new ShortVideoMsgContent();
        video.setLocalVideo("9", "/sdcard/v.mp4", null);
        add(1, video);
        add(2, parse(2, "[图片]", "url", "http://img/a.jpg?w=4&h=3"));
        add(2, parse(2, "[图片]", "url", "http://img/b.jpg?w=4&h=3"));
        add(2, new TextMsgContent("复制我"));
        View[] rows = bindAll();

        tap(rows[0]);
        assertEquals("http://order/1", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(rows[1]);
        assertEquals("http://item/1", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(rows[2]);
        assertEquals("file:///sdcard/v.mp4", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(rows[3]);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgScanImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("image_current_pos", -1));

        rows[5].findViewById(R.id.im_id_chat_item_view_container).performLongClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("复制", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
    }

    @Test
    public void recycledReturnVisitRowHidesThePreviousOrderImages() {
        add(2, parse(101, "回访", "title", "回访", "orderImgs", new JSONArray().put("http://o/1.jpg")));
        add(2, parse(101, "回访", "title", "回访"));
        MessageAdapter adapter = new MessageAdapter(activity, new IMConversation(20001, messages, 0));
        ListView list = new ListView(activity);
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.GONE, row.findViewById(R.id.lib_im_id_return_visit_card_nine_image_view).getVisibility());
    }
}
