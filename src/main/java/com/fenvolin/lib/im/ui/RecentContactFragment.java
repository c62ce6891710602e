package com.fenvolin.lib.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.WFRequestContactList;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.base.BaseConfig;
import com.fenvolin.lib.im.group.WFRequestGroupDataList;
import com.fenvolin.lib.im.ui.costomview.RecentItemDialog;
import com.fenvolin.lib.im.util.IMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The conversation list: the conversations held in memory (pinned first, then the latest), each
 * drawn and opened by the contact row registered for its contact type, followed by the footer
 * rows ("guess you like"). Argument key_user_relation, when given, keeps only the single chats of
 * that relation (2: the temporary ones); without it, the temporary chats are one folder row. A fold
 * row ends the list while the database holds more conversations than memory; its tap loads them.
 * It refreshes whenever the conversations or the recent contacts change.
 */
public class RecentContactFragment extends IMFragment {

    private static final int SPAN_COUNT = 2;

    private int mUserRelation;
    private RecyclerView mRecyclerView;
    private final List<IMConversation> mConversations = new ArrayList<>();
    private final List<IMGUFConversation> mFooterConversations = new ArrayList<>();
    private final ConversationAdapter mAdapter = new ConversationAdapter();
    private boolean mFooterHasMore;
    private final IMConversation mTempFolder = new IMConversation(virtualContact(IMConversation.TEMP_CONTACT_UID, BaseConfig.CONTACT_TYPE_TEMP, "临时会话"), 0) {};
    private final IMConversation mFoldRow = new IMConversation(virtualContact(0, BaseConfig.CONTACT_TYPE_FOLD, null), 0) {};

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(context).equals(intent.getAction())) {
                loadMoreFromDb();
            } else {
                refresh();
            }
        }
    };

    private static IMContact virtualContact(long uid, int contactType, String name) {
        IMContact contact = new IMContact(uid);
        contact.mName = name;
        contact.setContactType(contactType);
        return contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserRelation = getArguments() == null ? 0 : getArguments().getInt("key_user_relation", 0);
    }

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_msglist_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.im_id_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                IMConversation conversation = mAdapter.getItem(position);
                return ExtensionConfigManager.getInstance().getContactItemViewProxy(mAdapter.getItemViewType(position))
                        .isFullSpan(position, conversation) ? SPAN_COUNT : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        IntentFilter filter = new IntentFilter(IMUtils.ActionUtil.getRefreshRecentAction(getActivity()));
        filter.addAction(IMUtils.ActionUtil.getLoadHistoryContactAction(getActivity()));
        filter.addAction(IMUtils.ActionUtil.getFoldContactLoadAllBroadcastAction(getActivity()));
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mRefreshReceiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mRefreshReceiver);
    }

    /** The conversations the list shows now (without the footer). */
    public List<IMConversation> getConversations() {
        return mConversations;
    }

    public List<IMGUFConversation> getFooterConversations() {
        return mFooterConversations;
    }

    /** Appends recommended items under the conversations, one footer row each. */
    public void addFooterData(List<?> items) {
        for (Object item : items) {
            int index = mFooterConversations.size();
            mFooterConversations.add(new IMGUFConversation(-1 - index, item, index));
        }
        refresh();
    }

    public void loadMoreComplete(boolean hasMore) {
        mFooterHasMore = hasMore;
    }

    public void refresh() {
        if (mRecyclerView == null) {
            return;
        }
        List<IMConversation> all = IMConversationManager.getAllConversation();
        IMConversationManager.sort(all);
        mConversations.clear();
        mTempFolder.mRecentContact.mUnreadCount = 0;
        for (IMConversation conversation : all) {
            if (conversation.mParticipant == null
                    || ExtensionConfigManager.getInstance().isContactHide(conversation.mParticipant.getContactType())) {
                continue;
            }
            boolean single = conversation.mChatType == 0 && conversation.mParticipant.getContactType() == BaseConfig.CONTACT_TYPE_NORMAL;
            if (mUserRelation == 0 && single && conversation.getRelationType() == 2) {
                // the folder row stands where the newest temporary chat would
                if (!mConversations.contains(mTempFolder)) {
                    mTempFolder.mRecentContact.mRcLastMessage = conversation.getLastMsg();
                    mConversations.add(mTempFolder);
                }
                mTempFolder.mRecentContact.mUnreadCount += conversation.getUnreadCount();
            } else if (mUserRelation == 0 || (single && conversation.getRelationType() == mUserRelation)) {
                mConversations.add(conversation);
            }
        }
        if (hasMoreInDb()) {
            mConversations.add(mFoldRow);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** The relations this list shows: all, or the one of key_user_relation. */
    private boolean shows(int relation) {
        return mUserRelation == 0 || relation == mUserRelation;
    }

    private boolean hasMoreInDb() {
        for (int relation = 0; relation <= 2; relation++) {
            if (shows(relation) && WFRequestContactList.getInstance().hasMoreConversation(relation)) {
                return true;
            }
        }
        return false;
    }

    /** The fold row's tap: the next stored conversations come into memory, and the list refreshes. */
    private void loadMoreFromDb() {
        Set<Long> loaded = IMConversationManager.getAllConvesationKey();
        for (int relation = 0; relation <= 2; relation++) {
            if (shows(relation)) {
                WFRequestContactList.loadMoreConversationsFromDb(0, relation, loaded, null);
            }
        }
        if (shows(1)) {
            WFRequestGroupDataList.loadMoreConversationsFromDb(loaded, null);
        }
    }

    /** Long press on a single chat: pin or unpin it, or delete it, here and on the server. */
    private boolean showItemMenu(Context context, IMConversation conversation) {
        final long uid = conversation.mParticipant.mId;
        final RecentItemDialog dialog = new RecentItemDialog(context);
        dialog.clearShowFlag();
        Map<Integer, RecentItemDialog.DialogBean> items = dialog.getDatas();
        items.get(conversation.getTopStatus() == 1 ? RecentItemDialog.UNTOP_KEY : RecentItemDialog.TOP_KEY).isShow = true;
        items.get(RecentItemDialog.DELETE_KEY).isShow = true;
        dialog.updateView(items);
        dialog.setOnDialogItemClickListener(type -> {
            dialog.dismiss();
            if (type == RecentItemDialog.DELETE_KEY) {
                IMChatManager.getInstance().deleteConversation(uid);
            } else {
                IMChatManager.getInstance().setTopContact(uid, type == RecentItemDialog.TOP_KEY ? 1 : 0);
            }
        });
        dialog.show();
        return true;
    }

    private AbsContactItemViewProxy getProxy(IMConversation conversation) {
        return ExtensionConfigManager.getInstance().getContactItemViewProxy(conversation.mParticipant.getContactType());
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        IMConversation getItem(int position) {
            return position < mConversations.size() ? mConversations.get(position)
                    : mFooterConversations.get(position - mConversations.size());
        }

        @Override
        public int getItemCount() {
            return mConversations.size() + mFooterConversations.size();
        }

        /** The row's own view type (a contact type, or one its row defines, e.g. a title row). */
        @Override
        public int getItemViewType(int position) {
            IMConversation conversation = getItem(position);
            return getProxy(conversation).getItemViewType(conversation);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AbsContactItemViewProxy proxy = ExtensionConfigManager.getInstance().getContactItemViewProxy(viewType);
            return proxy.onCreateViewHolder(parent, proxy.newView(parent.getContext(), parent), viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final IMConversation conversation = getItem(position);
            final AbsContactItemViewProxy proxy = ExtensionConfigManager.getInstance().getContactItemViewProxy(holder.getItemViewType());
            // a row that handles its own click (e.g. a "guess you like" card) sets it while binding
            holder.itemView.setOnClickListener(v -> proxy.onItemClick(v.getContext(), conversation));
            proxy.onBindViewHolder(holder, conversation, position);
            // only real single chats, not the made-up rows (temporary folder, new space, fold, recommendations)
            holder.itemView.setOnLongClickListener(conversation.mChatType != 0
                    || conversation.mParticipant.getContactType() != BaseConfig.CONTACT_TYPE_NORMAL
                    ? null : v -> showItemMenu(v.getContext(), conversation));
        }
    }
}
