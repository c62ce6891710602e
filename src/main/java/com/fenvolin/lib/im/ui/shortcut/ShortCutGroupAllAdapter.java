/*
 * Lists ShortCutGroup names in a RecyclerView and marks the row whose position equals
 * mCurrentIndex as selected. Because mCurrentIndex is static, every instance of this adapter and
 * every holder share one value. setCurrentIndex only stores the index, so rows already bound keep
 * their old state until they are bound again.
 */
package com.fenvolin.lib.im.ui.shortcut;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.shortcut.ShortCutGroup;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class ShortCutGroupAllAdapter extends AbsAdapter<ShortCutGroup> {
    /**
     * Starts at 0, so the first group is marked until another index is set.
     */
    public static int mCurrentIndex = 0;

    public ShortCutGroupAllAdapter(Context context, ViewHolderCreator<ShortCutGroup> creator, List<ShortCutGroup> dataList) {
        super(context, creator, dataList);
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    public static class ShortCutHolderCreator implements ViewHolderCreator<ShortCutGroup> {

        @Override
        public int getItemViewType(int position, @NonNull ShortCutGroup item) {
            // Every group uses the same row layout, so one type covers all positions.
            return 0;
        }

        @NonNull
        @Override
        public Class<? extends ItemViewHolder<ShortCutGroup>> getItemViewHolder(int viewType) {
            return ShortCutHolder.class;
        }
    }

    public static class ShortCutHolder extends ItemViewHolder<ShortCutGroup>{

        TextView nameTV;

        public ShortCutHolder(@NonNull Context context, @NonNull RecyclerView parent) {
            super(context, parent, R.layout.lib_im_shortcut_group_all_item);
        }

        @Override
        protected void onBindViewHolder(int position, @NonNull ShortCutGroup item) {
            nameTV.setText(item.groupName);
            // With mCurrentIndex 2, only position 2 gets true; the else branch is needed because a
            // recycled holder could still carry true from an earlier row.
            if(mCurrentIndex == position) {
                nameTV.setSelected(true);
            } else {
                nameTV.setSelected(false);
            }
        }

        @Override
        protected void onViewCreated(@NonNull View rootView) {
            // Only the name view is looked up, since binding touches nothing else.
            nameTV = rootView.findViewById(R.id.im_id_shortcut_group_name_tv);
        }
    }



}
