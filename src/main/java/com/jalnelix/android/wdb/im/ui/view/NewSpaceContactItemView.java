package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.NewSpaseConversation;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.route.RouteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row for a NewSpaseConversation. It stacks one sub-row per sub contact under the main row, and
 * all sub-rows share one long-press dialog.
 */
public class NewSpaceContactItemView extends CContactItemView {
    /**
     * This dialog is created on the first long press and reused by every sub-row. Each press
     * resets its items and its listener.
     */
    RecentDialog recentItemDialog;

    @Override
    protected View CreateView(Context context, ViewGroup viewGroup) {
        // The view is inflated without a parent, so the root's XML layout params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.wdb_im_contact_item_special_new_space, null);
    }

    @Override
    protected void handleContact(final Context context, Object holder, final IMConversation contact) {
        // This is set before super.handleContact, so the base binding always sees this row as
        // pinned.
        contact.mRecentContact.mTopStatus = 1;
        super.handleContact(context, holder, contact);

        final ViewHolder viewHolder = (ViewHolder) holder;
        final NewSpaseConversation conversation = (NewSpaseConversation) contact;
        // These hide views the base binding may have shown. This row shows unread state as text
        // instead.
        viewHolder.unreadStatusView.setVisibility(View.GONE);
        viewHolder.unreadCountView.setVisibility(View.GONE);
        // When there are no inner groups, both extra views are hidden.
        if (conversation.getInnerGroupCount() == 0) {
            viewHolder.extraViewTwo.setVisibility(View.GONE);
            viewHolder.extraViewOne.setVisibility(View.GONE);
        } else {
            viewHolder.extraViewTwo.setVisibility(View.VISIBLE);
            viewHolder.extraViewOne.setVisibility(View.VISIBLE);
        }
        viewHolder.timeView.setVisibility(View.GONE);

        LogUtil.getLogger().d("NewSpaceContactItemView:" + conversation.getUnreadCount());

        if (contact.getUnreadCount() > 0) {
            // Counts of 100 and above show as 99+. For example, 150 gives 有99+条新消息 and 42 gives
            // 有42条新消息.
            if (contact.getUnreadCount() >= 100) {
                viewHolder.contentView.setText("有99+条新消息");
            } else {
                viewHolder.contentView.setText(String.format("有%s条新消息", contact.getUnreadCount()));
            }
        } else {
            viewHolder.contentView.setText("暂无新消息");
        }

        bindSubViewHolder(context, holder, contact);
    }

