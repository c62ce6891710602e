/*
 * Renders bottom recommendation cards in the contact list with the shared RecommendV1ViewHolder,
 * reading each card's RecommendItemModel from an IMGUFConversation. getItemViewType reports
 * entries without an item id under a separate title type instead of the base type, so those
 * entries are not given a card holder.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.jalnelix.android.wdb.business.common.recommend.holder.RecommendV1ViewHolder;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;

/**
 * 底部广告-列表
 */
public class CBottomADSItemView extends AbsContactItemViewProxy {

    /**
     * View type returned for entries whose item id is empty.
     */
    public static final int TITLE_VIEW_TYPE = 9899;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, View convertView, int viewType) {
        return new RecommendV1ViewHolder(viewGroup, LayoutInflater.from(viewGroup.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, IMConversation concVersation, int position) {
        // Binds only holders this proxy created. A holder of another type is left untouched.
        if (viewHolder instanceof RecommendV1ViewHolder) {
            ((RecommendV1ViewHolder) viewHolder).setData(getItemData(concVersation), true);
        }
    }

    @Override
    public int getItemViewType(IMConversation concVersation) {
        if (isTitleData(concVersation)) {
            return TITLE_VIEW_TYPE;
        }
        return super.getItemViewType(concVersation);
    }

    /**
     * Null and empty item ids both count as title entries.
     */
    private boolean isTitleData(IMConversation concVersation) {
        return TextUtils.isEmpty(getItemData(concVersation).itemId);
    }

    /**
     * The caller must pass an IMGUFConversation whose data is a RecommendItemModel, otherwise
     * these casts throw ClassCastException.
     */
    private RecommendItemModel getItemData(IMConversation concVersation) {
        IMGUFConversation gufConversation = (IMGUFConversation) concVersation;
        return (RecommendItemModel) gufConversation.getData();
    }

    /**
     * Cards are never full-span, so several of them can share a row, unlike the heading.
     */
    @Override
    public boolean isFullSpan(int mainViewType, IMConversation concVersation) {
        return false;
    }

    @Override
    public void onItemClick(Context context, IMConversation concVersation) {
    }
}
