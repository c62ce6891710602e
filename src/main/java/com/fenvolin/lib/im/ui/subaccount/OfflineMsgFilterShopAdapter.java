/*
 * Shows chain shops as filter choices, each row giving a shop name and a check mark when selected.
 * The creator returns DataHolder for every position, and DataHolder writes ChainShopBean.shopName
 * and isSelect into the filter row. The adapter adds no click handling; the row's look follows
 * isSelect each time it is bound.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.ChainShopBean;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class OfflineMsgFilterShopAdapter extends AbsAdapter<ChainShopBean> {

    public OfflineMsgFilterShopAdapter(Context mContext, ViewHolderCreator<ChainShopBean> viewHolderCreator, List<ChainShopBean> messages) {
        super(mContext, viewHolderCreator, messages);
    }

    /**
     * A single view type: every position and every type resolve to DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<ChainShopBean> {

        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public int getItemViewType(int position, ChainShopBean data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<ChainShopBean>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }
    }

    public static class DataHolder extends ItemViewHolder<ChainShopBean> {

        public TextView titleTV;
        public ImageView selectCB;

        private Context mContext;
        public DataHolder(Context context, RecyclerView parent) {
            // Same row layout and view ids as the other filter adapters in this package.
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, ChainShopBean item) {
            titleTV.setText(item.shopName);
            // Setting the color in both branches resets rows that are recycled from a selected
            // item.
            if(item.isSelect){
                titleTV.setTextColor(0xFFF53939);
            }else{
                titleTV.setTextColor(0xFF404040);
            }
            // INVISIBLE keeps the check mark's space in the layout, unlike GONE.
            selectCB.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = (ImageView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }
}
