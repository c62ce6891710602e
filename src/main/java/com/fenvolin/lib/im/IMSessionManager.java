package com.fenvolin.lib.im;

import android.text.TextUtils;

import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.connect.PacketRouter;
import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.db.creator.IMDBExecutor;
import com.fenvolin.lib.im.filter.AndPacketFilter;
import com.fenvolin.lib.im.filter.CmdOfCSHeaderFilter;
import com.fenvolin.lib.im.filter.CmdOfPBFilter;
import com.fenvolin.lib.im.filter.PacketNumFilter;
import com.fenvolin.lib.im.filter.SubCmdFilter;
import com.fenvolin.lib.im.group.WFRequestGroupDataList;
import com.fenvolin.lib.im.packet.IMPacketConstants;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.handler.GetSystemOfflineHandler;
import com.fenvolin.lib.im.request.handler.listener.ContactRelationNotifyListener;
import com.fenvolin.lib.im.request.handler.listener.CustomSerChangeSyncListener;
import com.fenvolin.lib.im.request.handler.listener.CustomSerHangFullListener;
import com.fenvolin.lib.im.request.handler.listener.CustomSerHangSyncListener;
import com.fenvolin.lib.im.request.handler.listener.DeleteContactNotify;
import com.fenvolin.lib.im.request.handler.listener.FollowCommonNotifyListener;
import com.fenvolin.lib.im.request.handler.listener.KickoutNotificationListener;
import com.fenvolin.lib.im.request.handler.listener.MsgCMCommonNotifyListener;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.request.handler.listener.ReceiveDeliverAckListener;
import com.fenvolin.lib.im.request.handler.listener.ReceiveGroupChatMsgListener;
import com.fenvolin.lib.im.request.handler.listener.ReceiveLiveGroupChatMsgListener;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.wire.user.CUserLoginResp;
import com.qualator.lib.connect.ConnectHelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 会话: holds the login credentials and the logged-in user, logs in on every new connection
 * (off the IPC thread), registers the server-push listeners and tells {@link ILoginListener}s.
 */
public class IMSessionManager {

    private static final IMSessionManager sInstance = new IMSessionManager();

    private final List<ILoginListener> mConnListeners = new CopyOnWriteArrayList<>();
    private final ExecutorService mLoginExecutor = Executors.newSingleThreadExecutor();
    /** push listener -> (group, sub cmd); pushes carry packet number 0 */
    private final Map<PacketListener, String[]> mPushListeners = new LinkedHashMap<>();
    private final KickoutNotificationListener mKickoutListener = new KickoutNotificationListener();

    private IMConstants.LoginUserType mLoginUserType;
    private String mUserId;
    private String mDuid;
    private String mUss;
    private String mToken;
    private volatile boolean mIsLogin;
    private volatile CUserLoginResp mLoginInfo;
    private volatile boolean mChildServiceOnline = true;
    /** set by logout until the link reports closed or a new connect: the link still seen as up is going down */
    private volatile boolean mLinkClosing;

