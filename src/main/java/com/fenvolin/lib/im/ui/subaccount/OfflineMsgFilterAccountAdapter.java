/*
 * Shows sub-accounts as filter choices, one title per row with a check mark on the selected ones.
 * DataHolderCreator maps every position to DataHolder, which binds a
 * SubAccountListBean.SubAccountBean to the filter row layout. Selection is read only from
 * item.isSelect at bind time and the adapter handles no clicks itself, so changing the selection
 * means updating isSelect and rebinding the row.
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

public class OfflineMsgFilterAccountAdapter extends AbsAdapter<SubAccountListBean.SubAccountBean> {

    public OfflineMsgFilterAccountAdapter(Context mContext, ViewHolderCreator<SubAccountListBean.SubAccountBean> viewHolderCreator, List<SubAccountListBean.SubAccountBean> messages) {
        super(mContext, viewHolderCreator, messages);
    }

    /**
     * There is one view type, so position and data are ignored and any type maps to DataHolder.
     */
    public static class DataHolderCreator implements ViewHolderCreator<SubAccountListBean.SubAccountBean> {

        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public int getItemViewType(int position, SubAccountListBean.SubAccountBean data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<SubAccountListBean.SubAccountBean>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }
    }

    public static class DataHolder extends ItemViewHolder<SubAccountListBean.SubAccountBean> {

        public TextView titleTV;
        public ImageView selectCB;

        private Context mContext;
        public DataHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_fitler_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, SubAccountListBean.SubAccountBean item) {
            titleTV.setText(item.name);
            // Both branches set a color, so a recycled row never keeps the selected color of an
            // earlier item.
            if(item.isSelect){
                titleTV.setTextColor(0xFFE9071F);
            }else{
                titleTV.setTextColor(0xFF404040);
            }
            // INVISIBLE rather than GONE keeps the check mark's space reserved in the layout when
            // a row is not selected.
            selectCB.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        protected void onViewCreated(View itemView) {
            titleTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_title_tv);
            selectCB = (ImageView) itemView.findViewById(R.id.im_id_sub_account_offline_filter_cb);
        }
    }
}
