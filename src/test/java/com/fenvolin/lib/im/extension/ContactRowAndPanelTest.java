package com.fenvolin.lib.im.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.request.http.bean.ExtenedItem;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemContainer;
import com.fenvolin.lib.im.ui.bottom.IMBottomItemLayout;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.groupActions.GroupGoods;
import com.fenvolin.lib.im.util.IMUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recent-contact rows of every registered contact type bind; "+" panel items turn their results
 * into messages handed to the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactRowAndPanelTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        IMHelper.getInstance().withContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private View bind(int contactType, IMConversation conversation) {
        AbsContactItemViewProxy proxy = ExtensionConfigManager.getInstance().getContactItemViewProxy(contactType);
        RecyclerView parent = new RecyclerView(activity);
        View view = proxy.newView(activity, parent);
        proxy.onBindViewHolder(proxy.onCreateViewHolder(parent, view, contactType), conversation, 0);
        return view;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void everyContactTypeBinds() {
        for (int type : new int[]{0, 1, 5, 6, 7, 8}) {
            IMConversation conversation = IMConversationManager.createVirtualConversation(30000 + type, type, null);
            conversation.mParticipant.mName = "联系人" + type;
            assertEquals("联系人" + type, text(bind(type, conversation), R.id.contactNameIV));
        }
        IMConversation group = new IMConversation(40001, 1);
        group.mParticipant.mName = "群";
        assertEquals("群", text(bind(3, group), R.id.contactNameIV));
        assertTrue(text(bind(4, new IMConversation(40002, 0)), R.id.lib_im_text_recent_contact_fold).startsWith("加载全部联系人"));
        assertEquals("当前版本暂不支持，请升级到最新版本", text(bind(4321, new IMConversation(40003, 0)), R.id.contentTV));

        // a tap on an ordinary contact opens the chat with it
        IMConversation contact = new IMConversation(40004, 0);
        ExtensionConfigManager.getInstance().getContactItemViewProxy(0).onItemClick(activity, contact);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMUtils.ActionUtil.getStartChatAction(activity), chat.getAction());
        assertEquals(40004, chat.getLongExtra("key_to_userid", 0));
    }

    @Test
    public void panelResultsBecomeMessages() throws Exception {
        List<ExtenedItem> server = new ArrayList<>();
        for (String type : new String[]{"100", "315", "320", "318", "999"}) {
            ExtenedItem item = new ExtenedItem();
            item.type = type;
            server.add(item);
        }
        List<IMBulkItem> items = IMBulkItemHelper.filterBulkItemList(server, true);
        assertEquals(4, items.size());

        final List<IMMessage> sent = new ArrayList<>();
        IMBottomItemContainer panel = new IMBottomItemContainer(activity);
        panel.setBulkItemList(null, items, new IMBottomItemLayout.IMBulkItemNotifyListener() {
            public Bundle prepareData(int bulkType) {
                return new Bundle();
            }

            public void notifyMessage(IMBulkViewData viewData, int bulkType) {
                sent.addAll(viewData.messageList);
            }
        });

        File photo = File.createTempFile("photo", ".jpg");
        IMChatConfig.setChooseMediaListener(new IMChatConfig.ChooseMediaListener() {
            public void openChooser(Activity a, Bundle b) { }

            public void openChooser(Activity a, Bundle b, IMChatConfig.ChooseResultListener l) { }

            public Bundle parseResult(Intent intent) {
                Bundle result = new Bundle();
                result.putStringArrayList("key_choose_data_list", new ArrayList<>(Arrays.asList(photo.getPath(), "/no/such.jpg")));
                return result;
            }
        });
        panel.notifyOnActivityResultData(100, new Intent());
        assertEquals(1, sent.size());
        assertEquals(photo.getPath(), ((ImageMsgContent) sent.get(0).mMsgContent).getThumbnailsUrl(true));

        GroupGoods goods = new GroupGoods();
        goods.groupId = "g1";
        goods.groupName = "拼团杯";
        goods.minPrice = "9.9";
        goods.maxPrice = "19.9";
        panel.notifyOnActivityResultData(315, new Intent().putExtra("data", goods));
        CardMsgContent groupCard = (CardMsgContent) sent.get(1).mMsgContent;
        assertEquals("[团购]拼团杯", groupCard.getMsgText());
        assertEquals("g1", groupCard.getAttributeFromData("productID"));

        panel.notifyOnActivityResultData(320, new Intent().putExtra("content", "杯子 x1").putExtra("orderid", "o7"));
        CardMsgContent orderCard = (CardMsgContent) sent.get(2).mMsgContent;
        assertEquals(8, sent.get(2).getMediaType());
        assertEquals(12, orderCard.getShowType());
        assertEquals("o7", orderCard.getStrAttributeFromDetail("order_id"));
    }
}
