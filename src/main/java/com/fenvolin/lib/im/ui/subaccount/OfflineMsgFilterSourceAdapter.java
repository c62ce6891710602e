/*
 * Lists recent-source entries as filter choices with a title and a check mark for selected ones.
 * The creator always answers DataHolder, which takes IMClientConfManager.RecentSourceItem title
 * and isSelect and applies them to the filter row views. No clicks are handled here, so toggling a
 * source means changing isSelect on the item and rebinding it.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class OfflineMsgFilterSourceAdapter extends AbsAdapter<IMClientConfManager.RecentSourceItem> {

    public OfflineMsgFilterSourceAdapter(Context mContext, ViewHolderCreator<IMClientConfManager.RecentSourceItem> viewHolderCreator, List<IMClientConfManager.RecentSourceItem> messages) {
        super(mContext, viewHolderCreator, messages);
    }

    /**
     * With one view type, getItemViewType always returns 0 and getItemViewHolder returns
     * DataHolder whatever type it is given.
     */
    public static class DataHolderCreator implements ViewHolderCreator<IMClientConfManager.RecentSourceItem> {

        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public int getItemViewType(int position, IMClientConfManager.RecentSourceItem data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<IMClientConfManager.RecentSourceItem>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }
    }

    public static class DataHolder extends ItemViewHolder<IMClientConfManager.RecentSourceItem> {

        public TextView titleTV;
        public ImageView selectCB;

        private Context mContext;
        public DataHolder(Context context, RecyclerView parent) {
            // Inflates the filter row layout that the account, shop and time adapters here also
            // use.
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, IMClientConfManager.RecentSourceItem item) {
            titleTV.setText(item.title);
            // Each branch sets an explicit color so no state carries over when a holder is reused.
            if(item.isSelect){
                titleTV.setTextColor(0xFFF53939);
            }else{
                titleTV.setTextColor(0xFF404040);
            }
            // Unselected rows hide the mark with INVISIBLE, which still takes up its space in the
            // layout.
            selectCB.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = (ImageView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }
}
