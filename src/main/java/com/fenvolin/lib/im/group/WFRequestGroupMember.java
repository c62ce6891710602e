/*
 * Fetches group member details from the server and stores them through IMChatGroupManager. Callers
 * use the lazily created shared instance from getInstance and call either
 * loadGroupMemberInfoFromServer with a uid list or loadGroupMemberInfoFromServerSingle with one
 * uid. Each call queues a LoadMemberInfoTask on a private executor. The task builds the request
 * through HttpRequestFactory and posts it through HttpManager. On success it converts each
 * returned bean into an IMChatGroupMemberInfo, hands the batch to addOrUpdateMember, and then
 * notifies the listener.
 */
package com.fenvolin.lib.im.group;

import android.os.HandlerThread;

import com.fenvolin.android.kdnetworkadapter.HttpManager;
import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.HttpRequestProxy;
import com.fenvolin.lib.im.request.http.ThorHttpRequestTask;
import com.fenvolin.lib.im.request.http.bean.group.GroupMemberInfoBean;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.weishop.network.Callback;
import com.fenvolin.weishop.network.api.IRequestError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求群成员
 *
 */
public class WFRequestGroupMember {

    private HandlerThread contactThread;

    private Executor mContactExecutor;

    private HashMap<Long, List<Long>> mLoadIdList = new HashMap<>();

    public static WFRequestGroupMember instance;
    private static final int MEMBER_MSG_CODE_MORE = 0x101;
    private static final int MEMBER_MSG_CODE_LOOPER = 0x102;

    private WFRequestGroupMember() {
        // The LinkedBlockingQueue is unbounded, so the pool never grows past its core size of one
        // and queued tasks run one at a time in submission order. The threads are daemons, so they
        // do not keep the process alive.
        mContactExecutor = new ThreadPoolExecutor(1, 10, 0,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r);
                        t.setName("WFRequestGroupMember");
                        t.setDaemon(true);
                        return t;
                    }
                });
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WFRequestGroupMember getInstance() {
        if (instance == null) {
            instance = new WFRequestGroupMember();
        }
        return instance;
    }

    /**
     * A HashSet removes duplicate uids and drops the caller's ordering; for example [3, 5, 3]
     * becomes two uids sent in one request. A null list queues nothing, so the listener is never
     * called. An empty list still queues a request.
     */
    public void loadGroupMemberInfoFromServer(long gid, List<Long> uidList, IMChatGroupManager.ILoadMemberInfoListener memberInfoListener) {
        IMLogger.group("load group member info patch:" + gid);
        if (uidList != null) {
            // 去掉重复的uid
            HashSet<Long> set = new HashSet<>();
            set.addAll(uidList);
            uidList = new ArrayList<>(set);
            mContactExecutor.execute(new LoadMemberInfoTask(gid, uidList, memberInfoListener));
        }
    }

    /**
     * Sends one uid in a one-element list through the same task type, without deduplication.
     */
    public void loadGroupMemberInfoFromServerSingle(long gid, long uid, IMChatGroupManager.ILoadMemberInfoListener memberInfoListener) {
        List<Long> uidList = new ArrayList<>();
        uidList.add(uid);
        IMLogger.group("load group member info single:" + gid);
        mContactExecutor.execute(new LoadMemberInfoTask(gid, uidList, memberInfoListener));
    }

    /**
     * Carries one request's group id, uid list and listener to the executor. Being static, it
     * holds no reference to the outer instance.
     */
    private static class LoadMemberInfoTask implements Runnable {
        private long gid;
        private List<Long> uidList;
        private IMChatGroupManager.ILoadMemberInfoListener memberInfoListener;

        public LoadMemberInfoTask(long gid, List<Long> uidList, IMChatGroupManager.ILoadMemberInfoListener memberInfoListener) {
            this.gid = gid;
            this.uidList = uidList;
            this.memberInfoListener = memberInfoListener;
        }

        @Override
        public void run() {
            HttpRequestProxy httpRequestInfo = HttpRequestFactory.createGetGroupMemberInfo(gid, uidList);
            // Results are handled only in this callback. A success with a non-null bean stores the
            // members and then calls loadSuccess. A failure calls loadFail.
            HttpManager.getInstance().commonAsyncPost(ThorHttpRequestTask.toRealRequest(httpRequestInfo), new Callback.CommonCallback<GroupMemberInfoBean>() {
                @Override
                public void onSuccess(GroupMemberInfoBean resultValue) {
                    // A null result calls neither loadSuccess nor loadFail, so the listener hears
                    // nothing for that request.
                    if (resultValue != null) {
                        addGroupMemberInfo(gid, resultValue);
                        if (memberInfoListener != null) {
                            memberInfoListener.loadSuccess();
                        }
                    }
                }

                @Override
                public void onFail(IRequestError error) {
                    if (memberInfoListener != null) {
                        memberInfoListener.loadFail();
                    }
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onCancel() {

                }
            });
        }

        /**
         * Looks up the group contact by gid with type 1 and casts it to IMChatGroupInfo. A null
         * memberInfo list skips addOrUpdateMember, but the caller still reports loadSuccess. A uid
         * that Long.parseLong cannot read throws NumberFormatException, so no member of that
         * response is stored.
         */
        private void addGroupMemberInfo(long gid, GroupMemberInfoBean result) {
            IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(gid, 1);
            List<IMChatGroupMemberInfo> groupMemberInfo = new ArrayList<>();
            if (result.memberInfo != null) {
                for (GroupMemberInfoBean.GroupMemberInnerInfoBean bean : result.memberInfo) {
                    IMChatGroupMemberInfo memberInfo = new IMChatGroupMemberInfo(gid, Long.parseLong(bean.uid));
                    memberInfo.mName = bean.name;
                    memberInfo.sid = bean.userId;
                    memberInfo.shopId = bean.shopId;
                    memberInfo.mIdentity = bean.identity;
                    memberInfo.mHeadUrl = bean.headImg;
                    // Any memberStatus other than 0 counts as in the group; for example, both 2
                    // and -1 set isInnerGroup to true.
                    memberInfo.isInnerGroup = bean.memberStatus != 0;
                    memberInfo.mGroupNickName = bean.note;
                    // Only a qualatorStaff value of exactly 1 marks the member official.
                    memberInfo.isOffical = bean.qualatorStaff == 1;
                    groupMemberInfo.add(memberInfo);
                }
                IMChatGroupManager.getInstance().addOrUpdateMember(groupInfo, groupMemberInfo);
            }
        }
    }
}
