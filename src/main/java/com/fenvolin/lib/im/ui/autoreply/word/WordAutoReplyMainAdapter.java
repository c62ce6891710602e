/*
 * Renders keyword auto-reply rules as rows showing the keywords, the group name and a reply
 * summary, each row with edit and delete controls. Each WordHolder sends EDIT_KEY or DEL_KEY
 * through sendMessage. The handler installed in the constructor turns that into onEditClick or
 * onDeleteClick on the listener given to setItemControlListener, passing along the int it
 * receives. WordHolderCreator makes every row a WordHolder.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class WordAutoReplyMainAdapter extends AbsAdapter<WordRule> {
    /**
     * Keys that tell the message handler which control was tapped; the handler compares them with
     * equals.
     */
    public static final String EDIT_KEY = "edit_key";
    public static final String DEL_KEY = "del_key";

    public interface OnItemControlListener {
        void onEditClick(int position);

        void onDeleteClick(int position);
    }

    private OnItemControlListener itemSelectListener;

    public WordAutoReplyMainAdapter(Context context, ViewHolderCreator<WordRule> viewHolderCreator, List<WordRule> list) {
        super(context, viewHolderCreator, list);
        // Messages with any other key, or that arrive before a listener is set, are dropped.
        mMessageHandler = (value, obj, holder, bundle) -> {
            if (value.equals(DEL_KEY)) {//删除
                if (itemSelectListener != null)
                    itemSelectListener.onDeleteClick(obj);
            } else if (value.equals(EDIT_KEY)) {//编辑
                if (itemSelectListener != null)
                    itemSelectListener.onEditClick(obj);
            }
        };
    }

    public void setItemControlListener(OnItemControlListener listener) {
        this.itemSelectListener = listener;
    }

    public static class WordHolder extends ItemViewHolder<WordRule> {
        TextView titleTV;
        TextView groupTV;
        TextView descTV;
        View editRL;
        View deleteRL;

        public WordHolder(Context context, RecyclerView recyclerView) {
            super(context, recyclerView, R.layout.lib_im_word_auto_reply_item);
        }

        @Override
        protected void onBindViewHolder(int position, WordRule rule) {
            // Each keyword is followed by a semicolon; for example, keywords "hi" and "price" give
            // "关键词:hi;price;".
            StringBuilder keywordBuilder = new StringBuilder("关键词:");
            for (WordRule.WordRuleSub item : rule.ruleList) {
                keywordBuilder.append(item.keyword).append(";");
            }
            titleTV.setText(keywordBuilder.toString());
            groupTV.setText(rule.groupName);
            // Text and image are each optional. Text "ok" plus an image gives "回复内容:ok;[图片]", and
            // neither leaves only the prefix.
            StringBuilder replyBuilder = new StringBuilder("回复内容:");
            if (!TextUtils.isEmpty(rule.text)) {
                replyBuilder.append(rule.text).append(";");
            }
            if (!TextUtils.isEmpty(rule.img)) {
                replyBuilder.append("[图片]");
            }
            descTV.setText(replyBuilder);
            // Both listeners are attached again on every bind and send only their key, with a null
            // payload.
            editRL.setOnClickListener(view -> sendMessage(EDIT_KEY, null));
            deleteRL.setOnClickListener(view -> sendMessage(DEL_KEY, null));
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = itemView.findViewById(R.id.imWordAutoReplyItemTitleTV);
            groupTV = itemView.findViewById(R.id.imWordAutoReplyItemGroupTV);
            descTV = itemView.findViewById(R.id.imWordAutoReplyItemDescTV);
            editRL = itemView.findViewById(R.id.imWordAutoReplyItemControlEditIV);
            deleteRL = itemView.findViewById(R.id.imWordAutoReplyItemControlDelIV);

        }
    }

    public static class WordHolderCreator implements ViewHolderCreator<WordRule> {

        @Override
        public Class<? extends ItemViewHolder<WordRule>> getItemViewHolder(int viewType) {
            return WordHolder.class;
        }

        @Override
        public int getItemViewType(int position, WordRule obj) {
            // Every row uses the single view type 0, so getItemViewHolder always returns
            // WordHolder.
            return 0;
        }
    }
}
