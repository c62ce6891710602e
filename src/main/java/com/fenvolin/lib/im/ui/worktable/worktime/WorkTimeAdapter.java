package com.fenvolin.lib.im.ui.worktable.worktime;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean;
import com.fenvolin.lib.im.util.others.DensityUtil;

import java.util.ArrayList;

/**
 * The cells of a work-time table row: first online, last offline, online, busy and offline
 * durations of each record, side by side.
 */
public class WorkTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int COLUMNS = 5;
    private final Context mContext;
    private final ArrayList<WorkTimeBean> mDataList;

    public WorkTimeAdapter(Context context, ArrayList<WorkTimeBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dip2px(mContext, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WorkTimeBean bean = mDataList.get(position / COLUMNS);
        String[] values = {bean.firstOnlineTime, bean.lastOfflineTime, bean.onlineDuration, bean.busyDuration, bean.offlineDuration};
        ((TextView) holder.itemView).setText(values[position % COLUMNS]);
    }

    @Override
    public int getItemCount() {
        return mDataList.size() * COLUMNS;
    }
}