    private IMSessionManager() {
        mPushListeners.put(new ReceiveChatMsgListener(), new String[]{"msg", IMPacketConstants.Proto.SEND_NOTIFY});
        mPushListeners.put(new ReceiveDeliverAckListener(), new String[]{"msg", IMPacketConstants.Proto.SEND_ACK});
        mPushListeners.put(new MsgCMCommonNotifyListener(), new String[]{"msg", IMPacketConstants.Proto.MSG_COMMON_NOTIFY_NOTIFY});
        mPushListeners.put(new ReceiveGroupChatMsgListener(), new String[]{"group", IMPacketConstants.Proto.GROUP_SEND_NOTIFY});
        mPushListeners.put(new ReceiveLiveGroupChatMsgListener(), new String[]{"group", IMPacketConstants.Proto.GROUP_SEND_LIVE_NOTIFY});
        mPushListeners.put(new FollowCommonNotifyListener(), new String[]{"follow", IMPacketConstants.Proto.FOLLOW_CHANGE_COMMON_NOTIFY});
        mPushListeners.put(new ContactRelationNotifyListener(), new String[]{"follow", IMPacketConstants.Proto.CONTACT_RELATION_NOTIFY});
        mPushListeners.put(new DeleteContactNotify(), new String[]{"follow", IMPacketConstants.Proto.DELETE_CONTACT_NOTIFY});
        mPushListeners.put(new CustomSerChangeSyncListener(), new String[]{"custom-service", IMPacketConstants.Proto.CUSTOM_SERVICE_CHANGE_SERVICE_SYNC});
        mPushListeners.put(new CustomSerHangFullListener(), new String[]{"custom-service", IMPacketConstants.Proto.CUSTOM_SERVICE_HANGFULL_NOTIFY});
        mPushListeners.put(new CustomSerHangSyncListener(), new String[]{"custom-service", IMPacketConstants.Proto.CUSTOM_SERVICE_HANG_SYN});
    }

    public static IMSessionManager getInstance() {
        return sInstance;
    }

    /**
     * Keeps the credentials and logs in: at once when the link is up, else after it connects.
     * Buyers log in with their token, sellers with uss.
     */
    public void login(IMConstants.LoginUserType userType, String userId, String duid, String uss, String token,
                      boolean enableProxy) {
        mLoginUserType = userType;
        mUserId = userId;
        mDuid = duid;
        mUss = uss;
        mToken = token;
        checkOrConnect(true);
    }

    /**
     * Logs in on a worker thread: the reply comes back on the IPC receive thread, which must not
     * be the one waiting for it.
     */
    public void relogin(final boolean force) {
        mLoginExecutor.execute(new Runnable() {
            @Override
            public void run() {
                doLogin(force);
            }
        });
    }

    private void doLogin(boolean force) {
        if (TextUtils.isEmpty(mUserId) || (mIsLogin && !force)) {
            return;
        }
        registerPushListeners();
        boolean buyer = mLoginUserType == IMConstants.LoginUserType.USER_TYPE_BUYERS;
        Packet packet = PacketFactory.createLoginPacket(mLoginUserType, mUserId, buyer ? null : mUss,
                buyer ? mToken : null);
        Packet reply = RequestManager.sendTcpSync(packet);
        if (reply == null || reply.mRespCode != 0) {
            IMLogger.e("im login fail: " + (reply == null ? "timeout" : reply.mRespCode + " " + reply.mRespMsg));
            mIsLogin = false;
            callReConnectFailListener();
            return;
        }
        try {
            mLoginInfo = CUserLoginResp.ADAPTER.decode(reply.mContent);
        } catch (Exception e) {
            IMLogger.e("im login response can not be parsed: " + e);
            callReConnectFailListener();
            return;
        }
        mIsLogin = true;
        IMLogger.i("im login success, uid: " + getCurrentUid());
        // the user's database opens; this user's roaming points and stored conversations go into memory
        IMDBExecutor.getInstance().onConnectSuccess();
        IMMsgRoaming.getInstance().loadAllPointFromDB();
        IMConversationManager.loadConversationsFromDb();
        for (ILoginListener listener : mConnListeners) {
            listener.onConnectionSuccess();
        }
        WFRequestContactList.loadAllConversationsFromServer(null, 0);
        WFRequestGroupDataList.getInstance().loadGroupListFromServer(null);
        RequestManager.sendPacket(PacketFactory.createGetSystemOfflinePacket(0, 0), new GetSystemOfflineHandler());
    }

