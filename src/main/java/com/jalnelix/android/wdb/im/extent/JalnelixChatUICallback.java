/*
 * Adds toolbar items and an overlay notice to the IM chat screen, driven by values read from the
 * chat's Bundle. For a single chat (type 0), customizedMenu looks the contact up and, when it
 * qualifies as a seller, adds a go-to-shop item; it then always adds a "more" action whose popup
 * offers chat history and a block or unblock entry behind a confirmation dialog. For a group chat
 * of group type 5 that carries a shop id, only the go-to-shop item is added. customizedView, for a
 * single chat with a seller, asks AresService whether the back-user notice may be shown, unless it
 * was closed within the last 15 days, and inserts it into the given ViewGroup.
 */
package com.jalnelix.android.wdb.im.extent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.popmenu.WDBPopMenuHelper;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.IMBackUserResponse;
import com.jalnelix.android.wdb.route.WDBRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * 微店对高层客户化菜单接口
 */
public class JalnelixChatUICallback implements IMChatConfig.IChatActivityToolbarMenuCallback {
    @Override
    public void customizedMenu(final Context context, Menu menu, Bundle bundle) {
        // A missing key yields 0, so a bundle without a chat type is handled as a single chat.
        final int mChatType = bundle.getInt("key_chatac_chattype", 0);
        if(mChatType == 0){
            // Both values are captured once here for the listeners, so the popup's block or
            // unblock label follows the state at menu creation; a change made from the popup shows
            // only when the menu is built again.
            final boolean disturbed = bundle.getBoolean("key_chatac_disturb");
            final long uid = bundle.getLong("key_chatac_contact_id");
            // A null contact means no go-to-shop item, but the "more" action is still added below.
            IMChatContact imContact = (IMChatContact)IMContactManager.getContact(uid, 0);
            if(imContact != null && isSeller(imContact)){
                final String shopId = imContact.mSid;
                addSellerMenu(shopId, menu, context);
            }
            // Because the item uses a custom action view, clicks reach the listener set on that
            // view instead of a menu item click callback.
            MenuItem item = menu.add("更多").setActionView(R.layout.wdb_im_overflow_more);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopMenu(v, disturbed, uid, context);
                }
            });
        }else if(mChatType == 1){
            int groupType = bundle.getInt("key_chatac_grouptype", 0);
            // The shop id may be null or empty, which the check below treats as "no shop".
            String shopId = bundle.getString("key_chatac_groupinentity");
            // group type 5: shop group
            if(groupType == 5 && !TextUtils.isEmpty(shopId)){
                addSellerMenu(shopId, menu, context);
            }
        }

    }


    /**
     * On click, opens the shop detail page with "shop_id" and records a click event keyed
     * "shopId"; returning true marks the click as consumed.
     */
    private void addSellerMenu(final String shopId, Menu menu, final Context context){
        menu.add("进店").setIcon(R.drawable.wdb_im_detail_goshop).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Map<String, String> params = new HashMap<>();
                params.put("shop_id", shopId);
                WDBRoute.shopDetail(context, params);

                Map<String, String> args = new HashMap<>(1);
                args.put("shopId", shopId);
                WDUT.commitClickEvent("msg_detail_shop", args);
                return true;
            }
        }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void showPopMenu(View view, final boolean disturbed, final long uid, final Context context) {
        // Capacity 2 matches the two entries always added: history plus exactly one of block or
        // unblock.
        ArrayList<WDBPopMenuHelper.WDBMenu> menus = new ArrayList<WDBPopMenuHelper.WDBMenu>(2);
        menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_history, "聊天记录"));
        // disturbed true means the contact is currently blocked, so the unblock entry is offered
        // instead of block.
        if(disturbed){
            menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_un_shield, "取消屏蔽对方"));
        }else{
            menus.add(new WDBPopMenuHelper.WDBMenu(R.drawable.wdb_im_shield, "屏蔽对方消息"));
        }

        WDBPopMenuHelper.showExtraPopMenu(context, view, menus, new WDBPopMenuHelper.OnWDBMenuClickListener() {
            @Override
            public void onMenuClick(WDBPopMenuHelper.WDBMenu menu) {
                // Entries are told apart by icon resource, and every entry other than history is
                // handled as the block toggle, so changing the icons requires updating this check.
                if(menu.imageSource == R.drawable.wdb_im_history){
                    Map<String, String> params = new HashMap<>();
                    // The uid becomes a string by concatenation, e.g. 12345 gives "12345".
                    params.put("key_to_userid", "" + uid);
                    WDBRoute.imChatHistory(context, params);
                    WDUT.commitClickEvent("msg_detail_menu_his");
                } else {
                    if(disturbed){
                        // Only the "确定" button runs deleteBlock; the analytics "type" is "1" for
                        // unblock and "0" for block, and neither call's result is observed here.
                        CommonDialog.newInstance()
                                .setBodyText("取消后，对方就可以给你发消息了")
                                .setTitleText("确定取消屏蔽吗？")
                                .setLeftButtonText("取消")
                                .setCommonButtonText("确定")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMChatManager.getInstance().deleteBlock(uid, null);
                                        HashMap<String, String> args = new HashMap<String, String>(1);
                                        args.put("type", "1");
                                        WDUT.commitClickEvent("msg_detail_menu_screen", args);
                                    }
                                }).showDialog(context);
                    }else{
                        CommonDialog.newInstance()
                                .setBodyText("屏蔽后，你将不再收到对方的消息")
                                .setTitleText("确定屏蔽对方吗？")
                                .setLeftButtonText("取消")
                                .setCommonButtonText("确定")
                                .setCommonListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMChatManager.getInstance().addBlock(uid, null);
                                        HashMap<String, String> args = new HashMap<String, String>(1);
                                        args.put("type", "0");
                                        WDUT.commitClickEvent("msg_detail_menu_screen", args);
                                    }
                                }).showDialog(context);
                    }
                }
            }
        }, 175f);
    }

    @Override
    public void customizedView(final Activity activity, ViewGroup viewGroup, Bundle bundle) {
        // With no default given, a missing key reads as 0, matching customizedMenu's default.
        int chatType = bundle.getInt("key_chatac_chattype");

        if(chatType == 0){
            IMChatContact imContact = (IMChatContact)IMContactManager.getContact(bundle.getLong("key_chatac_contact_id"), 0);
            if(imContact != null && isSeller(imContact)){
                final String imContactSId = imContact.mSid;
                sendBackUserRequest(imContactSId, viewGroup, activity);
            }

        }
    }

    private void sendBackUserRequest(final String imContactSId, final ViewGroup viewGroup, final Activity activity){
        // No request is sent while a close time stored under this key lies within the last 15
        // days.
        if(!hasInDuring(activity.getApplicationContext(), "chat_backuser_notice_last_close_time", 15)){
            AresService service = (AresService) ThorManager.getInstance().getService(AresService.class);
            ThorCallback<IMBackUserResponse> vapCallback = new ThorCallback<IMBackUserResponse>() {
                @Override
                public void onSuccess(ThorStatus thorStatus, IMBackUserResponse response) {
                    // The callback arrives asynchronously, so the activity may already be
                    // finishing; the notice is then skipped, as it is when the server does not
                    // grant canWriteSaying.
                    if(response != null && response.canWriteSaying && !activity.isFinishing()){

                        // attachToRoot is false so the view gets layout params from viewGroup but
                        // is only added explicitly below, after its listeners are set.
                        final RelativeLayout mTipBackUserView = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.wdb_im_backuser_view, viewGroup, false);
                        mTipBackUserView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WDUT.commitClickEvent("backtalk_toedit");
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("shopId", imContactSId);
                                WDBRoute.backUserList(v.getContext(), params);
                                // Tapping the notice only hides it without storing a close time,
                                // so it can appear again the next time customizedView runs.
                                v.setVisibility(View.GONE);
                            }
                        });

                        mTipBackUserView.findViewById(android.R.id.closeButton)
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WDUT.commitClickEvent("backtalk_close");
                                        // Storing the current time starts the 15-day suppression
                                        // that hasInDuring checks before the next request.
                                        FileUtil.saveLong(v.getContext(), "chat_backuser_notice_last_close_time", System.currentTimeMillis());
                                        viewGroup.removeView(mTipBackUserView);
                                    }
                                });
                        viewGroup.addView(mTipBackUserView);
                        // Brings the notice above sibling views already in the container so it is
                        // not hidden behind the chat content.
                        mTipBackUserView.bringToFront();
                    }
                }

                @Override
                public void onFailure(ThorException exception) {
                    // On failure nothing is shown; the error is only logged.
                    LogUtil.getLogger().w(exception.getDescription());
                }
            };

            HashMap<String, Object> request = new HashMap<String, Object>();
            request.put("shopId", imContactSId);
            service.getUserPermission(request, vapCallback);
        }
    }

    /**
     * A seller needs a non-empty sid other than "0" and a non-empty shop name; any one failing
     * excludes the contact.
     */
    private boolean isSeller(IMChatContact imContact) {
        return !TextUtils.isEmpty(imContact.mSid) && !"0".equals(imContact.mSid) && !TextUtils.isEmpty(imContact.mShopName);
    }


    // true if the stored time lies within the last given number of days
    private boolean hasInDuring(Context context, String share_pref_key, int day){
        // A stored value of 0 counts as never closed. With day 15: closed 10 days ago, now minus
        // 15 days is before it, so true and the request is skipped; closed 20 days ago gives false
        // and the request is sent.
        long lastCloseTime = FileUtil.loadLong(context, share_pref_key);
        return lastCloseTime != 0 && DateTime.now().minus(Period.days(day)).isBefore(lastCloseTime);
    }
}
