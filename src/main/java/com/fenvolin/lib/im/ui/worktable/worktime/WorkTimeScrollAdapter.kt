/*
 * Keeps a vertical list of table rows scrolling horizontally in step with one header RecyclerView,
 * which is passed in and drives all of them. Each bound row's horizontal list is registered in
 * recyclerViewList and has its touches sent on to the header. When the header scrolls, it records
 * the first visible position and its left offset, reports them to the OffsetScrollListener, and
 * moves every registered row to the same place. setDataList clears that shared state, while
 * addDataList keeps it.
 */
package com.fenvolin.lib.im.ui.worktable.worktime

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.worktable.WorkTimeBean

/**
 * recyclerView is the header list that drives the rows; its layout manager must be a
 * LinearLayoutManager, since every sync step casts to one.
 */
class WorkTimeScrollAdapter(private val context: Context, private val recyclerView: RecyclerView) :
    RecyclerView.Adapter<WorkTimeScrollAdapter.TableScrollRowViewHolder>() {
    /*数据列表*/
    private val dataList = mutableListOf<WorkTimeBean>()

    /*偏移滚动的recyclerView列表*/
    private val recyclerViewList = mutableListOf<RecyclerView>()

    /*第一个显示的position*/
    private var firstPosition = 0

    /*第一个显示的偏移量*/
    private var firstOffset = 0

    private var scrollListener: OffsetScrollListener? = null

    init {
        //rv的touch事件，忽略惯性滚动
        recyclerView.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                // A finger landing on the header stops any fling still running in the rows, so the
                // rows halt where the header halts.
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_POINTER_DOWN -> {
                    for (rv in recyclerViewList)
                        rv.stopScroll()
                }
            }
            // Returning false leaves the event to the header's own handling, so the header still
            // scrolls.
            false
        }
        /*首行滚动监听，保持联动*/
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val ml = recyclerView.layoutManager as LinearLayoutManager
                // For example, if item 3 is the first visible item and is shifted 40 px left, this
                // records position 3 and offset -40, and every row is moved to (3, -40).
                firstPosition = ml.findFirstVisibleItemPosition()
                val firstView = ml.findViewByPosition(firstPosition)
                // findViewByPosition can return null, for instance with no items; in that case
                // nothing is synced or reported.
                if (firstView != null) {
                    firstOffset = ml.getDecoratedLeft(firstView)
                    scrollListener?.onOffsetChange(firstPosition, firstOffset)
                    for (rv in recyclerViewList) {
                        (rv.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            firstPosition,
                            firstOffset
                        )
                    }
                }
            }
        })
    }

    //刷新列表
    fun setDataList(list: List<WorkTimeBean>) {
        // Resetting before the notify means rows bound for the new data start unshifted.
        this.firstPosition = 0
        this.firstOffset = 0
        this.dataList.clear()
        this.dataList.addAll(list)
        notifyDataSetChanged()
        //列表刷新完成后,header的偏移回调

        recyclerView.post {
            // This runs after the new data is laid out. The listener hears (0, 0), and scrolling
            // the header back to the start fires onScrolled, which moves the rows as well.
            scrollListener?.onOffsetChange(firstPosition, firstOffset)
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                0,
                0
            )
        }

    }

    /**
     * 添加列表
     */
    fun addDataList(list: List<WorkTimeBean>) {
        // Unlike setDataList, the scroll state is kept, so appended rows are bound at the current
        // offset.
        dataList.addAll(list)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TableScrollRowViewHolder {
        return TableScrollRowViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.lib_im_work_table_scroll_row_layout,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TableScrollRowViewHolder, position: Int) {
        val data = dataList[position]
        holder.tableRowNameTV.text = data.ccName
        holder.tableRowRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Each row gets its own horizontal list, fed a one-element list that holds only this bean.
        holder.tableRowRecyclerView.adapter = WorkTimeAdapter(context, arrayListOf(data))
        // Odd positions (1, 3, ...) get the selected state, so the rows alternate.
        holder.itemView.isSelected = position % 2 == 1
        bindRecyclerView(holder.tableRowRecyclerView)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class TableScrollRowViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tableRowNameTV: TextView = itemView.findViewById(R.id.tableRowNameTV)
        var tableRowRecyclerView: RecyclerView = itemView.findViewById(R.id.tableRowRecyclerView)
    }


    /**
     * 绑定偏移和滚动监听
     */
    private fun bindRecyclerView(recyclerView: RecyclerView) {
        // The contains check stops a recycled row list from being registered twice.
        if (!recyclerViewList.contains(recyclerView)) {
            recyclerViewList.add(recyclerView)
        }
        // (0, 0) is where a fresh layout already starts, so a scroll is needed only once the
        // header has moved, e.g. to (2, 0) or (0, -15).
        if (firstPosition > 0 || firstOffset < 0)
            (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                firstPosition,
                firstOffset
            )

        // Touches on a row are fed to the header instead, so dragging any row scrolls the header,
        // whose scroll listener then moves every row.
        recyclerView.setOnTouchListener { _, event ->
            this@WorkTimeScrollAdapter.recyclerView.onTouchEvent(event)
        }

    }


    fun setOffsetScrollListener(listener: OffsetScrollListener) {
        this.scrollListener = listener
    }

    interface OffsetScrollListener {
        /**
         * offset，recyclerView滚动偏移量
         */
        fun onOffsetChange(position: Int, offset: Int)
    }

}
