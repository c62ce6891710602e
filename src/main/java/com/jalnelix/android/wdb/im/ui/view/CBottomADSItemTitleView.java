/*
 * Renders the heading row of the bottom recommendation section in the contact list. The row is a
 * fixed layout that binds no data and ignores taps.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.jalnelix.android.wdb.im.R;

/**
 * 底部广告-title
 */
public class CBottomADSItemTitleView extends AbsContactItemViewProxy {

    public static final class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns true for every conversation, so the heading takes the whole row even when the list
     * lays items out in several columns.
     */
    @Override
    public boolean isFullSpan(int mainViewType, IMConversation concVersation) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, View convertView, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params are
        // applied while the RecyclerView still does the attaching.
        return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wdb_im_item_guess_like_title, viewGroup, false));

    }

    /**
     * Nothing to bind, because the heading layout shows static content only.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, IMConversation concVersation, int position) {

    }

    @Override
    public void onItemClick(Context context, IMConversation concVersation) {

    }
}
