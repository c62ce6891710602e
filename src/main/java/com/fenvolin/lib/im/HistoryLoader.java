package com.fenvolin.lib.im;

import com.fenvolin.lib.im.db.IMMsgRoaming;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.WFRequestGroupDataList;
import com.fenvolin.lib.im.util.others.AppUtils;

import java.util.List;

/**
 * 功能描述：加载更早的聊天记录（成员账户聊天用），单聊由 WFLoadMoreData 完成，群聊（含直播群）向服务端拉取
 */
public class HistoryLoader {

    public static final int PAGE_COUNT = 20;

    public interface LoadListener extends WFLoadMoreData.ILoadMoreMsgListener {
    }

    /**
     * @param onlyInMemory true 时从服务端拉取并只放在内存中；false 时先读本地库，不足再请求服务端
     * @param pageCount    每页条数，0 时取默认
     */
    public static void loadHistory(final IMConversation conversation, boolean onlyInMemory, int pageCount, final LoadListener listener) {
        if (onlyInMemory) {
            WFLoadMoreData.loadMoreDataFromServerOnlyInMemory(conversation, listener);
        } else if (conversation.mChatType == 1) {
            loadGroupHistory(conversation, pageCount > 0 ? pageCount : PAGE_COUNT, listener);
        } else if (conversation.getMessageCount() == 0) {
            // Nothing in memory gives WFLoadMoreData no anchor: the first page is the latest
            // stored one, or for a single chat with nothing stored, the server's.
            AppUtils.asynExecute(new Runnable() {
                @Override
                public void run() {
                    List<IMMessage> stored = IMMsgRoaming.getInstance().loadChatIMMsgList(conversation.getParticipant().mId, conversation.mChatType);
                    if (stored != null && !stored.isEmpty()) {
                        conversation.addMsgInUIThread(stored, true);
                        listener.onLoadComplete(stored);
                    } else if (conversation.mChatType == 0) {
                        WFLoadMoreData.loadMoreDataFromServerOnlyInMemory(conversation, listener);
                    } else {
                        listener.onLoadPullAll();
                    }
                }
            });
        } else {
            WFLoadMoreData.loadMoreData(conversation, pageCount > 0 ? pageCount : PAGE_COUNT, true, listener);
        }
    }

    /** A group's (or live group's) messages before the first one held, from the server. */
    private static void loadGroupHistory(IMConversation conversation, int count, final LoadListener listener) {
        IMMessage first = conversation.getFirstMsg();
        long start = first == null ? Long.MAX_VALUE : first.mServerMsgID;
        long gid = conversation.getParticipant().mId;
        WFRequestGroupDataList.ILoadMoreGroupMsgListener groupListener = new WFRequestGroupDataList.ILoadMoreGroupMsgListener() {
            @Override
            public void onLoadComplete(long lastSerMsgId, long lastMsgTime, List<IMMessage> msgList) {
                listener.onLoadComplete(msgList);
            }

            @Override
            public void onLoadPullAll() {
                listener.onLoadPullAll();
            }

            @Override
            public void onLoadError() {
                listener.onLoadComplete(null);
            }
        };
        if (conversation instanceof IMLiveGroupConversation) {
            WFRequestGroupDataList.getInstance().loadLiveGroupHistoryMsgFromServer(gid, start, count,
                    ((IMLiveGroupConversation) conversation).isTeacherOnly() ? 1 : 0, groupListener);
        } else {
            WFRequestGroupDataList.getInstance().loadGroupHistoryMsgFromServer(gid, IMSessionManager.getInstance().getCurrentUid(),
                    start, ((IMChatGroupInfo) conversation.getParticipant()).lastReadMessageId, count, true, groupListener);
        }
    }
}
