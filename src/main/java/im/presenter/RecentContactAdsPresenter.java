/*
 * Feeds recommendation items into the footer of a RecentContactFragment and reports which of them
 * come into view. attachFragment or attachFragmentLazy stores the fragment and, unless a request
 * is in flight, calls loadAds. loadAds posts the current page and a JSON summary of up to ten
 * recent one-to-one chats to AresService.guessYouLikeNewest, and its callback advances page,
 * updates hasMore and hands the items to the fragment. startReportTimer records a visible range,
 * and 500 ms later reportHandler runs reportVisibleItems, which sends an expose report for each
 * item in that range not yet reported. reset clears paging, pending reports and the reported set.
 */
package im.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.ui.RecentContactFragment;
import com.fenvolin.lib.utils.CollectionUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.im.thor.AresService;

import im.recommend.ImReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecentContactAdsPresenter {
    private RecentContactFragment fragment;

    /**
     * Page sent to the server; starts at 1 and grows by one on each successful response, even an
     * empty one.
     */
    private int page = 1;

    private boolean hasMore = true;

    /**
     * Set when loadAds starts and cleared in both callbacks; both attach methods skip loading
     * while it is set.
     */
    private boolean loading = false;

    /**
     * Both indexes are passed to loadAds as pageIndex, which only decides whether a failure still
     * allows more loading; the page sent comes from the page field.
     */
    public static int firstPageIndex = 0; //首次加载的页码
    public static int reloadPageIndex = 1; //延迟加载的页码

    private int reportFirstPosition;
    private int reportCount;
    //已上报推荐列表
    private List<RecommendItemModel> recommendList = new ArrayList<>();
    /**
     * The no-argument Handler uses the Looper of the thread that builds this presenter; message
     * 1001 triggers the exposure report.
     */
    private Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                reportVisibleItems();
            }
        }
    };


    public RecentContactAdsPresenter() {
        init();
    }

    public void attachFragment(RecentContactFragment fragment) {
        this.fragment = fragment;
        if (!loading) {
            // Only the eager attach resets, so it restarts from page 1 with an empty reported set;
            // the lazy attach keeps the current page.
            reset();
            loadAds(firstPageIndex);
        }
    }

    /**
     * 延迟加载
     */
    public void attachFragmentLazy(RecentContactFragment fragment) {
        this.fragment = fragment;
        if (!loading) {
            loadAds(reloadPageIndex);
        }
    }

    /**
     * 构建会话列表里面的商家信息
     * {buyerId:time,buyerId:time,buyerId:time}
     */
    private String buildSellerInfo() {
        // Sorted before entries are taken. Only chat type 0 with an IMChatContact participant and
        // a non-empty buyer id is counted, and at most ten are added; a repeated buyer id
        // overwrites its earlier time in the map but still counts toward ten.
        List<IMConversation> list = IMConversationManager.getAllConversation();
        IMConversationManager.sort(list);

        JSONObject json = new JSONObject();
        if (list.size() > 0) {
            int count = 0;
            String buyerId;
            for (int i = 0; i < list.size(); i++) {
                IMConversation conversation = list.get(i);
                if (conversation.mChatType == 0
                        && conversation.mParticipant instanceof IMChatContact) {
                    IMChatContact participant = (IMChatContact) conversation.mParticipant;
                    buyerId = participant.mBuyerId;
                    if (!TextUtils.isEmpty(buyerId)) {
                        count++;
                        json.put(buyerId, formatTime(conversation.getLastMsgTime()));
                        if (count >= 10) {
                            break;
                        }
                    }
                }
            }
        }
        return json.toJSONString();
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device time zone; a null argument
     * throws while unboxing, is caught, and yields an empty string.
     */
    public static String formatTime(Long timeStampMills) {
        String dateStr = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(timeStampMills);
            dateStr = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * 加载会话列表广告
     */
    public void loadAds(final int pageIndex) {
        loading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "wd_message_glike");
        params.put("page", page);
        params.put("sellerInfo", buildSellerInfo());

        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.guessYouLikeNewest(params, new ThorCallback<RecommendResp>() {
            @Override
            public void onSuccess(ThorStatus status, RecommendResp data) {
                handleResponse(status, data);
            }

            public void handleResponse(ThorStatus status, RecommendResp data) {
                LogUtil.getLogger().e("-lz- chat bottom ads load success!");
                // page advances and hasMore starts false before the data check, so an empty
                // response ends loading while still moving page forward.
                page += 1;
                hasMore = false;
                if (data != null && !CollectionUtil.isEmpty(data.items)) {
                    if (!data.lastPage) {
                        hasMore = true;
                    }
                    List<RecommendItemModel> ds = new ArrayList<>(data.items);
                    //列表为空时在头部插入一条空数据
                    if (fragment != null && CollectionUtil.isEmpty(fragment.getFooterConversations())) {
                        ds.add(0, new RecommendItemModel());
                    }
                    if (fragment != null) {
                        fragment.addFooterData(ds);
                        fragment.loadMoreComplete(hasMore);
                    }
                } else if (fragment != null) {
                    fragment.loadMoreComplete(hasMore);
                }
                loading = false;
            }

            @Override
            public void onFailure(ThorException exception) {
                LogUtil.getLogger().e("-lz- chat bottom ads load failure!");
                loading = false;
                // A failure on the first-page index leaves more loading possible; a failure on any
                // other index stops it.
                hasMore = (pageIndex == firstPageIndex); //首次请求失败时仍允许加载更多
                if (fragment != null) {
                    fragment.loadMoreComplete(hasMore);
                }
            }
        });
    }

    private void reportVisibleItems() {
        if (fragment == null) return;
        LogUtil.getLogger().i("-lz- report first:" + reportFirstPosition + ", count:" + reportCount);
        List<IMGUFConversation> list = fragment.getFooterConversations();
        // Checks rows first to first + count - 1 and stops at the list end; e.g. first 3 and count
        // 4 check rows 3 to 6. Items already in recommendList are skipped, so each is reported
        // once until reset.
        for (int i = reportFirstPosition; i < reportFirstPosition + reportCount; i++) {
            if (i >= list.size()) break;

            final IMGUFConversation conv = list.get(i);
            // Every footer conversation must carry a RecommendItemModel or null, or this cast
            // throws.
            RecommendItemModel item = (RecommendItemModel) conv.getData();//矫正数据类型为 recommend item
            if (item == null) continue;
            if (!recommendList.contains(item)) {
                ImReporter.reportGlikeExpose(item);
                recommendList.add(item);
            }
        }
    }

    public void startReportTimer(int first, int count) {
        LogUtil.getLogger().i("-lz- startReportTimer first:" + first + ", count:" + count);
        reportFirstPosition = first;
        reportCount = count;
        // Each call overwrites the range, and an earlier message still pending reads the newest
        // range; calls within 500 ms can queue several reports of it, which recommendList then
        // filters.
        reportHandler.sendEmptyMessageDelayed(1001, 500);
    }

    public void stopReportTimer() {
        LogUtil.getLogger().i("-lz- stopReportTimer");
        // Drops any pending report, so a range that left the screen within 500 ms is not reported.
        reportHandler.removeMessages(1001);
    }

    public void reset() {
        this.hasMore = true;
        this.page = 1;
        if (reportHandler != null) {
            reportHandler.removeMessages(1001);
        }
        if (recommendList != null) {
            recommendList.clear();
        }
    }

    private void init() {

    }
}
