package com.fenvolin.lib.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolin.lib.im.CoreTestSession;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.extension.base.TextMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The per-user database through IMDBCreator. */
@RunWith(RobolectricTestRunner.class)
public class IMDBCreatorTest {

    /** The file the release path opens for a uid: md5 hex of the uid, characters 8..24. */
    private static File dbFile(long uid) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(uid).getBytes());
        String hex = String.format("%032x", new BigInteger(1, md5));
        return RuntimeEnvironment.getApplication().getDatabasePath(hex.substring(8, 24));
    }

    private static IMMessage text(long msgId, long serverId, long from, long to, int chatType, String body) {
        IMMessage m = IMMessage.createReceiveMessage(1);
        m.mMsgID = msgId;
        m.mServerMsgID = serverId;
        m.mMsgTime = serverId;
        m.mChatType = chatType;
        m.mFromContact = new IMContact(from);
        m.mToContact = new IMContact(to);
        m.mMsgContent = new TextMsgContent(body);
        return m;
    }

    @Test
    public void newDatabaseIsCreatedAtSchema19() throws Exception {
        CoreTestSession.signIn(30001);
        assertEquals("系统通知", IMDBCreator.getContactInfo(100).mName);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile(30001).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(19, db.getVersion());
        db.close();
    }

    @Test
    public void olderDatabaseIsUpgradedKeepingItsRows() throws Exception {
        File file = dbFile(30002);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : Arrays.asList(
                "create table contact(uid integer primary key, user_id text, head_url text, config text, memo text, sid text, user_name text, ex_info text, user_shop_name text, user_deal_count integer, user_udc_name text, rc_contact_type integer)",
                "create table recentcontact(rc_contact_uid integer primary key, rc_last_msg_id integer, rc_message_source text, rc_top_status integer, rc_unread_count integer, rc_chat_type integer, rc_user_friend_relation integer, rc_user_read_msg_id integer, rc_user_group_at_type integer default 0)",
                "create table chat(_id integer primary key, msg_id integer, msg_status integer, msg_time integer, msg_dir integer, is_acked integer, msg_media_type integer, is_deliveryed integer, participant integer, is_history_msg integer, second_key text, msg_body text, msg_attribute text, msg_detail text, group_id integer, all_flag integer, server_msg_id integer, official_id integer, inner_uid integer, msg_type integer, user_data text)",
                "create table im_config(_id integer primary key, config_key text, config_value text)",
                "create table im_group_info(im_group_id integer primary key, im_group_name text, im_group_head_url text, im_group_memo text, im_group_nickname text, im_group_notice text, im_group_disturb integer, im_group_last_msg_user text, im_group_last_read_msg integer, im_group_identity integer, im_group_member_status integer, im_group_type integer, im_group_at_msg text, im_group_member_count integer)",
                "create table im_group_memb_info(im_group_memb_gid integer, im_group_memb_uid integer, im_group_memb_sid text, im_group_memb_identity integer, im_group_memb_nickname text, im_group_memb_name text, im_group_memb_url text, im_group_memb_isexist integer, im_group_memb_wdoffical integer, primary key(im_group_memb_gid, im_group_memb_uid))",
                "insert into recentcontact values(40001, 77, null, 0, 2, 0, 2, 0, 0)",
                "insert into chat(msg_id, msg_status, msg_time, msg_dir, msg_media_type, participant, msg_body, group_id, server_msg_id, official_id, msg_type) values(77, 1, 700, 2, 1, 40001, '旧消息', 0, 700, 0, 1)")) {
            old.execSQL(sql);
        }
        old.setVersion(18);
        old.close();

        CoreTestSession.signIn(30002);
        IMRecentContact rc = IMDBCreator.getRecentContact(40001, 0);
        assertEquals(2, rc.mUnreadCount);
        assertEquals("旧消息", rc.mRcLastMessage.getMsgBodyData());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(19, db.getVersion());
        Cursor columns = db.rawQuery("select * from im_group_info", null);
        assertTrue(columns.getColumnIndex("im_group_owner_shopid") >= 0);
        columns.close();
        db.close();
    }

    @Test
    public void messagesAndRecentContactsAreStoredAndReadBack() throws Exception {
        CoreTestSession.signIn(30003);
        List<IMMessage> msgs = new ArrayList<IMMessage>();
        msgs.add(text(11, 110, 40002, 30003, 0, "早"));
        IMRecentContact rc = new IMRecentContact(40002, 11);
        rc.mUnreadCount = 1;
        rc.mTopStatus = 1;
        assertTrue(IMDBCreator.saveChatMsgsForRequestContactsAndRecentContact(msgs, Collections.singletonList(rc)) > 0);
        IMDBCreator.saveChatMsgs(40002, 0, Arrays.asList(text(12, 130, 40002, 30003, 0, "午"), text(13, 120, 40002, 30003, 0, "晚")));

        IMRecentContact back = IMDBCreator.getRecentContact(40002, 0);
        assertEquals(1, back.mTopStatus);
        assertEquals("早", back.mRcLastMessage.getMsgBodyData());
        // the message with the highest server id, found by its msg_id
        assertEquals(12, IMDBCreator.getMaxMessageId(40002, 0).mMsgID);
        List<IMMessage> fresh = IMDBCreator.findOutNewMsgs(0, 40002, Arrays.asList(text(13, 120, 40002, 30003, 0, "晚"),
                text(14, 140, 40002, 30003, 0, "新")));
        assertEquals(1, fresh.size());
        assertEquals(14, fresh.get(0).mMsgID);
    }

    @Test
    public void groupListSyncKeepsEarlierGroupHistory() throws Exception {
        CoreTestSession.signIn(30004);
        IMDBCreator.saveChatMsgs(60001, 1, Arrays.asList(text(21, 210, 40003, 60001, 1, "一"), text(22, 220, 40003, 60001, 1, "二")));
        IMRecentContact rc = new IMRecentContact(60001, 23);
        rc.mChatType = 1;
        IMDBCreator.saveChatMsgsForRequestGroupList(Collections.singletonList(text(23, 230, 40003, 60001, 1, "三")),
                Collections.singletonList(rc));
        assertEquals(3, IMDBCreator.loadChatIMMsgList(60001, 1, Long.MAX_VALUE, Long.MAX_VALUE, 20).size());
        assertNotNull(IMDBCreator.getRecentContact(60001, 1).mRcLastMessage);
    }
}
