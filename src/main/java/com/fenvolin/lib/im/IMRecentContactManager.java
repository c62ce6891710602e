/*
 * Keeps recent contacts in step between a process-wide in-memory cache keyed by uid and the
 * database reached through IMDBCreator. Writes go to memory first and then to the database. The
 * lookups that take a chat type check the cache before falling back to a database read. When a
 * contact's last message id is zero or less, the code repairs it from the newest stored message
 * and logs an error code through errorWithIdOrMessage. Changes that affect the list end with a
 * refresh broadcast from notifyRecentContactUiChange.
 */
package com.fenvolin.lib.im;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.notify.IMNotifier;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMRecentContactManager {

    /**
     * Entries are the same objects handed out to callers, so field changes made by the methods
     * below are seen by anyone holding a reference.
     */
    private static Map<Long, IMRecentContact> mRecentContactMap = new ConcurrentHashMap<Long, IMRecentContact>();

    /**
     * 更新最近联系人信息（包括数据库和内存）
     * @param recentContact
     */
    public static void addOrUpdateRecentContact(IMRecentContact recentContact) {
        if(null != recentContact) {
            IMLogger.rct("update rct:" + recentContact.toString());
            // Memory is updated before the database, and the single contact is wrapped in a
            // one-element list so the list-based database update can be reused.
            addInMemory(recentContact);
            List<IMRecentContact> contactList = new ArrayList<IMRecentContact>();
            contactList.add(recentContact);
            IMDBCreator.updateRecentContactList(contactList);
        }
    }

    /**
     * 更新最近联系人信息（包括数据库和内存）
     * @param recentContactList
     */
    public static void addOrUpdateRecentContact(List<IMRecentContact> recentContactList) {
        // Null or empty lists are ignored, so no log line or database call happens for them.
        if(null != recentContactList && !recentContactList.isEmpty()) {
            IMLogger.rct("server::request contact list:server give rct id:" + idStr(recentContactList));
            addInMemory(recentContactList);
            IMDBCreator.updateRecentContactList(recentContactList);
        }
    }

    /**
     * Builds a comma-joined uid string for logging; uids 7 and 9 give "7,9," with a trailing
     * comma, and null or empty input gives an empty string.
     */
    private static String idStr(List<IMRecentContact> recentList) {
        StringBuilder sb = new StringBuilder();
        if(null != recentList && !recentList.isEmpty()) {
            for(IMRecentContact rct : recentList) {
                sb.append(rct.uid).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 把IMRecentContact对象加入到内存中
     * @param recentContact
     */
    public static void addInMemory(IMRecentContact recentContact) {
        // Unlike the list variant, this replaces any cached instance outright, so objects returned
        // by earlier lookups no longer match the cache entry.
        mRecentContactMap.put(recentContact.uid, recentContact);
    }

    /**
     * 把IMRecentContact对象加入到内存中
     * @param contactList
     */
    public static void addInMemory(List<IMRecentContact> contactList) {
        if (contactList != null && contactList.size() > 0) {
            for (IMRecentContact contact : contactList) {
                // A cached instance is updated in place with copyFrom so references already handed
                // out stay current; only uids not yet cached store the incoming object itself.
                IMRecentContact memContact = mRecentContactMap.get(contact.uid);
                if (memContact != null) {
                    memContact.copyFrom(contact);
                } else {
                    mRecentContactMap.put(contact.uid, contact);
                }
            }
        }
    }

    /**
     * Memory-only lookup that returns null for an uncached uid and never reads the database.
     */
    public static IMRecentContact getRecentContactFromMemory(long uid) {
        return mRecentContactMap.get(uid);
    }

    /**
     * 更新状态
     * @param uid
     * @param relation
     * @param isNeedUpdateRelation 是否需要更新好友关系
     * @return
     */
    public static IMRecentContact getRecentContactWithMessage(long uid, int chatType, IMMessage message, int relation, boolean isNeedUpdateRelation) {
        IMLogger.rct("server::receive chat message listener:server give rct id:" + uid);
        // Memory first, database second; the found contact then takes the caller's chat type and
        // this message as its last message, whatever was stored before.
        IMRecentContact recentContact = mRecentContactMap.get(uid);
        if (recentContact == null) {
            recentContact = IMDBCreator.getRecentContact(uid, chatType);
        }
        recentContact.mChatType = chatType;
        recentContact.mLastMsgId = message.mMsgID;
        recentContact.mRcLastMessage = message;
        // The relation changes only when the caller asks for it and the value is positive, so 0 or
        // a negative value never overwrites a stored relation.
        if(relation > 0 && isNeedUpdateRelation) {
            recentContact.mUserFriendRelation = relation;
        }

        addOrUpdateRecentContact(recentContact);
        return recentContact;
    }

    /**
     * 首先从内存中获取最近联系人，如果不存在，则从数据库中读取，
     * 如果数据库中存在不存在则构造一个新对象
     *
     * <p>获取到最近联系人后，防止lastMsgId = 0，即用户联系人的最大消息是 0，
     * 则需要获取他的最消息ID，并保存到接触人信息对象中</p>
     * @param uid
     * @param chatType
     * @return
     */
    public static IMRecentContact getRecentContact(long uid, int chatType) {
        IMRecentContact recentContact = mRecentContactMap.get(uid);
        // A cached contact whose lastMsgId is 0 or less is treated like a cache miss and reloaded;
        // a valid cached contact is returned with no database access.
        if(null == recentContact || recentContact.mLastMsgId <= 0) {

            IMRecentContact dbRctContact = IMDBCreator.getRecentContact(uid, chatType);

            if(null == recentContact) {
                recentContact = dbRctContact;
            } else {
                // Database values are copied into the cached instance instead of replacing it,
                // keeping existing references valid.
                recentContact.copyFrom(dbRctContact);
            }

            // The caller's chat type always overrides the stored one.
            recentContact.mChatType = chatType;

            if (recentContact.mLastMsgId <= 0) {

                errorWithIdOrMessage(recentContact.uid, "get_recent_contact");
                IMLogger.rct("error::query rct id fail,because lastMsgId is 0:" + recentContact.uid);

                // Repair step: the newest stored message for this uid becomes the last message and
                // is written back. If none is found, the contact is only cached, still with
                // lastMsgId 0 or less, so the next call tries the lookup again.
                IMMessage maxMessage = IMDBCreator.getMaxMessageId(uid, chatType);
                if (maxMessage != null) {
                    recentContact.mLastMsgId = maxMessage.mMsgID;
                    recentContact.mRcLastMessage = maxMessage;
                    addOrUpdateRecentContact(recentContact);
                } else {
                    addInMemory(recentContact);
                }
            } else {
                addInMemory(recentContact);
            }
        }
        return recentContact;
    }

    /**
     * 更新好友关系
     * @param datasMap
     */
    public static void updateRecentContactFriendRelation(Map<Long, Integer> datasMap) {
        // Every uid gets its own ContentValues row, and uids missing from the cache are still
        // written, so the database holds relations for contacts not loaded in memory.
        Map<Long, ContentValues> valuesMap = new HashMap<Long, ContentValues>();
        for(long uid : datasMap.keySet()) {
            IMRecentContact rc = getRecentContactFromMemory(uid);
            if(null != rc) {
                rc.mUserFriendRelation = datasMap.get(uid);
            }
            ContentValues values = new ContentValues();
            values.put("rc_user_friend_relation", datasMap.get(uid));
            valuesMap.put(uid, values);
        }
        IMDBCreator.updateRecentContactData(valuesMap);
    }

    /**
     *
     * @param uid
     * @param readMsgId 已读到的消息id
     * @param isCmNotify 是否是cm_notify请求的
     */
    public static void updateContactReadMsgStatus(long uid, long readMsgId, boolean isCmNotify) {
        // Only a zero id coming from the cm_notify path is rewritten; a zero from any other caller
        // is stored unchanged.
        if(readMsgId == 0 && isCmNotify) {
            // readMsgId 为 0 时，取最后一条消息的服务端ID加 1 作为已读ID
            IMLogger.inputState("readMsgId:update but is zero and from cmnotify");
            if(IMConversationManager.hasConversation(uid)) {
                IMConversation conversation = IMConversationManager.getConversation(uid, 0);
                IMMessage lastMsg = conversation.getLastMsg();
                if(null != lastMsg) {
                    // Example: a last message with server id 41 gives readMsgId 42. If the
                    // conversation has no last message, readMsgId stays 0.
                    readMsgId = lastMsg.mServerMsgID + 1;
                    IMLogger.inputState("readMsgId:update but is zero and from cmnotify memory:" + readMsgId);
                }
            } else {
                // With no conversation in memory, the largest server id stored for this uid is
                // used instead, again plus one.
                readMsgId = IMDBCreator.getMaxMessageServerMsgId(uid) + 1;
                IMLogger.inputState("readMsgId:update but is zero and from cmnotify db:" + readMsgId);
            }
        }
        // The cache is updated only if the contact is loaded, but the database row is written in
        // every case.
        IMRecentContact contact = mRecentContactMap.get(uid);
        if (contact != null) {
            contact.mReadMsgId = readMsgId;
        }
        ContentValues values = new ContentValues();
        values.put("rc_user_read_msg_id", readMsgId);
        IMDBCreator.updateRecentContactData(uid, values);

        // Runs after both writes so the chat screen sees the new read id.
        IMConversationManager.notifyChatUIChange(uid);
    }


    public static void updateRecentContactLastMsgID(long uid, int chatType, IMMessage message) {
        // May read the database and repair lastMsgId before the checks below.
        IMRecentContact rcContact = getRecentContact(uid, chatType);
        if (rcContact != null) {
            // Still no valid last id after getRecentContact's repair, so the incoming message
            // becomes the last message without any time check.
            if(rcContact.mLastMsgId <= 0) {
                errorWithIdOrMessage(uid, "update_rc_when_save_message");
                IMLogger.rct("error::update rct when msg update,but rct lastMsgId is 0:" + uid);
                rcContact.mLastMsgId = message.mMsgID;
                rcContact.mRcLastMessage = message;

                addOrUpdateRecentContact(rcContact);
                notifyRecentContactUiChange();
            } else {
                if(rcContact.mRcLastMessage == null) {
                    errorWithIdOrMessage(uid, "update_rc_when_save_message_rcmsg");
                    IMLogger.rct("error::update rct when msg update,but rct lastMessage object is null:" + uid);
                    // Reloads the last message object by its stored id so its time can be compared
                    // below.
                    rcContact.mRcLastMessage = IMDBCreator.getMessageWithMsgID(uid, rcContact.mLastMsgId, chatType);
                }
                // Only a message at least as new as the current last one replaces it. For example,
                // a stored time of 1000 and an incoming time of 900 leave the contact unchanged.
                // If the reload above found nothing, no update happens.
                if (rcContact.mRcLastMessage != null && rcContact.mRcLastMessage.mMsgTime <= message.mMsgTime) {
                    if (rcContact.mLastMsgId == message.mMsgID) {// 已是最后一条消息，不需要更新
                        return;
                    }
                    IMLogger.rct("update rct when msg update:" + uid);
                    rcContact.mRcLastMessage = message;
                    rcContact.mLastMsgId = message.mMsgID;
                    addOrUpdateRecentContact(rcContact);
                    notifyRecentContactUiChange();
                }
            }
        }
    }

    public static void notifyRecentContactUiChange() {
        // Without an application context nothing is broadcast.
        Context context = IMUtils.getAppContext();
        if (null != context) {
            Intent intent = new Intent(IMUtils.ActionUtil.getRefreshRecentAction(context));
            AppUtils.sendBroadcast(context, intent);
        }
    }

    /**
     * Removes the uids from the cache, then deletes the database rows for the given chat type.
     */
    public synchronized static void deleteRecentContact(List<Long> contactList, int chatType) {
        for(Long uid : contactList) {
            mRecentContactMap.remove(uid);
        }
        IMDBCreator.deleteRecentContact(contactList, chatType);
    }

    public static synchronized void deleteRecentContactOnlyInMemory(Long uid) {
        if (mRecentContactMap.containsKey(uid)) {
            mRecentContactMap.remove(uid);
        }
    }

    /**
     * Zeroes the unread count in memory and in the database, then cancels this contact's
     * notification and sends unread-count and list refresh events so both show 0.
     */
    public static void clearUnreadCount(long participantID, int chatType) {
        IMRecentContact recentContact = mRecentContactMap.get(participantID);
        if (recentContact != null) {
            recentContact.mUnreadCount = 0;
        }
        IMDBCreator.updateUnreadCount(participantID, 0, chatType);

        IMNotifier.getInstance().cancelNotification(participantID);
        IMContactManager.notifyUnreadCountChange();
        notifyRecentContactUiChange();
    }

    /**
     * 数据异常或者数据数据处理异常，需要分析
     * @param uid
     * @param code
     */
    public static void errorWithIdOrMessage(long uid, String code) {
        // Only writes to the database error log and changes no state.
        IMLogger.dbError("error when get recent contact no id or message:id:" + uid + ":desc:" + code);
    }

    public static void clear(){
        // Clears memory only; database rows remain, so later lookups reload contacts from there.
        mRecentContactMap.clear();
    }

}
