package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.extension.common.chatbulk.IMGroupBulkItem;
import com.fenvolin.lib.im.extension.common.chatbulk.IMSendOrderBulkItem;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.groupActions.GroupGoodsActivity;
import com.fenvolin.lib.im.ui.sendorder.SendOrderActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.ApiServer;
import standin.Store;

/**
 * The screens the "+" panel opens load their lists from the API and hand the picked entry back;
 * the panel item turns it into the card message the chat sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanelScreensTest {

    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        Store store = new Store();
        ApiServer.seed(store);
        Map<String, Object> order = new HashMap<>();
        order.put("orderId", "o42");
        order.put("title", "马克杯 x1");
        order.put("subtitle", "待发货");
        order.put("price", "39.00");
        order.put("jumpUrl", "http://order/o42");
        order.put("buyerId", "b1");
        store.recordsOf("order", 10002).add(order);
        Map<String, Object> goods = new HashMap<>();
        goods.put("groupId", "g5");
        goods.put("groupName", "拼团杯");
        goods.put("minPrice", "9.9");
        goods.put("maxPrice", "9.9");
        store.recordsOf("groupGoods", 10001).add(goods);
        api = new ApiServer(store, 0);
        api.start();
        System.setProperty("api.base", api.getBaseUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /** Waits for the list to load, taps "发送" on the first row and returns the screen's result. */
    private static Intent pickFirst(ActivityController<? extends Activity> controller, int listId, int sendId) throws Exception {
        IMHelper.getInstance().withContext(RuntimeEnvironment.getApplication());
        Activity activity = controller.setup().get();
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < 300 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            Thread.sleep(10);
        }
        list.getChildAt(0).findViewById(sendId).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void sendOrderScreenGivesAnOrderCard() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SendOrderActivity.class)
                .putExtra("contact_sid", "20002").putExtra("contact_buyerid", "b1");
        Intent result = pickFirst(Robolectric.buildActivity(SendOrderActivity.class, start),
                R.id.im_id_send_order_recycler_view, R.id.lib_im_sendorder_message_item_send);
        IMBulkViewData data = new IMSendOrderBulkItem().onParseData(result);
        CardMsgContent card = (CardMsgContent) data.messageList.get(0).mMsgContent;
        assertEquals("o42", card.getStrAttributeFromDetail("order_id"));
        assertEquals("http://order/o42", card.getMsgJumpUrl());
    }

    @Test
    public void groupGoodsScreenGivesAGroupBuyCard() throws Exception {
        Intent result = pickFirst(Robolectric.buildActivity(GroupGoodsActivity.class),
                R.id.im_id_group_goods_recycler_view, R.id.im_id_group_goods_send_tv);
        IMBulkViewData data = new IMGroupBulkItem().onParseData(result);
        CardMsgContent card = (CardMsgContent) data.messageList.get(0).mMsgContent;
        assertEquals("[团购]拼团杯", card.getMsgText());
        assertEquals("g5", card.getAttributeFromData("productID"));
    }
}
