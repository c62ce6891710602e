package com.fenvolin.lib.im.ui.costomview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Action dialog for a recent conversation entry. Each row reports its key constant to the
 * listener; the dialog itself is not dismissed on click.
 */
public class RecentItemDialog extends Dialog {

    /**
     * Each key names both a row view and that row's DialogBean in the data map.
     */
    public static final int TOP_KEY = 1;
    public static final int UNTOP_KEY = 2;
    public static final int DELETE_KEY = 3;
    public static final int TAG_UNREAD_KEY = 4;
    public static final int CLOCE_NOTIFY_KEY = 11;
    public static final int OPEN_NOTIFY_KEY = 12;

    private TextView topView;
    private TextView unTopView;
    private TextView deleteView;
    private TextView tagUnread;
    private TextView closeNotifyView;
    private TextView openNotifyView;


    private Map<Integer, DialogBean> mDataMap;
    private OnDialogItemClickListener mClickListener;

    public RecentItemDialog(Context context) {
        super(context, R.style.lib_im_default_dialog);
        setContentView(R.layout.lib_im_layout_recent_click_item);
        topView = findViewById(R.id.im_id_recent_item_top);
        unTopView = findViewById(R.id.im_id_recent_item_untop);
        deleteView = findViewById(R.id.im_id_recent_item_delete);
        tagUnread = findViewById(R.id.im_id_recent_item_tagunread);
        closeNotifyView = findViewById(R.id.im_id_recent_item_close_notify);
        openNotifyView = findViewById(R.id.im_id_recent_item_open_notify);
        init();
    }

    private void init() {
        registerListener();
        mDataMap = buildDatas();
    }

    private void registerListener() {
        configClick(topView, TOP_KEY);
        configClick(unTopView, UNTOP_KEY);
        configClick(tagUnread, TAG_UNREAD_KEY);
        configClick(deleteView, DELETE_KEY);
        configClick(closeNotifyView, CLOCE_NOTIFY_KEY);
        configClick(openNotifyView, OPEN_NOTIFY_KEY);
    }

    /**
     * The type is captured per row. A click with no listener set does nothing.
     */
    private void configClick(View view, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(type);
                }
            }
        });
    }

    /**
     * Null data leaves the rows unchanged. Otherwise data must hold a bean for all six keys, or a
     * NullPointerException is thrown.
     */
    public void updateView(Map<Integer, DialogBean> data) {
        if (data == null) {
            return;
        }
        topView.setVisibility(data.get(TOP_KEY).isShow ? View.VISIBLE : View.GONE);
        unTopView.setVisibility(data.get(UNTOP_KEY).isShow ? View.VISIBLE : View.GONE);
        deleteView.setVisibility(data.get(DELETE_KEY).isShow ? View.VISIBLE : View.GONE);
        tagUnread.setVisibility(data.get(TAG_UNREAD_KEY).isShow ? View.VISIBLE : View.GONE);
        closeNotifyView.setVisibility(data.get(CLOCE_NOTIFY_KEY).isShow ? View.VISIBLE : View.GONE);
        openNotifyView.setVisibility(data.get(OPEN_NOTIFY_KEY).isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the live map. Callers set isShow on its beans and pass it back to updateView.
     */
    public Map<Integer, DialogBean> getDatas() {
        if (mDataMap == null) {
            mDataMap = buildDatas();
        }
        return mDataMap;
    }

    /**
     * Sets every flag to false so the caller can switch on just the rows it needs. Views only
     * change on the next updateView.
     */
    public void clearShowFlag() {
        Set<Integer> keys = getDatas().keySet();
        for (Integer key : keys) {
            mDataMap.get(key).isShow = false;
        }
    }

    /**
     * Every bean starts with isShow false.
     */
    private Map<Integer, DialogBean> buildDatas() {
        Map<Integer, DialogBean> result = new HashMap<>();
        result.put(TOP_KEY, new DialogBean(TOP_KEY, "置顶"));
        result.put(UNTOP_KEY, new DialogBean(UNTOP_KEY, "取消置顶"));
        result.put(DELETE_KEY, new DialogBean(DELETE_KEY, "标为未读"));
        result.put(TAG_UNREAD_KEY, new DialogBean(TAG_UNREAD_KEY, "删除"));
        result.put(CLOCE_NOTIFY_KEY, new DialogBean(CLOCE_NOTIFY_KEY, "关闭通知提醒"));
        result.put(OPEN_NOTIFY_KEY, new DialogBean(OPEN_NOTIFY_KEY, "开启通知提醒"));
        return result;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(int type);
    }

    public static class DialogBean {
        public boolean isShow = false;
        public String value;
        public int type;

        public DialogBean(int type, String value) {
            this.type = type;
            this.value = value;
        }
    }
}
