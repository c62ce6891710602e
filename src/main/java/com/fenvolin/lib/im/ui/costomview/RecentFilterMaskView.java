/*
 * An overlay for choosing any subset of the items in
 * IMClientConfManager.RecentSourceConfig.recentSourceList. showFilter sizes a top spacer, loads
 * that list into a three-column grid and preselects the given items. Tapping a cell toggles it in
 * mSelectList, which the adapter reads when it binds each cell's selected state. Confirm reports
 * the selection, reset reports an empty one and a tap on the mask reports cancel, all through
 * RecentFilterListener, and each of the three hides the overlay. The search area logs a click
 * event and opens another screen.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMInnerActivityManager;
import com.fenvolin.lib.im.util.IMReportManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecentFilterMaskView extends LinearLayout {

    private View mFilterMaskRL;
    private View mFilterMaskTopSpaceLL;
    private View mFilterMaskSearchRL;
    private View mFilterMaskResetTV;
    private View mFilterMaskConfirmTV;
    private RecyclerView mRecyclerView;
    private View mFilterContentRL;
    private RecentFilterListener mFilterListener;
    /**
     * Shared by the item click handler, the adapter's binding and the listener callbacks; contains
     * and remove match items by equals.
     */
    private List<IMClientConfManager.RecentSourceItem> mSelectList = new ArrayList<>();
    private FilterAdapter mAdapter;


    public RecentFilterMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecentFilterMaskView(Context context) {
        this(context, null);
    }

    public RecentFilterMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.lib_im_recent_filter_layout, this);
        mFilterMaskRL = findViewById(R.id.im_id_recent_filter_mask_rl);
        mFilterMaskTopSpaceLL = findViewById(R.id.im_id_recent_filter_mask_top_space_ll);
        mFilterMaskSearchRL = findViewById(R.id.im_id_recent_filter_mask_search_rl);
        mRecyclerView = findViewById(R.id.im_id_recent_filter_recycler_view);
        mFilterMaskResetTV = findViewById(R.id.im_id_recent_filter_reset_tv);
        mFilterMaskConfirmTV = findViewById(R.id.im_id_recent_filter_confirm_tv);
        mFilterContentRL = findViewById(R.id.im_id_recent_filter_content_rl);
        // Logs the click through IMReportManager, then passes 257 to
        // IMInnerActivityManager.startActivity.
        mFilterMaskSearchRL.setOnClickListener(view -> {
            IMReportManager.getInstance().simpleReportWithoutPage(IMReportManager.getInstance().getClickEventID(),
                    "au2a3g.n5aoxzmbekd2uvtrj_l7.bxjflgt5gw.0");
            IMInnerActivityManager.startActivity(getContext(), 257);
        });
        // Even an empty listener makes the content clickable, so it consumes taps that land on it
        // instead of passing them to views underneath.
        mFilterContentRL.setOnClickListener(view -> {
        });
        // The listener is optional; without one the mask still hides.
        mFilterMaskRL.setOnClickListener(view -> {
            if (mFilterListener != null) {
                mFilterListener.onFilterCancel();
            }
            hideFilter();
        });
        // The list is cleared before reporting, so the listener receives an empty selection.
        mFilterMaskResetTV.setOnClickListener(view -> {
            mSelectList.clear();
            if (mFilterListener != null) {
                mFilterListener.onFilterResult(mSelectList);
            }
            hideFilter();
        });
        // Passes mSelectList itself, so a listener that keeps the reference sees later toggles and
        // the clear in showFilter.
        mFilterMaskConfirmTV.setOnClickListener(view -> {
            if (mFilterListener != null) {
                mFilterListener.onFilterResult(mSelectList);
            }
            hideFilter();
        });
        mAdapter = new FilterAdapter(getContext());
        // Toggles membership: a selected item is removed and an unselected one is appended.
        // notifyItemChanged rebinds only that cell, so convert refreshes its selected state.
        mAdapter.setOnRecyclerViewItemClickListener((view, position) -> {
            IMClientConfManager.RecentSourceItem item = (IMClientConfManager.RecentSourceItem) mAdapter.getItem(position);
            if (mSelectList.contains(item)) {
                mSelectList.remove(item);
            } else {
                mSelectList.add(item);
            }
            mAdapter.notifyItemChanged(position);
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new WdGridLayoutManager(getContext(), 3));
    }

    public void showFilter(int topPadding,List<IMClientConfManager.RecentSourceItem> filterList){
        // The cast needs the spacer's parent in the inflated layout to be a RelativeLayout; any
        // other parent throws ClassCastException.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) mFilterMaskTopSpaceLL.getLayoutParams();
        params.height=topPadding;
        mFilterMaskTopSpaceLL.setLayoutParams(params);
        mFilterMaskRL.setVisibility(VISIBLE);
        // The grid always shows the whole configured list; filterList only decides which items
        // start selected.
        mAdapter.setNewData(IMClientConfManager.RecentSourceConfig.recentSourceList);
        mSelectList.clear();
        // Copies the references, so later toggles leave the caller's list unchanged; a null
        // filterList throws NullPointerException here.
        mSelectList.addAll(filterList);
        // The selection is replaced only after setNewData, so this rebinds every cell against the
        // new selection.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only hides the mask; the data and the selection stay until the next showFilter.
     */
    public void hideFilter(){
        mFilterMaskRL.setVisibility(GONE);
    }

    public void setFilterListener(RecentFilterListener filterListener) {
        mFilterListener = filterListener;
    }

    public interface RecentFilterListener {
        void onFilterResult(List<IMClientConfManager.RecentSourceItem> selectedItems);

        void onFilterCancel();
    }

    public class FilterViewHolder extends BaseViewHolder {
        public TextView titleTV;

        public FilterViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.im_id_recent_filter_item_title_tv);
        }
    }

    class FilterAdapter extends BaseQuickAdapter<IMClientConfManager.RecentSourceItem> {
        private LayoutInflater mInflater;

        public FilterAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * parent supplies the layout params, and false leaves attaching the view to RecyclerView.
         */
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.lib_im_recent_filter_item, parent, false);
            return new FilterViewHolder(itemView);
        }

        @Override
        protected void convert(BaseViewHolder holder, IMClientConfManager.RecentSourceItem item, int position) {
            // The cast relies on the holder coming from onCreateDefViewHolder.
            FilterViewHolder h = (FilterViewHolder) holder;
            h.titleTV.setText(item.title);
            // Set on every bind because holders are recycled; skipping it would carry a stale
            // selected flag to another item.
            h.titleTV.setSelected(mSelectList.contains(item));
        }
    }
}
