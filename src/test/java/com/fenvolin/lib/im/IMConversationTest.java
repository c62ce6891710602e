package com.fenvolin.lib.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.extension.base.TextMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The recent-contact cache, unread counts, and a conversation storing and paging its messages. */
@RunWith(RobolectricTestRunner.class)
public class IMConversationTest {

    private static IMMessage received(long peer, long msgId, int chatType) {
        IMMessage m = IMMessage.createReceiveMessage(1);
        m.mChatType = chatType;
        m.mMsgID = msgId;
        m.mServerMsgID = msgId * 10;
        m.mMsgTime = 1000 + msgId;
        m.mFromContact = new IMContact(chatType == 1 ? 40009 : peer);
        m.mToContact = new IMContact(chatType == 1 ? peer : 31001);
        m.mMsgContent = new TextMsgContent("m" + msgId);
        return m;
    }

    @Test
    public void receivedMessagesCountAsUnreadUntilCleared() throws Exception {
        CoreTestSession.signIn(31001);
        final AtomicInteger total = new AtomicInteger(-1);
        IMContactManager.addUnreadCountChangeListener(new IMContactManager.IUnreadCountChangeListener() {
            @Override
            public void onUnreadCountChange(int totalCount) {
                total.set(totalCount);
            }
        });
        // pushes are handled on a pool: the later message may finish first
        IMConversationManager.saveMessage(received(41001, 2, 0));
        IMConversationManager.saveMessage(received(41001, 1, 0));
        IMConversationManager.saveMessage(received(41001, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, IMConversationManager.getConversation(41001, 0).getUnreadCount());
        assertEquals(2, IMConversationManager.getConversation(41001, 0).getLastMsg().mMsgID);
        assertEquals(2, total.get());
        assertEquals(2, IMRecentContactManager.getRecentContactFromMemory(41001).mLastMsgId);
        assertEquals(2, IMDBCreator.getRecentContact(41001, 0).mUnreadCount);
        assertEquals("m2", IMDBCreator.getRecentContact(41001, 0).mRcLastMessage.getMsgBodyData());
        // offline messages pulled at login: their unread count comes with the contact-list sync
        IMConversationManager.saveMessages(41001, 0, Collections.singletonList(received(41001, 4, 0)));
        assertEquals(2, IMConversationManager.getConversation(41001, 0).getUnreadCount());

        // an open chat screen reads the messages as they come
        IMConversationManager.getConversation(41001, 0).setConversationDataChangeListener(new IMConversation.DataChangeListener() {
            @Override
            public void onConversationDataChanger(boolean moveToBottom) {
            }

            @Override
            public void onContactSourceChange() {
            }
        });
        IMConversationManager.saveMessage(received(41001, 3, 0));
        assertEquals(2, IMConversationManager.getConversation(41001, 0).getUnreadCount());

        IMRecentContactManager.clearUnreadCount(41001, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, IMDBCreator.getRecentContact(41001, 0).mUnreadCount);
        assertEquals(0, total.get());
    }

    @Test
    public void storedConversationComesBackAndPagesEarlierMessages() throws Exception {
        CoreTestSession.signIn(31002);
        List<IMMessage> msgs = new ArrayList<IMMessage>();
        for (int i = 1; i <= 25; i++) {
            msgs.add(received(61001, i, 1));
        }
        IMConversationManager.saveMessages(61001, 1, msgs);
        assertEquals(25, IMConversationManager.getConversation(61001, 1).getMessageCount());

        // the next start: memory is empty, the conversation comes back from the database with its last message,
        // which for a group is the list's only (its messages are held in memory); paging starts from it once held
        IMConversationManager.clear();
        IMConversationManager.loadConversationsFromDb();
        assertTrue(IMConversationManager.hasConversation(61001));
        IMConversation conversation = IMConversationManager.getConversation(61001, 1);
        assertEquals(0, conversation.getMessageCount());
        assertEquals(25, conversation.getLastMsg().mMsgID);
        conversation.addMsgOnlyMemory(Collections.singletonList(conversation.getLastMsg()));

        assertEquals(20, loadPage(conversation).size());
        assertEquals(4, loadPage(conversation).size());
        assertEquals(1, conversation.getFirstMsg().mMsgID);
        assertEquals(25, conversation.getMessageCount());
        assertNull(loadPage(conversation));

        // a page read from the database just before a message of that chat came in keeps the chat's recent contact
        IMConversationManager.saveMessage(received(61002, 1, 0));
        IMRecentContactBean read = new IMRecentContactBean();
        read.recentContact = IMDBCreator.getRecentContact(61002, 0);
        IMConversationManager.createConversationFromDb(Collections.singletonList(read), 0);
        assertSame(IMConversationManager.getConversation(61002, 0).mRecentContact, IMRecentContactManager.getRecentContactFromMemory(61002));
    }

    @Test
    public void liveGroupKeepsOneCopyOfAStudentMessageThatComesTwice() throws Exception {
        CoreTestSession.signIn(31003);
        IMLiveGroupConversation live = new IMLiveGroupConversation(62001);
        live.addMessage(received(62001, 1, 1));
        live.addMessage(received(62001, 1, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, live.getMessageCount());
        live.setTeacherOnly(false);
        assertEquals(1, live.getMessageCount());
    }

    /** One pull for earlier messages; null when everything is loaded. */
    private static List<IMMessage> loadPage(IMConversation conversation) throws Exception {
        final AtomicReference<List<IMMessage>> page = new AtomicReference<List<IMMessage>>();
        final AtomicInteger done = new AtomicInteger();
        WFLoadMoreData.loadMoreData(conversation, 20, true, new WFLoadMoreData.ILoadMoreMsgListener() {
            @Override
            public void onLoadComplete(List<IMMessage> data) {
                page.set(data);
                done.set(1);
            }

            @Override
            public void onLoadPullAll() {
                done.set(2);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (done.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.get() == 1 && !page.get().isEmpty() ? page.get() : null;
    }
}
