package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.ContactListInfoHandler;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述：联系人管理（内存缓存 + 数据库），未读总数通知
 */
public class IMContactManager {

    private static final Map<Long, IMContact> sContactMap = new ConcurrentHashMap<Long, IMContact>();
    private static final Map<Long, IMContact> sGroupMap = new ConcurrentHashMap<Long, IMContact>();
    private static final List<IUnreadCountChangeListener> sUnreadListeners = new CopyOnWriteArrayList<IUnreadCountChangeListener>();

    public interface ILoadContactListener {
        void onSuccess(IMContact contact);

        void onError();
    }

    /** 未读总数变化（宿主角标） */
    public interface IUnreadCountChangeListener {
        void onUnreadCountChange(int totalCount);
    }

    private static Map<Long, IMContact> cache(int chatType) {
        return chatType == 1 ? sGroupMap : sContactMap;
    }

    /**
     * 从内存、数据库获取联系人，都没有时新建并缓存（群为 IMChatGroupInfo），不返回 null
     */
    public static IMContact getContact(long id, int chatType) {
        IMContact contact = getContactOnlyFromMemoryAndDb(id, chatType);
        if (contact == null) {
            contact = chatType == 1 ? new IMChatGroupInfo(id) : new IMChatContact(id);
            cache(chatType).put(id, contact);
        }
        return contact;
    }

    public static void getContact(long id, int chatType, ILoadContactListener listener) {
        getContact(id, chatType, listener, false);
    }

    /**
     * 获取联系人并回调：单聊联系人本地没有（或只有无名的占位对象）或要求刷新时向服务端请求（follow/get_infos），缓存中的对象原地更新
     */
    public static void getContact(final long id, final int chatType, final ILoadContactListener listener, boolean forceRefresh) {
        if (chatType != 0 || (!forceRefresh && !TextUtils.isEmpty(getContact(id, chatType).mName))) {
            if (listener != null) {
                listener.onSuccess(getContact(id, chatType));
            }
            return;
        }
        List<Long> uids = new ArrayList<Long>();
        uids.add(id);
        RequestManager.sendPacket(PacketFactory.createGetContactInfoPacket(uids), new ContactListInfoHandler() {
            @Override
            public void onContactListLoaded(List<IMChatContact> contactList) {
                if (contactList != null && !contactList.isEmpty()) {
                    addOrUpdateContact(contactList, 0);
                }
                if (listener != null) {
                    listener.onSuccess(getContact(id, chatType));
                }
            }

            @Override
            public void onError(int err, String msg) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /** 只从内存和数据库读取，不存在时返回 null */
    public static IMContact getContactOnlyFromMemoryAndDb(long id, int chatType) {
        IMContact contact = cache(chatType).get(id);
        if (contact == null) {
            contact = chatType == 1 ? IMDBCreator.getGroupInfo(id) : IMDBCreator.getContactInfo(id);
            if (contact != null) {
                cache(chatType).put(id, contact);
            }
        }
        return contact;
    }

    /** 只放入内存 */
    public static void addInMemory(List<? extends IMContact> contacts, int chatType) {
        if (contacts == null) {
            return;
        }
        for (IMContact contact : contacts) {
            IMContact memory = cache(chatType).get(contact.mId);
            if (memory != null && memory != contact && memory.getClass() == contact.getClass()) {
                memory.copyFrom(contact);
            } else {
                cache(chatType).put(contact.mId, contact);
            }
        }
    }

    public static void addOrUpdateContact(IMContact contact, int chatType) {
        List<IMContact> list = new ArrayList<IMContact>();
        list.add(contact);
        addOrUpdateContact(list, chatType);
    }

    /**
     * 保存联系人（内存与数据库），内存中已有的对象原地更新
     */
    public static void addOrUpdateContact(List<? extends IMContact> contacts, int chatType) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        addInMemory(contacts, chatType);
        if (chatType == 1) {
            List<IMChatGroupInfo> groups = new ArrayList<IMChatGroupInfo>();
            for (IMContact contact : contacts) {
                if (contact instanceof IMChatGroupInfo) {
                    groups.add((IMChatGroupInfo) cache(1).get(contact.mId));
                }
            }
            IMDBCreator.replaceGroupInfo(groups);
        } else {
            List<IMChatContact> users = new ArrayList<IMChatContact>();
            for (IMContact contact : contacts) {
                if (contact instanceof IMChatContact) {
                    users.add((IMChatContact) cache(0).get(contact.mId));
                }
            }
            IMDBCreator.addOrUpdateContact(users);
        }
    }

    public static void addUnreadCountChangeListener(IUnreadCountChangeListener listener) {
        if (listener != null && !sUnreadListeners.contains(listener)) {
            sUnreadListeners.add(listener);
        }
    }

    /** 全部会话未读数之和（免打扰的不计） */
    private static int getTotalUnreadCount() {
        int total = 0;
        for (IMConversation conversation : IMConversationManager.getAllConversation()) {
            if (!conversation.isGroupSetDisturb()) {
                total += conversation.getUnreadCount();
            }
        }
        return total;
    }

    public static void notifyUnreadCountChange() {
        if (sUnreadListeners.isEmpty()) {
            return;
        }
        final int total = getTotalUnreadCount();
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                for (IUnreadCountChangeListener listener : sUnreadListeners) {
                    listener.onUnreadCountChange(total);
                }
            }
        });
    }

    public static void clear() {
        sContactMap.clear();
        sGroupMap.clear();
    }
}
