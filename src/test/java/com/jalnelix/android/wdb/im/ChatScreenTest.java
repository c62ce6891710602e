package com.jalnelix.android.wdb.im;

import static com.jalnelix.android.wdb.im.StandIns.shows;
import static com.jalnelix.android.wdb.im.StandIns.store;
import static com.jalnelix.android.wdb.im.StandIns.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.extension.base.BigFaceMsgContent;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.IMChatActivity;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.jalnelix.android.wdb.im.ui.activity.IMChatFilterActivity;
import com.jalnelix.android.wdb.im.ui.activity.IMChatHistoryActivity;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;
import com.jalnelix.android.wdb.route.WDBRoute;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import standin.Store;

/** The chat screen's joins: the filter page, the toolbar's more menu and the chat-top hooks. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    Application app;

    @BeforeClass
    public static void seed() throws Exception {
        Store s = StandIns.start();
        s.users.get(10002L).shopName = "示例小店";
        group(s, 30010, 10, "周末团购九折", "");
        group(s, 30011, 11, "新人必读", "{\"ringId\":\"r1\",\"groupAnncLink\":\"\"}");
        group(s, 30012, 7, "", "");
        s.recordsOf("layer", 30011).add(new HashMap<>(Collections.singletonMap("resDesc", "拼团")));
    }

    static void group(Store s, long gid, int type, String notice, String extend) {
        Store.Group g = s.addGroup(gid, "群" + gid, 10002, 10001);
        g.groupType = type;
        g.announcement = notice;
        g.announcementTop = 1;
        g.extend = extend;
        for (String text : new String[]{"筹备", "开张"}) {
            Store.Message m = new Store.Message();
            m.gid = gid;
            m.fromUid = 10002;
            m.msgType = 1;
            m.mediaType = 1;
            m.data = "群" + gid + text;
            s.addMessage(m);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        assertTrue(StandIns.bindAndLogin(app));
        Activity launcher = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        assertTrue(shows(launcher.getWindow().getDecorView(), "群30011"));
    }

    Activity chat(long to, int type) {
        Intent intent = new Intent(app, IMChatActivity.class).putExtra("key_to_userid", to).putExtra("key_chat_type", type);
        return Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
    }

    @Test
    public void filterExchangesTheShopIdForTheUidAndOpensTheChat() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("sid", "20002");
        params.put("key_title", "示例小店");
        WDBRoute.imChatDetail(app, params, null);
        Intent filter = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(IMChatFilterActivity.class, filter).setup();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(IMChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(10002L, open.getLongExtra("key_to_userid", 0));
        assertEquals("示例小店", open.getStringExtra("key_title"));
    }

    @Test
    public void shopChatShowsTheShopIconFollowItemAndItsMoreMenuOpensHistoryAndBlocks() throws Exception {
        Activity chat = chat(10002, 0);
        ViewGroup marks = chat.findViewById(R.id.lib_im_chat_title_official_mark_layout);
        assertNotNull(StandIns.find(marks, ImageView.class));
        Toolbar toolbar = chat.findViewById(R.id.common_toolbar);
        assertTrue(waitFor(() -> toolbar.getMenu().findItem(R.id.wdb_im_menu_item_more) != null));
        assertNotNull(toolbar.getMenu().findItem(R.id.wdb_im_menu_item_care));
        View more = toolbar.getMenu().findItem(R.id.wdb_im_menu_item_more).getActionView();

        more.performClick();
        tapRow("聊天记录");
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(IMChatHistoryActivity.class.getName(), history.getComponent().getClassName());

        more.performClick();
        tapRow("屏蔽对方消息");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> store.blocksOf(10001).contains(10002L)));
    }

    void tapRow(String title) {
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < ((ViewGroup) menu).getChildCount(); i++) {
            if (StandIns.texts(((ViewGroup) menu).getChildAt(i)).contains(title)) {
                ((ViewGroup) menu).getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void groupAndLiveGroupChatsLoadTheirEarlierMessagesFromTheServer() throws Exception {
        assertTrue(shows(chat(30010, 1).getWindow().getDecorView(), "群30010筹备"));
        assertTrue(shows(chat(30012, 1).getWindow().getDecorView(), "群30012筹备"));
    }

    @Test
    public void groupsOfType10And11ShowTheirNoticeBarDialogAndTools() throws Exception {
        Activity ten = chat(30010, 1);
        assertTrue(shows(ten.getWindow().getDecorView(), "周末团购九折"));

        Activity eleven = chat(30011, 1);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandIns.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("新人必读")));
        assertTrue(shows(eleven.getWindow().getDecorView(), "拼团"));
    }

    @Test
    public void backAfterClosingTheGroupNoticeLeavesTheChat() throws Exception {
        FragmentActivity eleven = (FragmentActivity) chat(30011, 1);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        eleven.onBackPressed();
        assertTrue(waitFor(eleven::isFinishing));
        assertNull(eleven.getSupportFragmentManager().findFragmentByTag("NoticeDialog"));
    }

    @Test
    public void peerTypingShowsInTheTitleAndTheChatKeepsUpdating() throws Exception {
        Activity chat = chat(10002, 0);
        try (Socket peer = StandIns.loginElsewhere("10002", "token-10002")) {
            StandIns.send(peer, (short) 2, "msg", "cm", new CMsgCommonContent.Builder().to_uid(10001L).comm_type(2).sub_comm_type(1).build());
            assertTrue(shows(chat.getWindow().getDecorView(), "对方正在输入..."));
            StandIns.send(peer, (short) 2, "msg", "send", new CMsgPBContent.Builder().to_uid(10001L).msgid(77L).msg_type(1)
                    .msg_media_type(1).msg_data("马上发货").build());
            assertTrue(shows(chat.getWindow().getDecorView(), "马上发货"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs
    public void imageVoiceAndStickerGoOutAsUrlsTheOtherUserCanLoad() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pack_top/"));
            out.putNextEntry(new ZipEntry("pack_top/wave.png"));
            out.write(new byte[]{1, 2, 3});
        }
        store.files.put("cats.zip", zip.toByteArray());
        Map<String, Object> pack = new HashMap<>();
        pack.put("groupName", "cats");
        pack.put("zipUrl", StandIns.api.getBaseUrl() + "/files/cats.zip");
        store.recordsOf("faceGroup", 10001).add(pack);
        FragmentActivity chat = (FragmentActivity) chat(10002, 0);
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.im_base_content);
        assertTrue(waitFor(() -> FaceManager.getInstance().getFaceGroups().stream().anyMatch(g -> "cats".equals(g.groupName))));

        IMMessage image = IMMessage.createSendMessage(2);
        image.mMsgContent = new ImageMsgContent();
        File png = File.createTempFile("media", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
        ((ImageMsgContent) image.mMsgContent).setLocalImgPath(png.getPath());
        fragment.sendPacket(image, true);
        fragment.onRecordCompleted(file(".amr", 6, 7), 2000);
        IMMessage face = IMMessage.createSendMessage(7);
        face.mMsgContent = new BigFaceMsgContent("[wave]");
        for (FaceGroup g : FaceManager.getInstance().getFaceGroups()) {
            if ("cats".equals(g.groupName)) {
                ((BigFaceMsgContent) face.mMsgContent).setDetail(g.faceItems.get(0));
            }
        }
        fragment.sendPacket(face, true);

        assertArrayEquals(Files.readAllBytes(png.toPath()), load(2, "url"));
        synchronized (store) { // the image goes out with its size
            assertTrue(store.chatMessages(10001, 10002).stream().anyMatch(m -> m.mediaType == 2
                    && JSON.parseObject(m.detail).getString("url").endsWith("w=300&h=200")));
        }
        assertArrayEquals(new byte[]{6, 7}, load(3, "url"));
        assertArrayEquals(new byte[]{1, 2, 3}, load(7, "face_item_url"));
    }

    static File file(String suffix, int... bytes) throws Exception {
        File f = File.createTempFile("media", suffix);
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int b : bytes) {
                out.write(b);
            }
        }
        return f;
    }

    /** What the other user gets: the url in the routed message's detail, and the file behind it. */
    static byte[] load(int mediaType, String field) throws Exception {
        AtomicReference<String> url = new AtomicReference<>();
        assertTrue(waitFor(() -> {
            synchronized (store) {
                store.chatMessages(10001, 10002).stream().filter(m -> m.fromUid == 10001 && m.mediaType == mediaType)
                        .forEach(m -> url.set(JSON.parseObject(m.detail).getString(field)));
            }
            return url.get() != null;
        }));
        try (InputStream in = new URL(url.get()).openStream()) {
            return in.readAllBytes();
        }
    }
}
