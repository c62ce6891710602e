/*
 * Shows a list of OverstockCustomerBean items in a RecyclerView, each row giving the item's name
 * as text and its isSelected flag as the selected state of an image. The creator reports one view
 * type for every position and maps it to OverstockCustomerHolder. The holder finds its two views
 * in onViewCreated and onBindViewHolder writes into them, so those lookups must have run before
 * any bind.
 */
package com.fenvolin.lib.im.ui.setting.overstock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;

import java.util.List;

public class OverstockCustomerListAdapter extends AbsAdapter<OverstockCustomerBean> {
    public OverstockCustomerListAdapter(Context context, ViewHolderCreator<OverstockCustomerBean> creator, List<OverstockCustomerBean> dataList) {
        super(context, creator, dataList);
    }

    public static class OverstockCustomerHolderCreator implements ViewHolderCreator<OverstockCustomerBean> {
        @Override
        public int getItemViewType(int position, @NonNull OverstockCustomerBean item) {
            // Only one row layout exists, so the type ignores both position and item.
            return 0;
        }

        @NonNull
        @Override
        public Class<? extends ItemViewHolder<OverstockCustomerBean>> getItemViewHolder(int viewType) {
            return OverstockCustomerHolder.class;
        }
    }

    public static class OverstockCustomerHolder extends ItemViewHolder<OverstockCustomerBean>{
        Context mContext;
        ImageView imIdOverstockCustomerItemIV;
        TextView imIdOverstockCustomerItemTV;

        public OverstockCustomerHolder(@NonNull Context context, @NonNull RecyclerView parent) {
            // The layout passed here must contain both ids looked up in onViewCreated, or
            // findViewById returns null and binding throws.
            super(context, parent, R.layout.lib_im_msg_overstock_customer_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, @NonNull OverstockCustomerBean item) {
            imIdOverstockCustomerItemTV.setText(item.name);
            // Only the view's selected flag changes here; how a selected row looks depends on the
            // image's state-dependent resources.
            imIdOverstockCustomerItemIV.setSelected(item.isSelected);
        }

        @Override
        protected void onViewCreated(@NonNull View rootView) {
            imIdOverstockCustomerItemIV = rootView.findViewById(R.id.imIdOverstockCustomerItemIV);
            imIdOverstockCustomerItemTV = rootView.findViewById(R.id.imIdOverstockCustomerItemTV);
        }
    }



}