    /**
     * The sub-rows are rebuilt only when the sub contact list differs from the one last drawn. The
     * extraLayout tag holds that last-drawn list.
     */
    private void bindSubViewHolder(Context context, Object holder, IMConversation contact) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (viewHolder.extraLayout == null) {
            return;
        }
        if (!(contact instanceof NewSpaseConversation)) {
            return;
        }
        NewSpaseConversation conversation = (NewSpaseConversation) contact;
        List<NewSpaseConversation.SubContact> subContacts = conversation.getSubList();
        Object tag = viewHolder.extraLayout.getTag();
        // The lists count as unchanged when they are the same size and every tagged entry is
        // contained in the current list. This relies on SubContact equality.
        if (tag != null && tag instanceof List) {
            List<NewSpaseConversation.SubContact> tagContacts = (List<NewSpaseConversation.SubContact>) tag;
            if (tagContacts.size() == subContacts.size()) {
                boolean isSameList = true;
                for (NewSpaseConversation.SubContact subContact : tagContacts) {
                    if (!subContacts.contains(subContact)) {
                        isSameList = false;
                        break;
                    }
                }
                if (isSameList) {
                    return;
                }
            }
        }
        viewHolder.extraLayout.removeAllViews();
        List<NewSpaseConversation.SubContact> updatedTagContacts = new ArrayList<>();
        for (NewSpaseConversation.SubContact subContact : subContacts) {
            View subView = bindSubContact(context, subContact, conversation);
            viewHolder.extraLayout.addView(subView);
            // Copies are stored so the tag keeps the values as drawn, not references that may
            // change later.
            NewSpaseConversation.SubContact subContactCopy = new NewSpaseConversation.SubContact();
            subContactCopy.copyFrom(subContact);
            updatedTagContacts.add(subContactCopy);
        }
        viewHolder.extraLayout.setTag(updatedTagContacts);
    }

    /**
     * Inflates one sub-row. A null sub contact yields a row with no text and no listeners.
     */
    private View bindSubContact(Context context, final NewSpaseConversation.SubContact subContact, final NewSpaseConversation conversation) {
        View subView = LayoutInflater.from(context).inflate(R.layout.lib_im_contact_item_special_base, null);
        ViewHolder childViewHolder = new ViewHolder();
        // This calls the base finder directly, so this class's extra views are never looked up for
        // sub-rows.
        super.baseFindView(context, childViewHolder, subView);
        if (subContact != null) {
            childViewHolder.nameView.setText(subContact.name);
            childViewHolder.timeView.setText(TimeFormatUtil.formatTime(context, subContact.time));
            childViewHolder.contentView.setText(subContact.content);
            childViewHolder.unreadStatusView.setVisibility(subContact.unreadCount > 0 ? View.VISIBLE : View.GONE);
            childViewHolder.unreadCountView.setVisibility(View.GONE);
            childViewHolder.sendFailView.setVisibility(View.GONE);
            ImageOptions.ImageOptionsBuilder optionsBuilder = new ImageOptions.ImageOptionsBuilder();
            int avatarSize = context.getResources().getDimensionPixelOffset(R.dimen.im_recent_chat_avatar);
            optionsBuilder.withWidth(avatarSize).withHeight(avatarSize);
            optionsBuilder.withCacheOnDisk(true).withImageUrl(subContact.avatarUrl).withLoadingResId(R.drawable.lib_im_group_head_icon);
            ImageOptions options = optionsBuilder.build();
            IMLoadImageUtil.getImageLoader().display(childViewHolder.photoView, options, null);
            childViewHolder.itemView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            subView.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The local unread count is cleared before routing to the group chat. The dot
                    // updates on the next bind.
                    subContact.unreadCount = 0;
                    Map<String, String> params = new HashMap<>();
                    params.put("groupId", subContact.groupId);
                    RouteUtils.route(context, RouteUtils.getRouteURL("talk_chat", params));
                }
            }));
            subView.setOnLongClickListener(v -> {
                if (recentItemDialog == null) {
                    recentItemDialog = new RecentDialog(v.getContext());
                }
                recentItemDialog.hideAll();
                // Item 2 matches the cancel-pin branch of the listener below.
                recentItemDialog.setItemShown(2, true);
                recentItemDialog.setExtraTag(subContact.groupId);
                recentItemDialog.refresh();
                // The listener is replaced on every long press so it acts on this sub contact.
                recentItemDialog.setListener(new RecentDialog.ItemClickListener() {
                    /**
                     * Handles picks in the long-press dialog for one sub contact. Position 1 pins at once, 2 asks and
                     * then unpins, and 3 shows a delete confirmation.
                     */
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 1:
                                setGroupTop(subContact.groupId, 1, new ThorCallback<String>() {
                                    @Override
                                    public void onSuccess(ThorStatus thorstatus, String s) {
                                        LogUtil.getLogger().d("group pinned: " + subContact.groupId);
                                    }

                                    // Failure shows the server message as a toast on the application context.
                                    @Override
                                    public void onFailure(ThorException thorexception) {
                                        ToastManager.appDefaultToast(AppUtil.getAppContext(), thorexception.getMessage());
                                    }
                                });
                                break;
                            case 2:
                                // Unpinning is requested only after the user confirms.
                                CommonDialog.newInstance().setTitleText("确认取消置顶吗").setBodyText("该群将回到“超级宠粉群”")
                                        .setLeftButtonText("取消").setCommonButtonText("确认").setCommonListener(view -> {
                                    cancelGroupTop(subContact, conversation);
                                }).showDialog(context);
                                break;
                            case 3:
                                CommonDialog.newInstance().setTitleText("确认要删除该会话吗").setBodyText("删除后仅从列表移除，不删除消息内容")
                                        .setLeftButtonText("取消").setCommonButtonText("删除").setCommonButtonTextColor(Color.parseColor("#ff1f50"))
                                        .setCommonListener(view -> {
                                            //ignore
                                        }).showDialog(context);
                                break;
                        }
                        // The options dialog closes for every position, including ones with no case. Any
                        // confirmation dialog is shown on its own.
                        recentItemDialog.dismiss();
                    }
                });
                recentItemDialog.show();
                return false;
            });
        }
        return subView;
    }

    @Override
    public void baseFindView(Context context, ViewHolder holder, View contentView) {
        super.baseFindView(context, holder, contentView);
        // These can be null in layouts that lack the ids. bindSubViewHolder returns early when
        // extraLayout is null.
        holder.extraLayout = (LinearLayout) contentView.findViewById(R.id.im_new_space_sub_contact_layout);
        holder.extraViewOne = contentView.findViewById(R.id.rly_im_message_container);
        holder.extraViewTwo = contentView.findViewById(R.id.lib_im_recent_decoration);
    }

    /**
     * 进入聊天列表界面
     */
    @Override
    public void onItemClick(Context context, IMConversation contact) {
        // Rows with no participant ignore clicks.
        if (contact == null || contact.mParticipant == null) {
            return;
        }
        if (contact instanceof NewSpaseConversation) {
            NewSpaseConversation conversation = (NewSpaseConversation) contact;
            // Records the clear time and resets the refresh counters before opening the chat list.
            conversation.setClearTime(System.currentTimeMillis());
            conversation.setNeedRefresh(0, 0);
        }
        RouteUtils.route(context, RouteUtils.getRouteURL("talk_list"));
    }

    /**
     * Callback for unpinning a sub group. It keeps the parent conversation so it can be refreshed
     * after success.
     */
    private void cancelGroupTop(final NewSpaseConversation.SubContact subContact, final NewSpaseConversation conversation) {
        setGroupTop(subContact.groupId, 0, new ThorCallback<String>() {
            @Override
            public void onSuccess(ThorStatus thorstatus, String s) {
                // The refresh counters are reset before checkAndUpdate runs. Its listener then broadcasts
                // the conversation change so the list redraws.
                conversation.setNeedRefresh(0, 0);
                conversation.checkAndUpdate(new NewSpaseConversation.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        IMConversationManager.notifyConversationChange();
                    }
                });
            }

            @Override
            public void onFailure(ThorException thorexception) {
                // Failure shows the server message as a toast.
                ToastManager.appDefaultToast(AppUtil.getAppContext(), thorexception.getMessage());
            }
        });
    }

    /**
     * A mode of 1 pins the group and 0 unpins it. The result goes to callback.
     */
    public void setGroupTop(String groupId, int mode, ThorCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("topGroup", mode);
        params.put("groupId", groupId); //群 ID
        ((AresService) ThorManager.getInstance().getService(AresService.class)).setGroupTop(params, callback);
    }
}
