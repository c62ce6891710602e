package com.fenvolin.lib.im;

import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.ExchangeUidHandler;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.request.handler.SetTopContactHandler;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.wire.user.StatusTypes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天相关的服务端调用: unread clearing, uid exchange, customer-service status and transfer,
 * blocking a peer.
 */
public class IMChatManager {

    private static final IMChatManager sInstance = new IMChatManager();

    private final List<IChatContactRemove> mRemoveListeners = new CopyOnWriteArrayList<>();

    private IMChatManager() {
    }

    public static IMChatManager getInstance() {
        return sInstance;
    }

    /** Told when a conversation was handed to another customer service. */
    public interface IChatContactRemove {
        void onRemove(long uid);
    }

    public void addChatContactRemoveListener(IChatContactRemove listener) {
        if (listener != null && !mRemoveListeners.contains(listener)) {
            mRemoveListeners.add(listener);
        }
    }

    public void removeChatContactRemoveListener(IChatContactRemove listener) {
        mRemoveListeners.remove(listener);
    }

    /** Single chat: clears the unread count here and on the server. */
    public void clearUnreadCound(long uid) {
        clearChatUnread(uid, 0, null);
    }

    public void clearChatUnread(long uid, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        clearChatUnread(uid, 0, callback);
    }

    public void clearChatUnread(long uid, int chatType, NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        IMRecentContactManager.clearUnreadCount(uid, chatType);
        RequestManager.sendPacket(PacketFactory.createChatUnreadPacket(uid), packetHandler(callback));
    }

    /** A seller's shop id or a buyer's user id to its IM uid. */
    public void exchangeUid(String id, IMConstants.LoginUserType userType,
                            final NetworkCallbackFactory.AbsRespLongCallback callback) {
        RequestManager.sendPacket(PacketFactory.createExchangeUidPacket(id, userType), new ExchangeUidHandler() {
            @Override
            public void onUidLoaded(Long uid) {
                if (callback != null) {
                    callback.onSuccess(uid);
                }
            }

            @Override
            public void onError(int err, String msg) {
                if (callback != null) {
                    callback.onError(err, msg);
                }
            }
        });
    }

    public boolean isChildCustomerService() {
        return IMSessionManager.getInstance().isChildCustomService();
    }

    /** Customer-service sub account goes on or off line. */
    public void setCustomerServiceStatus(final boolean online, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        int state = (online ? StatusTypes.StatusOnline : StatusTypes.StatusOffline).getValue();
        Packet packet = PacketFactory.createSetUserStatusPacket(IMSessionManager.getInstance().getCurrentUid(), state);
        RequestManager.sendPacket(packet, new IMDefaultPacketHandler() {
            @Override
            public void onPacketSuccess(Packet packet) {
                IMSessionManager.getInstance().setChildServiceOnline(online);
                if (callback != null) {
                    callback.onSuccess(packet);
                }
            }

            @Override
            public void onError(int err, String msg) {
                if (callback != null) {
                    callback.onError(err, msg);
                }
            }
        });
    }

    /** The server moved the conversation with uid to another customer service. */
    public void handChangeConversationSync(long uid) {
        for (IChatContactRemove listener : mRemoveListeners) {
            listener.onRemove(uid);
        }
    }

    /** The transfer is done: the conversation leaves this account's list. */
    public void handConvertServiceOnSuccess(long uid) {
        IMConversationManager.deleteConversation(uid, 0, false);
    }

    public void addBlock(long uid, IRespCallback callback) {
        sendBlock("block.add", uid, callback);
    }

    public void deleteBlock(long uid, IRespCallback callback) {
        sendBlock("block.delete", uid, callback);
    }

    /** Pins (1) or unpins (0) a single chat on the server; on success the local record follows. */
    public void setTopContact(final long uid, final int topStatus) {
        RequestManager.sendPacket(PacketFactory.createSetTopContactPacket(uid, topStatus), new SetTopContactHandler() {
            @Override
            protected void onSetTopSuccess() {
                IMRecentContact item = IMRecentContactManager.getRecentContact(uid, 0);
                if (item != null) {
                    item.changeTopStatus(topStatus);
                    IMRecentContactManager.addOrUpdateRecentContact(item);
                }
                IMConversationManager.notifyConversationChange();
            }
        });
    }

    /** Deletes a single chat from the list here (its messages stay) and on the server. */
    public void deleteConversation(long uid) {
        IMConversationManager.delete(uid);
        RequestManager.sendPacket(PacketFactory.createClearChatMsgPacket(uid), packetHandler(null));
    }

    public void sendEvaluateInvite(long targetId, long subUid, IRespCallback callback) {
        HttpRequestProxy.ThorBuilder builder = new HttpRequestProxy.ThorBuilder();
        builder.scope("im").name("customer.sendEvaluateInvite").version("1.0");
        RequestManager.sendThorRequest(builder.addParam("targetId", targetId).addParam("subUid", subUid).build(), callback);
    }

    private void sendBlock(String name, long uid, IRespCallback callback) {
        HttpRequestProxy.ThorBuilder builder = new HttpRequestProxy.ThorBuilder();
        builder.scope("imrelation").name(name).version("1.0");
        RequestManager.sendThorRequest(builder.addParam("imId", IMSessionManager.getInstance().getCurrentUid())
                .addParam("targetUid", uid).build(), callback);
    }

    private static IMDefaultPacketHandler packetHandler(final IRespCallback callback) {
        return new IMDefaultPacketHandler() {
            @Override
            public void onPacketSuccess(Packet packet) {
                if (callback != null) {
                    callback.onSuccess(packet);
                }
            }

            @Override
            public void onError(int err, String msg) {
                if (callback != null) {
                    callback.onError(err, msg);
                }
            }
        };
    }
}