    /** The router is new after every connect, so the push listeners are added again. */
    private void registerPushListeners() {
        PacketRouter router = PacketRouter.getInstance();
        for (Map.Entry<PacketListener, String[]> entry : mPushListeners.entrySet()) {
            router.addPacketListener(entry.getKey(), new AndPacketFilter(new CmdOfPBFilter(entry.getValue()[0]),
                    new SubCmdFilter(entry.getValue()[1]), new PacketNumFilter(0)));
        }
        router.addPacketListener(mKickoutListener,
                new CmdOfCSHeaderFilter(IMPacketConstants.HeaderCmd.HEADER_CMD_KICKOUT));
    }

    /**
     * Connects when the link is down; logs in again when it is up but not logged in (or when
     * forced).
     */
    public void checkOrConnect(boolean force) {
        if (mLinkClosing || !ConnectHelper.getInstance().isConnect()) {
            ConnectHelper.getInstance().connect();
        } else if (!mIsLogin || force) {
            relogin(force);
        }
    }

    /** Ends the session: no relogin until the next {@link #login}. */
    public void logout() {
        mIsLogin = false;
        mUserId = null;
        mToken = null;
        mUss = null;
        mLoginInfo = null;
        mLinkClosing = true;
        ConnectHelper.getInstance().disconnect();
        IMDBExecutor.getInstance().onConnectClose();
        IMConversationManager.clear();
    }

    public void addConnListener(ILoginListener listener) {
        if (listener != null && !mConnListeners.contains(listener)) {
            mConnListeners.add(listener);
        }
    }

    public void removeConnListener(ILoginListener listener) {
        mConnListeners.remove(listener);
    }

    public void callStartConnectListener() {
        mIsLogin = false;
        mLinkClosing = false;
        for (ILoginListener listener : mConnListeners) {
            listener.onStartConnect();
        }
    }

    public void callConnectClosedListener() {
        mIsLogin = false;
        mLinkClosing = false;
        for (ILoginListener listener : mConnListeners) {
            listener.onConnectionClosed();
        }
    }

    public void callReConnecFailListener(int retryTimes) {
        mIsLogin = false;
        for (ILoginListener listener : mConnListeners) {
            listener.onReconnecting(retryTimes);
        }
    }

    public void callReConnectFailListener() {
        mIsLogin = false;
        for (ILoginListener listener : mConnListeners) {
            listener.onReconnectionFailed();
        }
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    /** The login reply of the current session, null when not logged in. */
    public CUserLoginResp getCurLoginInfo() {
        return mLoginInfo;
    }

    public long getCurrentUid() {
        CUserLoginResp info = mLoginInfo;
        return info == null || info.uid == null ? 0 : info.uid;
    }

    public String getCurrentUserId() {
        long uid = getCurrentUid();
        return uid == 0 ? null : String.valueOf(uid);
    }

    public IMContact getCurrentContact() {
        CUserLoginResp info = mLoginInfo;
        IMChatContact contact = new IMChatContact(getCurrentUid());
        if (info != null) {
            contact.mName = info.nick_name;
            contact.mHeadUrl = info.head_img;
        }
        return contact;
    }

    public String getUserID() {
        return mUserId;
    }

    public IMConstants.LoginUserType getLoginUserType() {
        return mLoginUserType;
    }

    /** A customer-service sub account logs in with the uid of its shop in the reply. */
    public boolean isChildCustomService() {
        return getChildServiceShopId() > 0;
    }

    public long getChildServiceShopId() {
        CUserLoginResp info = mLoginInfo;
        return info == null || info.shop_uid == null ? 0 : info.shop_uid;
    }

    public IMContact getChildServiceShopContact() {
        return new IMChatContact(getChildServiceShopId());
    }

    public boolean isChildCustomServiceOnline() {
        return isChildCustomService() && mChildServiceOnline;
    }

    public boolean isChildCustomServiceOffline() {
        return isChildCustomService() && !mChildServiceOnline;
    }

    /** Kept by IMChatManager.setCustomerServiceStatus once the server took it. */
    void setChildServiceOnline(boolean online) {
        mChildServiceOnline = online;
    }
}
