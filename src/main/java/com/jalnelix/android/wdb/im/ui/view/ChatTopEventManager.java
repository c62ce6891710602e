/*
 * Adds extra chat-screen views through callbacks that registerListeners installs with
 * IMChatConfig. For one-on-one chats (chat type 0) whose contact has a shop id and shop name, it
 * adds a shop icon to the title bar, may show a tip popup, and opens the shop when the title is
 * clicked. For group types 10 and 11 it builds notice views, a vote activity strip above the
 * messages, and either a horizontal tool list (type 11) or a vote button (type 10) above the
 * input. The activity and tool lists come from AresService through callbacks, and failed requests
 * add nothing. Each added view gets a tag, and hasChildWithTag finds it on a later bind so that
 * the view is not added twice.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.ActivityBean;
import com.jalnelix.android.wdb.im.thor.model.ActivityListReq;
import com.jalnelix.android.wdb.im.thor.model.ResConfigReq;
import com.jalnelix.android.wdb.im.thor.model.ResConfigRes;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import im.adapter.GroupToolAdapter;
import im.adapter.VoteActivityAdapter;

public class ChatTopEventManager {
    /**
     * Created on the first getInstance call and kept for the life of the process, so every
     * registered listener shares the fields below.
     */
    private static ChatTopEventManager instance;

    /**
     * Notice bar for the current group-type-10 chat. onSetup sets it and onFinish clears it;
     * because it is a single field, only one such chat is tracked at a time.
     */
    private GroupNoticeBar activityTopView;
    /**
     * Notice view for the current group-type-11 chat, with the same setup-to-finish lifetime as
     * activityTopView.
     */
    private GroupNoticeTopView chatNoticeView;
    /**
     * Adapter of the tool list that showGroupTools built most recently; it is replaced each time a
     * new list view is created.
     */
    GroupToolAdapter toolAdapter;

    private ChatTopEventManager() {
    }

    public static ChatTopEventManager getInstance() {
        if (instance == null) {
            instance = new ChatTopEventManager();
        }
        return instance;
    }

    /**
     * Installs one title listener, two top-event listeners (group types 10 and 11) and one
     * container listener. Each call creates new listener objects, and they all read and write this
     * singleton's fields.
     */
    public void registerListeners() {
        IMChatConfig.setChatTitleListener(new IMChatConfig.ChatTitleListener() {
            @Override
            public void onBindTitleView(Activity activity, ViewGroup rightActionLayout, Bundle extras) {
                // A missing chat-type extra gives 0, so such chats are treated like type 0 and can
                // get the shop icon.
                int chatType = extras.getInt(
                        "key_chat_type",
                        0);

                if (chatType == 0) {
                    // Looks up the peer by participant id with second argument 0 and casts the
                    // result to IMChatContact. A null contact skips the icon and the tip.
                    IMChatContact contact = (IMChatContact) IMContactManager.getContact(
                            extras.getLong(
                                    "key_participant_id"),
                            0);
                    if (contact != null && hasShop(contact)) {
                        addShopIcon(activity, rightActionLayout);
                        // 首次进入时弹出进店气泡提示
                        if (FileUtil.loadBoolean(AppUtil.getAppContext(), "SP_KEY_SHOW_SHOP_TIP", true)) {
                            // The popup is attached to the title bar's grandparent, so it appears
                            // only when the bar has a parent and that parent's parent is a
                            // ViewGroup.
                            if (rightActionLayout.getParent() != null && rightActionLayout.getParent().getParent() instanceof ViewGroup) {
                                final ViewGroup container = (ViewGroup) rightActionLayout.getParent().getParent();
                                final ShopTipPopup shopTip = ShopTipPopup.create(activity)
                                        .setContainer(container)
                                        .build();
                                // Posting runs show on a later pass of the main loop, after the
                                // icon added above has been processed. The null check inside runs
                                // at that later time.
                                rightActionLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity != null) {
                                            shopTip.show(
                                                    container,
                                                    2,
                                                    0,
                                                    0, -AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 2));
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            public void onTitleClick(final Activity activity, Bundle extras) {
                int chatType = extras.getInt("key_chat_type",
                        0);

                if (chatType == 0) {
                    IMChatContact contact = (IMChatContact) IMContactManager.getContact(
                            extras.getLong(
                                    "key_participant_id"),
                            0);
                    // 如果有店铺，则直接跳转到店铺界面
                    if (contact != null && hasShop(contact)) {
                        // Uses the same hasShop test as onBindTitleView, so a click does something
                        // only in chats where the icon was added.
                        openShopDetail(activity, contact.mSid);
                    }
                }
            }

            /**
             * 添加店铺图标
             */
            private void addShopIcon(final Activity activity, final ViewGroup rightActionLayout) {
                // The icon takes the layout params its parent generates in addView. Margin and
                // size are changed only when those params are RelativeLayout params; otherwise the
                // icon keeps its default size.
                ImageView shopDetailIcon = new ImageView(activity);
                shopDetailIcon.setImageResource(R.drawable.wdb_im_detail_goshop);
                rightActionLayout.addView(shopDetailIcon);
                // 拉开店铺图标间距
                if (shopDetailIcon.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shopDetailIcon.getLayoutParams();
                    lp.setMarginEnd(AppUtil.DensityUtil.dip2px(activity, 4));
                            // 设置图标大小
                    lp.width = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 17);
                    lp.height = AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 17);
                            shopDetailIcon.setLayoutParams(lp);
                        }
                    }

            // Opens shop detail with the id under key shop_id, then records a msg_detail_shop
            // click with the same id under key shopId.
            private void openShopDetail(Activity activity, String shopId) {
                Map<String, String> param = new HashMap();
                param.put("shop_id", shopId);
                WDBRoute.shopDetail(activity, param);
                // 点击埋点
                Map<String, String> args = new HashMap<>(1);
                args.put("shopId", shopId);
                WDUT.commitClickEvent("msg_detail_shop", args);
            }

            /**
             * 判断有没有店铺信息，有的话，则显示相关
             */
            private boolean hasShop(IMChatContact contact) {
                // Returns true only when all three hold: sid is not empty, sid is not "0", and the
                // shop name is not empty. For example, sid "0" with a shop name still returns
                // false.
                if (TextUtils.isEmpty(contact.mSid) || "0".equals(contact.mSid)
                        || TextUtils.isEmpty(contact.mShopName)) {
                    return false;
                } else {
                    return true;
                }
            }
        });


        // 群类型10的置顶事件监听
        IMChatConfig.addChatTopEventListener(10, new IMChatConfig.IChatTopEventListener() {
            @Override
            public void onSetup(IMActivity activity, ViewGroup contentView, ViewGroup container, Bundle chatInfoBundle) {
                LogUtil.getLogger().d("IChatTopEventListener onSetup-");
                // When a new-member notify string is present, no bar is built and the field keeps
                // its previous value. Later refresh, show and hide calls then act on that value,
                // which is null if no bar was ever built.
                if (!TextUtils.isEmpty(chatInfoBundle.getString("key_chatac_group_new_member_notify"))) {
                    return;
                }
                activityTopView = new GroupNoticeBar(activity, contentView, container, chatInfoBundle);
            }

            @Override
            public void onRefresh(Bundle chatInfoBundle) {
                LogUtil.getLogger().d("IChatTopEventListener onRefresh-");
                if (activityTopView != null) {
                    activityTopView.refreshBundle(chatInfoBundle);
                }
            }

            @Override
            public void onHide() {
                LogUtil.getLogger().d("IChatTopEventListener onHide-");
                if (activityTopView != null) {
                    activityTopView.hideNotice();
                }
            }

            @Override
            public void onShow() {
                LogUtil.getLogger().d("IChatTopEventListener onShow-");
                if (activityTopView != null) {
                    activityTopView.showNotice();
                }
            }

            @Override
            public void onFinish() {
                // Detaches the bar and then drops it, so callbacks from a later chat find null and
                // do nothing to this bar.
                if (activityTopView != null) {
                    activityTopView.detach();
                    activityTopView = null;
                }
            }
        });


        // 群公告置顶监听
        IMChatConfig.addChatTopEventListener(11, new IMChatConfig.IChatTopEventListener() {
            @Override
            public void onSetup(IMActivity activity, ViewGroup contentView, ViewGroup container, Bundle chatInfoBundle) {
                // Unlike type 10, this branch never skips creation. The constructor reads the
                // bundle and may show the notice at once.
                chatNoticeView = new GroupNoticeTopView(activity, contentView, container, chatInfoBundle);
            }

            @Override
            public void onRefresh(Bundle chatInfoBundle) {
                LogUtil.getLogger().d("IChatTopEventListener onRefresh-");
                if (chatNoticeView != null) {
                    chatNoticeView.refreshNotice(chatInfoBundle);
                }
            }

            @Override
            public void onHide() {
                if (chatNoticeView != null) {
                    // Hide and show both call restoreTip, which resets the title and opens the
                    // notice dialog again if the title is visible and the dialog is not showing.
                    chatNoticeView.restoreTip();
                }
            }

            @Override
            public void onShow() {
                if (chatNoticeView != null) {
                    chatNoticeView.restoreTip();
                }
            }

            @Override
            public void onFinish() {
                if (chatNoticeView != null) {
                    // release only drops the view's activity reference; clearing the field
                    // afterwards lets later callbacks skip it.
                    chatNoticeView.release();
                    chatNoticeView = null;
                }
            }
        });

        IMChatConfig.setChatContainerListener(new IMChatConfig.ChatContainerListener() {
            @Override
            public void onBindChatTopView(Activity activity, ViewGroup containerView, Bundle extras) {
                // The group id is read from key_chatac_contact_id here, while the notice views
                // read key_participant_id.
                long participantId = extras.getLong("key_chatac_contact_id");
                int groupType = extras.getInt("key_chatac_grouptype");
                String ringId = "";

                // Both group types get the activity strip. ringId stays "" when the extension
                // string is empty, and it is read from the extension's ringId field otherwise.
                if (11 == groupType || 10 == groupType) {
                    String groupExtention = extras.getString("key_chatac_group_extension");
                    String groupName = extras.getString("key_chatac_group_name");
                    if (!TextUtils.isEmpty(groupExtention)) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(groupExtention);
                        ringId = jsonObject.getString("ringId");
                    }
                    loadVoteActivities(participantId, activity, containerView, groupType, ringId, groupName);
                }
            }

            @Override
            public void onBindInputTopView(final Activity activity, final ViewGroup containerView, Bundle extras) {
                int groupType = extras.getInt("key_chatac_grouptype");
                long participantId = extras.getLong("key_chatac_contact_id");
                String ringId = "";
                String groupExtention = extras.getString("key_chatac_group_extension");

                // Only type 11 parses the extension. Type 10 passes ringId as "", so its vote
                // events carry an empty circle id.
                if (11 == groupType) {
                    if (!TextUtils.isEmpty(groupExtention)) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(groupExtention);
                        ringId = jsonObject.getString("ringId");
                    }
                    loadGroupTools(participantId, ringId, activity, containerView);
                } else if (10 == groupType) {
                    showVoteFloatView(activity, containerView, extras, ringId, groupType);
                }
                LogUtil.getLogger().d("onBindInputTopView");
            }
        });
    }

    /**
     * Asks for page 1 with at most 4 resource entries for this group and circle. The list is shown
     * only after a successful response with at least one entry, and failures are ignored.
     */
    private void loadGroupTools(final long participantId, final String ringId, final Activity activity, final ViewGroup containerView) {
        ResConfigReq activityReq = new ResConfigReq();
        activityReq.groupId = participantId;
        activityReq.circleId = ringId;
        activityReq.page = 1;
        activityReq.limit = 4;

        AresService service = (AresService) ThorManager.getInstance().getService(AresService.class);
        service.resConfig(activityReq, new ThorCallback<ResConfigRes>() {
            @Override
            public void onSuccess(ThorStatus status, ResConfigRes resConfigRes) {
                handleResConfig(status, resConfigRes);
            }

            @Override
            public void onFailure(ThorException e) {
            }

            private void handleResConfig(ThorStatus status, ResConfigRes resConfigRes) {
                // A null or empty response leaves any existing tool list unchanged.
                if (resConfigRes != null && resConfigRes.layerList != null && resConfigRes.layerList.size() > 0) {
                    // The new list holds the same bean objects as the response, in the same order;
                    // only the circle entry gets its qzTitle set.
                    List<ResConfigRes.LayerListBean> layerListBeanList = new ArrayList<>();
                    for (int i = 0; i < resConfigRes.layerList.size(); i++) {
                        ResConfigRes.LayerListBean layerListBean = resConfigRes.layerList.get(i);
                        //重置圈子名称及消息数
                        String qzTitle = "圈子";
                        // Only the entry whose resDesc is "圈子" gets a title. A non-zero new-post
                        // count gives, e.g., 42 → "42新帖", and from 100 up it becomes "99+新帖". Zero
                        // keeps "圈子".
                        if ("圈子".equals(layerListBean.resDesc)) {
                            if (resConfigRes.circleNewPostCount != 0) {
                                if (resConfigRes.circleNewPostCount > 99) {
                                    qzTitle = "99+新帖";
                                } else {
                                    qzTitle = resConfigRes.circleNewPostCount + "新帖";
                                }
                            }
                            layerListBean.qzTitle = qzTitle;
                        }
                        layerListBeanList.add(layerListBean);
                    }
                    showGroupTools(activity, containerView, layerListBeanList);
                }
            }
        });
    }

    /**
     * If a view tagged TAG_FLOAT_VIEW already exists anywhere under the container, its data is
     * replaced instead of adding a second list. Otherwise a horizontal RecyclerView is built and
     * added.
     */
    private void showGroupTools(Activity activity, ViewGroup container, List<ResConfigRes.LayerListBean> layerListBeanList) {
        if (activity == null) {
            return;
        }
        if (hasChildWithTag(container, "TAG_FLOAT_VIEW")) {
            View toolView = container.findViewWithTag("TAG_FLOAT_VIEW");
            GroupToolAdapter containerAdapter = null;
            // The tagged view's data is updated only when it is a RecyclerView whose adapter is a
            // GroupToolAdapter; for any other tagged view this call does nothing.
            if (toolView instanceof RecyclerView && ((RecyclerView) toolView).getAdapter() instanceof GroupToolAdapter) {
                containerAdapter = (GroupToolAdapter) ((RecyclerView) toolView).getAdapter();
            }
            // List.equals compares element by element in order. The same beans in the same order
            // skip the reset, while a changed entry or a different length triggers setNewData.
            if (containerAdapter != null && !layerListBeanList.equals(containerAdapter.getData())) {
                containerAdapter.setNewData(layerListBeanList);
            }
        } else {
            // The container gets the chat background even when it is not a LinearLayout and the
            // list below is not added.
            container.setBackgroundResource(R.color.wdb_im_chat_bg);

            RecyclerView groupToolView = new RecyclerView(activity);
            groupToolView.setTag("TAG_FLOAT_VIEW");
            groupToolView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // Selecting a tool sends an exposure event with the tool's url and description under
            // groupTool on the current page; this callback does not navigate.
            toolAdapter = new GroupToolAdapter(new GroupToolAdapter.ToolSelectListener() {
                @Override
                public void onToolSelected(ResConfigRes.LayerListBean layerListBean) {
                    JSONObject args = new JSONObject();
                    try {
                        args.put("url", layerListBean.resUrl);
                        args.put("toolName", layerListBean.resDesc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    WDUT.trackExposure(
                            args,
                            WDUT.getCurPage(),
                            "groupTool");
                }
            });
            groupToolView.addItemDecoration(new ListItemSpacingDecoration(activity, 12));
            groupToolView.setAdapter(toolAdapter);
            toolAdapter.setNewData(layerListBeanList);
            // The list is added only to a LinearLayout container, after its orientation is set to
            // horizontal. Any other container leaves it unattached and untagged in the tree, so
            // the next call builds another one.
            if (container instanceof LinearLayout) {
                ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
                container.addView(groupToolView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Fetches the group's activities. When the list is not empty and no TAG_VOTE_TOP view exists
     * yet, it inflates a horizontal strip, fills it and adds it to the container. Failures and
     * empty lists add nothing.
     */
    private void loadVoteActivities(final long participantId, final Activity activity, final ViewGroup container,
                                    final int groupType, final String ringId, final String groupName) {
        if (activity == null) {
            return;
        }
        ActivityListReq activityReq = new ActivityListReq();
        activityReq.groupId = participantId;
        AresService service = (AresService) ThorManager.getInstance().getService(AresService.class);
        service.activityList(activityReq, new ThorCallback<List<ActivityBean>>() {
            @Override
            public void onSuccess(ThorStatus status, List<ActivityBean> activityBeanList) {
                handleActivities(status, activityBeanList);
            }

            @Override
            public void onFailure(ThorException e) {
            }

            private void handleActivities(ThorStatus status, List<ActivityBean> activityBeanList) {
                if (activityBeanList != null && activityBeanList.size() > 0) {
                    // Stops a second strip from being added when the chat top is bound again while
                    // the first strip is still present.
                    if (hasChildWithTag(container, "TAG_VOTE_TOP")) {
                        return;
                    }

                    // Builds a trailing "more" entry of type 2. Its URL is the imGroupVoteUrl
                    // config prefix followed by the group id, and it stays unset when no prefix is
                    // configured.
                    ActivityBean activityBean = new ActivityBean();
                    activityBean.type = 2;
                    String activityPagePrefix = (String) ConfigCenter.getInstance().getConfigSync(activity, "imGroupVoteUrl", String.class);
                    if (!TextUtils.isEmpty(activityPagePrefix)) {
                        activityBean.activityUrl = new StringBuffer(activityPagePrefix).append(participantId).toString();
                    }
                    activityBean.isMore = true;
                    // Only lists of 6 or more items are shortened: the first 4 items plus the more
                    // entry, so 5 are shown. A list of 1 to 5 items is shown as it is, with no
                    // more entry.
                    if (activityBeanList.size() >= 6) {
                        activityBeanList = activityBeanList.subList(0, 4);
                        activityBeanList.add(activityBean);
                    }
                    // Inflated without a parent, then tagged and added to the container with
                    // RelativeLayout params below.
                    View topView = LayoutInflater.from(activity).inflate(R.layout.wdb_im_group_chat_top_vote_activity, null);
                    topView.setTag("TAG_VOTE_TOP");

                    RecyclerView activityList = (RecyclerView) topView.findViewById(R.id.activity_list);
                    activityList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    // This callback only records a banner exposure with the group details and the
                    // activity URL; taps are handled by the item click listener set next.
                    final VoteActivityAdapter adapter = new VoteActivityAdapter(new VoteActivityAdapter.OnVoteItemClickListener() {

                        @Override
                        public void onVoteItemClick(ActivityBean activityBean) {

                            HashMap args = new HashMap<>(5);
                            args.put("groupType", "" + groupType);
                            args.put("groupName", groupName);
                            args.put("groupId", "" + participantId);
                            args.put("circleId", ringId);
                            args.put("url", activityBean.activityUrl);
                            WDUT.trackExposure(
                                    args,
                                    "im_chat_detail",
                                    "banner");
                        }
                    });
                    adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A tap on the more entry logs more_banner, and a tap on any other
                            // entry logs banner with the group details. Both cases then navigate
                            // to the entry's activityUrl.
                            ActivityBean activityBean = (ActivityBean) adapter.getData().get(position);
                            if (activityBean.isMore) {
                                WDUT.trackClickEvent("more_banner");
                            } else {
                                com.alibaba.fastjson.JSONObject args = new com.alibaba.fastjson.JSONObject();
                                try {
                                    args.put("groupType", groupType);
                                    args.put("groupName", groupName);
                                    args.put("groupId", participantId);
                                    args.put("circleId", ringId);
                                    args.put("url", activityBean.activityUrl);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                WDUT.trackClickEvent("banner", args);
                            }
                            Nav.from(activity).toUri(activityBean.activityUrl);

                        }
                    });
                    activityList.setAdapter(adapter);
                    adapter.setNewData(activityBeanList);

                    // Full width and wrap-content height as RelativeLayout params, whatever the
                    // container's type is.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.addView(topView, params);
                }
            }
        });
    }


    /**
     * Adds a vote button tagged FloatView_TAG_VOTE to the container at most once. It returns
     * without adding anything when no imGroupVoteUrl prefix is configured. Each time the button is
     * added, it sends one vote_icon exposure; each click logs vote_icon and opens the vote URL.
     */
    public void showVoteFloatView(Activity activity, ViewGroup container, Bundle extras, final String ringId, final int groupType) {
        if (activity == null) {
            return;
        }
        if (hasChildWithTag(container, "FloatView_TAG_VOTE")) {
            return;
        }
        // The orientation is changed before the config check below, so it changes even when that
        // check returns without adding the button.
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
        }

        final long participantId = extras.getLong("key_chatac_contact_id");
        final String groupName = extras.getString("key_chatac_group_name");
        View root = LayoutInflater.from(activity).inflate(R.layout.wdb_im_group_chat_vote_float_view, null);
        root.setTag("FloatView_TAG_VOTE");
        if (root.getParent() != null) {
            return;
        }
        final String activityUrl;
        String activityPagePrefix = (String) ConfigCenter.getInstance().getConfigSync(activity, "imGroupVoteUrl", String.class);
        if (TextUtils.isEmpty(activityPagePrefix)) {
            return;
        }
        // The URL is the configured prefix followed by the decimal group id; for id 123 the prefix
        // gets "123" appended.
        activityUrl = new StringBuffer(activityPagePrefix).append(participantId).toString();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 10 dp at the start and 8 dp at the top and bottom, with none at the end.
        params.setMargins(AppUtil.DensityUtil.dip2px(activity, 10), AppUtil.DensityUtil.dip2px(activity, 8), 0, AppUtil.DensityUtil.dip2px(activity, 8));
        container.addView(root, params);
        // 背景色
        container.setBackgroundResource(R.color.wdb_im_chat_bg);
        root.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap args = new HashMap<>(5);
                args.put("groupType", groupType);
                args.put("groupName", groupName);
                args.put("groupId", participantId);
                args.put("circleId", ringId);
                // The click event puts the URL under key uri, while the banner events use key url.
                args.put("uri", activityUrl);

                WDUT.trackClickEvent(
                        "vote_icon",
                        args);
                if (!TextUtils.isEmpty(activityUrl)) {
                    Nav.from(activity).toUri(activityUrl);
                }
            }
        });

        Map<String, String> params2 = new HashMap<>();
        params2.put("groupType", "" + groupType);
        params2.put("groupName", groupName);
        params2.put("groupId", "" + participantId);
        params2.put("circleId", ringId);
        WDUT.trackExposure(
                params2,
                "im_chat_detail",
                "vote_icon");

    }


    /**
     * Searches every descendant depth-first, but not the view itself, for a tag whose
     * String.valueOf equals the given string. A non-ViewGroup returns false. A matching direct
     * child returns at once, and a match found deeper is carried to the end of the loop.
     */
    private Boolean hasChildWithTag(View view, String tag) {
        Boolean hasTag = false;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child.getTag() != null && String.valueOf(child.getTag()).equals(tag)) {
                    return true;
                }
                hasTag = hasTag || hasChildWithTag(child, tag);
            }
        }
        return hasTag;
    }
}
