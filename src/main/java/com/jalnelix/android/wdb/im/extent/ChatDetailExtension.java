/*
 * Extends the IM chat detail screen with host-side action-bar items and top banners, driven by the
 * Bundle the chat screen passes in. customizeMenu reads the chat type. For a private chat with a
 * locally known contact it asks the server whether the user is followed, then adds a follow item
 * and a "more" item; one group type gets a shop item instead. The "more" item opens a popup with
 * history, block or unblock, and report actions. showChatBanners, for private chats with shop
 * contacts, tries the returning-customer notice first and falls back to the discount float.
 * Closing either banner records state that keeps it hidden later: a stored close time for the
 * notice, and an in-memory conversation id for the float.
 */
package com.jalnelix.android.wdb.im.extent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.appconfig.ConfigUtil;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.collect.CommonCollectBtn;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.DiscountVideoService;
import com.jalnelix.android.wdb.im.thor.model.DiscountInfoResponse;
import com.jalnelix.android.wdb.im.thor.model.IMBackUserResponse;
import com.jalnelix.android.wdb.im.thor.model.IsFollowedReq;
import com.jalnelix.android.wdb.im.thor.model.IsFollowedRes;
import com.jalnelix.android.wdb.route.WDBRoute;
import im.recommend.ImReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.json.JSONObject;

/**
 * 宿主程序扩展IMChatConfig的扩展类
 */
public class ChatDetailExtension implements IMChatConfig.ChatExtension {

    /**
     * Conversation ids whose discount float the user closed. The list lives only in this
     * instance's memory, and showDiscountFloat skips any id found here.
     */
    private List<Long> dismissedConversationIds = new ArrayList<>();
    /**
     * True from the moment an isFollowed request is sent until its success or failure callback
     * runs. It keeps repeated menu builds from sending parallel requests.
     */
    boolean followRequesting = false;
    /**
     * The menu most recently passed to customizeMenu. The pending isFollowed callback adds its
     * items to this menu.
     */
    private Menu followMenu;
    /**
     * Written by the isFollowed callback: true only when the response says followed, otherwise
     * false.
     */
    boolean isFollowed = false;       //是否对该店铺有关注
    /**
     * Default report page. customizeMenu replaces it with the configured URL when one is
     * non-empty, and the report action appends "&userId=" to it.
     */
    private String reportUrl = "https://h5.example/m/report-center/index.html#/?businessId=17";

    /**
     * 传递一个actionBar的menu对象供宿主添加菜单项
     */
    @Override
    public void customizeMenu(final Context context, Menu menu, Bundle data) {
        // Re-read on every menu build, so a configured URL replaces the default as soon as the
        // config provides one.
        String buyerReportUrl = getBuyerReportUrl();
        if (!TextUtils.isEmpty(buyerReportUrl)) {
            reportUrl = buyerReportUrl;
        }
        // Type 0 takes the private-chat path and type 1 the group path; any other value adds no
        // items.
        int chatType = data.getInt("key_chatac_chattype", 0);
        if (chatType == 0) {
            final boolean disturb = data.getBoolean("key_chatac_disturb");
            final long contactId = data.getLong("key_chatac_contact_id");

            final IMChatContact contact = (IMChatContact) IMContactManager.getContact(contactId, 0);
            if (contact != null) {
                if (isShopContact(contact)) {
                    String shopId = contact.mSid;
                }
            }


            //私聊
            if (contact != null) {
                // Only reached when the contact is in the local store; otherwise the else branch
                // adds just the "more" item.
                LogUtil.getLogger().d("customizedMenu:--" + contact.mBuyerId);

                // A request is still in flight, and its callback will add the items to the latest
                // menu. Returning here adds nothing now.
                followMenu = menu;
                // The menu was already stored above, so a callback still pending will still see
                // this newest menu.
                if (followRequesting) {
                    return;
                }
                // Set before the request is sent, so a second customizeMenu call made before the
                // response arrives returns early.
                followRequesting = true;
                IsFollowedReq request = new IsFollowedReq();
                request.userId = contact.mBuyerId;
                AresService aresService = ThorManager.getInstance().getService(AresService.class);
                aresService.isFollowed(request, new ThorCallback<IsFollowedRes>() {

                    @Override
                    public void onSuccess(ThorStatus thorStatus, IsFollowedRes isFollowedRes) {
                        handleFollowResponse(thorStatus, isFollowedRes);
                    }


                    // A null response counts as not followed. Not followed adds the follow item
                    // (order 9) and then "more"; followed adds only "more". The follow button
                    // therefore shows only for users not yet followed.
                    public void handleFollowResponse(ThorStatus thorStatus, IsFollowedRes isFollowedRes) {
                        if (isFollowedRes == null || !isFollowedRes.followed) {
                            isFollowed = false;
                            addCareMenuItem(contact.mSid, contact.mBuyerId, followMenu);
                            addMoreMenuItem(disturb, contactId, followMenu, context);

                        } else {
                            isFollowed = true;
                            addMoreMenuItem(disturb, contactId, followMenu, context);
                        }
                        followRequesting = false;
                    }


                    // On failure the follow state is unknown, so only the "more" item is added and
                    // isFollowed keeps its previous value.
                    @Override
                    public void onFailure(ThorException e) {
                        addMoreMenuItem(disturb, contactId, followMenu, context);
                        followRequesting = false;
                    }
                });
            } else {
                // Without a contact no server call is made, and the item goes straight onto the
                // menu passed in.
                addMoreMenuItem(disturb, contactId, menu, context);
            }
        } else if (chatType == 1) {
            int groupType = data.getInt("key_chatac_grouptype", 0);
            String shopId = data.getString("key_chatac_groupowiner_shop");
            // The shop item needs both group type 5 and a non-empty owner shop id.
            if (groupType == 5 && !TextUtils.isEmpty(shopId)) {
                addShopMenuItem(shopId, menu, context);
            }
        }
    }

