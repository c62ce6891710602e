/*
 * Lists time ranges as filter choices, each row showing a title and a check mark when selected.
 * The creator resolves every row to DataHolder, which copies SubAccountListBean.FilterTime title
 * and isSelect into the filter row layout. The adapter carries no click logic, so the selection
 * shown is whatever isSelect holds at bind time.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class OfflineMsgFilterTimeAdapter extends AbsAdapter<SubAccountListBean.FilterTime> {

    public OfflineMsgFilterTimeAdapter(Context mContext, ViewHolderCreator<SubAccountListBean.FilterTime> viewHolderCreator, List<SubAccountListBean.FilterTime> messages) {
        super(mContext, viewHolderCreator, messages);
    }

    /**
     * Only view type 0 exists, so every position binds through DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<SubAccountListBean.FilterTime> {

        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public int getItemViewType(int position, SubAccountListBean.FilterTime data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<SubAccountListBean.FilterTime>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }
    }

    public static class DataHolder extends ItemViewHolder<SubAccountListBean.FilterTime> {

        public TextView titleTV;
        public ImageView selectCB;

        private Context mContext;
        public DataHolder(Context context, RecyclerView parent) {
            // Uses the filter row layout shared with the account, shop and source adapters, with
            // the same view ids.
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, SubAccountListBean.FilterTime item) {
            titleTV.setText(item.title);
            // Both branches assign a color, so a reused holder cannot keep the selected color of
            // the item it showed before.
            if(item.isSelect){
                titleTV.setTextColor(0xFFF53939);
            }else{
                titleTV.setTextColor(0xFF404040);
            }
            // INVISIBLE hides the check mark while keeping its space in the layout.
            selectCB.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = (ImageView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }
}
