/*
 * Binds WordGroup rows for a RecyclerView and forwards each row's edit and delete taps to an
 * OnItemControlListener. Each holder sends a keyed message, and the handler set in the constructor
 * maps DEL_KEY and EDIT_KEY to the listener with that row's position. Rows draw in one of two
 * modes picked by the static isEnableControl: a manage mode with rule counts and edit/delete
 * controls, or a pick mode that marks the row whose groupId equals mCurrentGroupId.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class WordAutoReplyGroupAdapter extends AbsAdapter<WordGroup> {

    /**
     * Static, so it is shared by every adapter instance and every holder; setting it on one
     * adapter changes how rows bind in all of them.
     */
    public static boolean isEnableControl = false;

    /**
     * Static like isEnableControl; it is read only in pick mode to mark the current group.
     */
    public static String mCurrentGroupId = "";

    public static final String DEL_KEY = "del_key";
    public static final String EDIT_KEY = "edit_key";

    private OnItemControlListener itemSelectListener;

    public WordAutoReplyGroupAdapter(Context context, ViewHolderCreator<WordGroup> viewCreator, List<WordGroup> dataList) {
        super(context, viewCreator, dataList);
        mMessageHandler = new MessageHandler<WordGroup>() {
            @Override
            public void handlerMessage(String key, int position, WordGroup s, Bundle data) {
                if(key.equals(DEL_KEY)){
                    if(itemSelectListener!=null){
                        itemSelectListener.onDeleteClick(position);
                    }
                }else if(key.equals(EDIT_KEY)){
                    if(itemSelectListener!=null){
                        itemSelectListener.onEditClick(position);
                    }
                }
            }
        };
    }

    public void setEnableControl(boolean enableControl) {
        isEnableControl = enableControl;
    }

    public void setCurrentGroupId(String currentGroupId) {
        mCurrentGroupId = currentGroupId;
    }

    public void setItemControlListener(OnItemControlListener listener){
        itemSelectListener = listener;
    }

    public static class WordHolder extends ItemViewHolder<WordGroup> {

        TextView nameTV;
        View controlLL;
        View selectedIV;
        View editRL;
        View deleteRL;

        public WordHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_word_auto_reply_group_control_item);
        }

        @Override
        protected void onViewCreated(View itemView) {
            nameTV = itemView.findViewById(R.id.imWordAutoReplyGroupNameTV);
            selectedIV = itemView.findViewById(R.id.imWordAutoReplyControlSelectIV);
            controlLL = itemView.findViewById(R.id.imWordAutoReplyControlLL);
            editRL = itemView.findViewById(R.id.imWordAutoReplyControlEditIV);
            deleteRL = itemView.findViewById(R.id.imWordAutoReplyControlDeleteIV);
        }

        @Override
        protected void onBindViewHolder(int position, WordGroup wordGroup) {
            String groupName = wordGroup.groupName;
            // In manage mode the rule count is added in full-width brackets, for example name "常用"
            // with ruleCount 3 shows "常用（3）".
            String title = isEnableControl?groupName+"（"+wordGroup.ruleCount+"）":groupName;
            nameTV.setText(title);
            if(isEnableControl){
                // Only groups with groupType 2 show edit and delete controls; other groups stay
                // read-only.
                controlLL.setVisibility(wordGroup.groupType==2?View.VISIBLE:View.GONE);
                selectedIV.setVisibility(View.GONE);
            }else {
                controlLL.setVisibility(View.GONE);
                if(mCurrentGroupId.equals(wordGroup.groupId)){
                    selectedIV.setVisibility(View.VISIBLE);
                }else {
                    selectedIV.setVisibility(View.GONE);
                }
            }
            // The listeners are set again on each bind, so a reused view sends messages for the
            // row it now shows.
            editRL.setOnClickListener(v -> sendMessage(EDIT_KEY,null));
            deleteRL.setOnClickListener(v -> sendMessage(DEL_KEY,null));
        }
    }

    public static class WordHolderCreator implements ViewHolderCreator<WordGroup> {

        @Override
        public Class<? extends ItemViewHolder<WordGroup>> getItemViewHolder(int viewType) {
            return WordHolder.class;
        }

        @Override
        public int getItemViewType(int position, WordGroup n) {
            // All rows use a single view type, so WordHolder is used for every position.
            return 0;
        }
    }

    public interface OnItemControlListener{
        void onEditClick(int position);
        void onDeleteClick(int position);
    }
}