    /**
     * The findItem guard makes repeated calls harmless, so a menu rebuilt several times holds one
     * shop item. Tapping it routes to the shop detail with "shop_id" and records a click event
     * keyed by shopId.
     */
    private void addShopMenuItem(final String shopId, Menu menu, final Context context) {
        if (menu.findItem(R.id.wdb_im_menu_item_goshop) != null) {
            return;
        }

        MenuItem shopItem = menu.add(Menu.NONE, R.id.wdb_im_menu_item_goshop, 10, "店铺").setActionView(R.layout.wdb_im_overflow_shop);
        shopItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        View shopView = shopItem.getActionView();
        shopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> shopMap = new HashMap<String, Object>();
                shopMap.put("shop_id", shopId);
                WDBRoute.shopDetail(context, shopMap);

                Map<String, String> shopTrack = new HashMap<String, String>(1);
                shopTrack.put("shopId", shopId);
                WDUT.commitClickEvent("msg_detail_shop", shopTrack);
            }
        });
    }

    /**
     * Guarded by findItem like the other items. The disturb flag and contact id are captured when
     * the item is created, so the popup reflects the block state at menu-build time.
     */
    private void addMoreMenuItem(final boolean disturb, final long contactId, Menu menu, final Context context) {
        if (menu.findItem(R.id.wdb_im_menu_item_more) != null) {
            return;
        }
        MenuItem moreItem = menu.add(Menu.NONE, R.id.wdb_im_menu_item_more, 10, "更多").setActionView(R.layout.wdb_im_overflow_more);
        moreItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        View moreView = moreItem.getActionView();
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View moreView) {
                showMoreMenu(moreView, disturb, contactId, context);
            }
        });
    }

    /**
     * Order 9 is lower than the "more" item's 10, so the follow item sits before it. The collect
     * button is given the shop and user ids. Its listener mirrors the follow state onto the button
     * and its icon by setting them selected, and it toasts the server outcome.
     */
    private void addCareMenuItem(String shopId, String userId, Menu menu) {
        if (menu.findItem(R.id.wdb_im_menu_item_care) != null) {
            return;
        }
        MenuItem careItem = menu.add(Menu.NONE, R.id.wdb_im_menu_item_care, 9, "关注").setActionView(R.layout.wdb_im_overflow_care);
        careItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        View careView = careItem.getActionView();
        final CommonCollectBtn collectBtn = (CommonCollectBtn) careView.findViewById(R.id.collect_btn);
        final ImageView collectTxt = (ImageView) careView.findViewById(R.id.collect_txt);
        collectBtn.setShopId(shopId);
        collectBtn.setUserId(userId);
        collectBtn.setCollectStatusListener(new CommonCollectBtn.CollectStatusListener() {
            @Override
            public void onUiCallback(String shopId, boolean isFollowed) {
                collectBtn.setSelected(isFollowed);
                collectTxt.setSelected(isFollowed);
            }

            @Override
            public void onServerCallback(String shopId, boolean isFollowed) {
                ToastManager.appDefaultToast(AppUtil.getAppContext(), isFollowed ? "关注成功" : "取消关注成功");
            }
        });
    }


    /**
     * Builds three entries in a fixed order: history, then block or unblock chosen by disturb,
     * then report. The click handler relies on this order.
     */
    private void showMoreMenu(View moreView, final boolean disturb, final long contactId, final Context context) {
        final ArrayList<WDBPopMenuHelper.WDBMenu> menus = new ArrayList<WDBPopMenuHelper.WDBMenu>(2);
        menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_history, "聊天记录"));
        if (disturb) {
            menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_un_shield, "取消屏蔽对方"));
        } else {
            menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_shield, "屏蔽对方消息"));
        }
        menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_report, "举报"));
        WDBPopMenuHelper.showExtraPopMenu(context, moreView, menus, new WDBPopMenuHelper.OnWDBMenuClickListener() {
            @Override
            public void onMenuClick(WDBPopMenuHelper.WDBMenu wdbMenu) {
                // History is recognised by its drawable, but the other two actions are recognised
                // by position (1 and 2). Reordering or inserting entries changes which action
                // runs.
                if (wdbMenu.imageSource == R.drawable.wdb_im_history) {
                    Map<String, Object> chatMap = new HashMap<String, Object>();
                    // The route expects the user id as a string, so the long is concatenated with
                    // "".
                    chatMap.put("key_to_userid", contactId + "");
                    WDBRoute.imChatHistory(context, chatMap);

                    WDUT.commitClickEvent("msg_detail_menu_his");
                } else if (menus.indexOf(wdbMenu) == 1) {
                    // disturb true means the contact is already blocked, so this path offers
                    // unblocking (deleteBlock, tracked as type "1"). The else path blocks
                    // (addBlock, type "0"). Either change happens only when the confirm button is
                    // tapped.
                    if (disturb) {
                        CommonDialog.newInstance()
                                .setBodyText("取消后，对方就可以给你发消息了")
                                .setTitleText("确定取消屏蔽吗？")
                                .setLeftButtonText("取消")
                                .setCommonButtonText("确定")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMChatManager.getInstance().deleteBlock(contactId, null);

                                        HashMap<String, String> map = new HashMap<String, String>(1);
                                        map.put("type", "1");
                                        WDUT.commitClickEvent("msg_detail_menu_screen", map);
                                    }
                                }).showDialog(context);


                    } else {
                        CommonDialog.newInstance().setBodyText("屏蔽后，你将不再收到对方的消息")
                                .setTitleText("确定屏蔽对方吗？")
                                .setLeftButtonText("取消")
                                .setCommonButtonText("确定")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMChatManager.getInstance().addBlock(contactId, null);

                                        HashMap<String, String> map = new HashMap<String, String>(1);
                                        map.put("type", "0");
                                        WDUT.commitClickEvent("msg_detail_menu_screen", map);
                                    }
                                }).showDialog(context);
                    }
                } else if (menus.indexOf(wdbMenu) == 2) {
                    LogUtil.getLogger().w("举报它");

                    // The contact is looked up again at click time. If it is no longer in the
                    // store, the report page is not opened.
                    final IMChatContact contact = (IMChatContact) IMContactManager.getContact(contactId, 0);
                    if (contact != null) {
                        Nav.from(context).toUri(
                                reportUrl + "&userId=" + contact.mBuyerId);
                    }
                }

            }


        }, 175);

    }

    /**
     * Always returns false, so the chat screen is never intercepted by this extension.
     */
    @Override
    public boolean shouldIntercept(Activity activity, Bundle data) {
        return false;
    }

    @Override
    public void showChatBanners(final Activity activity, ViewGroup rootView, Bundle data) {
        // Banners are only for private chats; group chats and any other type return at once.
        int chatType = data.getInt("key_chatac_chattype");
        final long contactId = data.getLong("key_chatac_contact_id");
        if (chatType != 0) {

            return;
        }
        final IMChatContact contact = (IMChatContact) IMContactManager.getContact(contactId, 0);
        if (contact != null) {
            // Only contacts with a real shop id and shop name get banners (see isShopContact).
            if (isShopContact(contact)) {
                // Falls back in a chain: the discount float is tried only when the
                // returning-customer notice was not shown, whether it was suppressed, rejected by
                // the server or the request failed. At most one of the two banners is added per
                // call.
                showBackUserNotice(contact.mSid, rootView, activity, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            showDiscountFloat(contactId, activity, null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reports whether a banner was actually added. true is passed only after the view is in its
     * container.
     */
    interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Skips the request entirely for conversations whose float was closed in this instance. The
     * callback gets false on a skip, on a failure or on a response that does not qualify.
     */
    private void showDiscountFloat(final long conversationId, final Activity activity, final ResultCallback callback) {
        if (dismissedConversationIds.contains(conversationId)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        DiscountVideoService discountVideoService = ThorManager.getInstance().getService(DiscountVideoService.class);
        ThorCallback<DiscountInfoResponse> discountCallback = new ThorCallback<DiscountInfoResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, DiscountInfoResponse data) {
                handleDiscountResponse(thorStatus, data);
            }

            public void handleDiscountResponse(ThorStatus thorStatus, final DiscountInfoResponse data) {
                // The float needs a response with needShowFloat set, non-empty copywriting and
                // jumpUrl, and a non-null activity. Failing any one of these reports false without
                // touching the layout.
                if (data == null || !data.needShowFloat || TextUtils.isEmpty(data.copywriting) || TextUtils.isEmpty(data.jumpUrl) || activity == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                // Prefers the IM content container and falls back to the activity's root content
                // view if that id is absent.
                ViewGroup container = (ViewGroup) activity.findViewById(R.id.im_base_content);
                if (container == null) {
                    container = (ViewGroup) activity.findViewById(android.R.id.content);
                }
                final ViewGroup finalContainer = container;
                // Inflated with attachToRoot false so the container's layout params apply, and the
                // view is added explicitly further down.
                final LinearLayout topView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.wdb_im_layout_chattop_view, container, false);
                TextView textView = (TextView) topView.findViewById(R.id.wdb_im_layout_chattop_view_text);
                SpannableString string = new SpannableString(data.copywriting);
                String keyword = data.denomination;
                if (!TextUtils.isEmpty(keyword)) {
                    // Only the first occurrence is coloured. For example, copywriting "Save 10
                    // now" with denomination "10" gives idx 5 and a span over characters 5 to 7;
                    // if the keyword does not occur, idx is -1 and no span is set.
                    int idx = data.copywriting.indexOf(keyword);
                    if (idx >= 0) {
                        string.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.wdb_im_chattop_keyword)), idx, idx + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                textView.setText(string);
                final Map<String, String> trackParams = new HashMap<String, String>();
                if (!TextUtils.isEmpty(data.shopId)) {
                    trackParams.put("shopId", data.shopId);
                }
                // Type 1 is tracked as "redpacket" and type 2 as "coupon"; any other type sends no
                // discount_type.
                if (data.type == 1) {
                    trackParams.put("discount_type", "redpacket");
                } else if (data.type == 2) {
                    trackParams.put("discount_type", "coupon");
                }
                topView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the float opens its jumpUrl through the IM URL handler and
                        // reports a click; the float stays in place.
                        IMUtils.processUrlInMsg(activity, data.jumpUrl);
                        ImReporter.reportClick("a68b3f.detail.discount_float.1", "im_chat_detail", trackParams);
                    }
                });
                topView.findViewById(android.R.id.closeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the float and records the conversation, so later showChatBanners
                        // calls on this instance skip the request for it.
                        finalContainer.removeView(topView);
                        dismissedConversationIds.add(conversationId);
                        ImReporter.reportClick("a68b3f.detail.discount_float.2", "im_chat_detail", trackParams);
                    }
                });
                // Added last and brought to front so it draws above the container's existing
                // children.
                finalContainer.addView(topView);
                topView.bringToFront();

                //曝光
                ImReporter.reportExpose("a68b3f.detail.discount_float.0", "im_chat_detail", trackParams);

                // Reported only after the view is added and the exposure is logged.
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                // Failures are only logged; nothing is shown and the caller gets false.
                LogUtil.getLogger().w(e.getDescription());
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };
        Map<String, Object> params = new HashMap<String, Object>();
        // The id sent as conversationUid is the contact id that showChatBanners passes in.
        params.put("conversationUid", conversationId);
        discountVideoService.getDiscountInfo(params, discountCallback);
    }

    /**
     * 展示回头客小黄条
     */
    private void showBackUserNotice(final String shopId, final ViewGroup container, final Activity activity, final ResultCallback callback) {
        // Suppressed for 15 days after the user last closed the notice. The same key is written by
        // the close button below.
        if (isNoticeSuppressed(activity.getApplicationContext(), "chat_backuser_notice_last_close_time", 15)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        AresService aresService = ThorManager.getInstance().getService(AresService.class);
        ThorCallback<IMBackUserResponse> callback1 = new ThorCallback<IMBackUserResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, IMBackUserResponse imBackUserResponse) {
                handleBackUserResponse(thorStatus, imBackUserResponse);
            }

            public void handleBackUserResponse(ThorStatus thorStatus, IMBackUserResponse imBackUserResponse) {
                // No banner when the response is null, when writing is not allowed, or when the
                // activity is finishing. The last check keeps views off a screen that is closing.
                if (imBackUserResponse == null || !imBackUserResponse.canWriteSaying || activity.isFinishing()) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                //显示回头客
                final RelativeLayout parent = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.wdb_im_backuser_view, container, false);
                // Tapping opens the returning-customer list for the shop and hides the notice. The
                // view stays in the container and no close time is stored, so the notice can
                // appear again the next time banners are shown.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("backtalk_toedit");

                        Map<String, String> publishEntry = new HashMap<String, String>();
                        publishEntry.put("shopId", shopId);
                        WDBRoute.backUserList(v.getContext(), publishEntry);

                        v.setVisibility(View.GONE);
                    }
                });

                // Only the close button stores a close time, which starts the 15-day suppression
                // checked by isNoticeSuppressed.
                parent.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WDUT.commitClickEvent("backtalk_close");

                        //记录关闭的时间
                        FileUtil.saveLong(v.getContext(), "chat_backuser_notice_last_close_time", System.currentTimeMillis());
                        // Removed after the time is saved, so the suppression is recorded even
                        // though the view is gone.
                        container.removeView(parent);

                    }
                });
                // Added and brought to front before the caller is told true, mirroring the
                // discount float.
                container.addView(parent);
                parent.bringToFront();

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(ThorException e) {
                LogUtil.getLogger().w(e.getDescription());
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        };
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Permission is requested per shop, keyed by the contact's shop id.
        paramMap.put("shopId", shopId);
        aresService.getUserPermission(paramMap, callback1);
    }

    /**
     * A contact counts as a shop only if mSid is non-empty, is not "0", and mShopName is
     * non-empty. For example, mSid "0" with any shop name is rejected.
     */
    private boolean isShopContact(IMChatContact contact) {
        return !TextUtils.isEmpty(contact.mSid) && !"0".equals(contact.mSid) && !TextUtils.isEmpty(contact.mShopName);
    }

    /**
     * A stored value of 0 means no close time was ever saved, so nothing is suppressed. Otherwise
     * it returns true while the close time is later than now minus daysSinceClose. Closed 10 days
     * ago with a 15-day window, the cutoff (15 days ago) is before the close time, so the result
     * is true; closed 20 days ago, the result is false.
     */
    private boolean isNoticeSuppressed(Context context, String key, int daysSinceClose) {
        long timestamp = FileUtil.loadLong(context, key);
        if (timestamp == 0) {
            return false;
        }
        DateTime cutOffDateTime = DateTime.now().minus(Period.days(daysSinceClose));
        // The stored value is compared as epoch milliseconds, matching System.currentTimeMillis
        // used when saving.
        return cutOffDateTime.isBefore(timestamp);
    }

    /**
     * optString returns an empty string for a missing key, so with a config present but no
     * buyerReportUrl this returns "", which customizeMenu's isEmpty check ignores. null comes back
     * only when there is no "jubao_new" config.
     */
    private String getBuyerReportUrl() {
        JSONObject config = ConfigUtil.getConfig("jubao_new");
        if (config != null && config.optString("buyerReportUrl") != null) {
            return config.optString("buyerReportUrl");
        }
        return null;
    }
}
