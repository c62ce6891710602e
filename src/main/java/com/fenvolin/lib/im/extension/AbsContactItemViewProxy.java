/*
 * Adapts a contact-list row for a RecyclerView. onCreateViewHolder wraps the supplied child view
 * in a private holder, whose constructor calls bindViewHolder once and keeps the object it
 * returns. onBindViewHolder later passes that stored object and the conversation to handleContact.
 * Subclasses therefore fill rows by overriding bindViewHolder and handleContact as a pair.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;

public abstract class AbsContactItemViewProxy {
    public final View newView(Context context, ViewGroup viewGroup){
        return CreateView(context, viewGroup);
    }

    /**
     * The default returns null, so newView yields null unless a subclass overrides this.
     */
    protected View CreateView(Context context, ViewGroup viewGroup){
        return null;
    }

    protected Object bindViewHolder(Context context,View view){
        return null;
    }

    protected void handleContact(Context context, Object holder, IMConversation conversation){

    }

    @Deprecated
    public final void bindView(Context context, IMConversation conversation, View view){
        // Reads the holder object from the view's tag, so this route expects the caller to have
        // stored it there.
        handleContact(context, view.getTag(), conversation);
    }

    /**
     * 获取父View根据view type创建一个ViewHolder
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View childView, int viewType) {
        return new ContactViewHolder(parent.getContext(), childView);
    }

    /**
     * 绑定view holder及contact对象
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, IMConversation conversation, int position) {
        // Holders that were not created by onCreateViewHolder here are skipped without any
        // binding.
        if(viewHolder instanceof ContactViewHolder){
            ContactViewHolder contactHolder = (ContactViewHolder) viewHolder;
            handleContact(viewHolder.itemView.getContext(), contactHolder.getViewHolder(), conversation);
        }
    }

    public abstract void onItemClick(Context context, IMConversation conversation);

    /**
     * ViewType固定使用联系人类型
     */
    public int getItemViewType(IMConversation conversation) {
        // The view type is the participant's contact type, so mParticipant must be non-null.
        return conversation.mParticipant.getContactType();
    }

    /**
     * 是否是跨列展示模式
     */
    public boolean isFullSpan(int position, IMConversation conversation){
        return true;
    }

    /**
     * 当面板用于通知显示时，标题是否隐藏；
     * @return 默认不隐藏标题
     */
    public boolean notificationHideTitle(){
        return false;
    }

    /**
     * 联系人ViewHolder
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private Object viewHolder;
        ContactViewHolder(Context context, View itemView) {
            super(itemView);
            viewHolder = bindViewHolder(context, itemView);
        }
        public Object getViewHolder() {
            return viewHolder;
        }
    }
}
