/*
 * A dialog for a recent-contact entry that offers pin, unpin and delete, keyed 1, 2 and 3. A tap
 * passes its key to the listener. Which rows show comes from a per-key map of RecentDialogBean
 * isShow flags: callers change the flags with setItemShown or hideAll, then call refresh to apply
 * them to the views.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.RecentDialogBean;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 最近联系人条目的操作dialog
 */
public class RecentDialog extends Dialog {
    private TextView topView;
    private TextView untopView;
    private TextView deleteView;
    /**
     * While null, taps are ignored.
     */
    private ItemClickListener listener;
    /**
     * Keyed by the same numbers bindClicks passes to the listener; getItems recreates it if it is
     * null.
     */
    private Map<Integer, RecentDialogBean> items;
    private String extraTag;

    public interface ItemClickListener {
        void onItemSelected(int which);
    }

    public RecentDialog(Context context) {
        super(context, R.style.wdb_im_default_dialog);
        setContentView(R.layout.wdb_im_dialog_recent_item);
        topView = (TextView) findViewById(R.id.tv_recent_item_top);
        untopView = (TextView) findViewById(R.id.tv_recent_item_untop);
        deleteView = (TextView) findViewById(R.id.tv_recent_item_delete);
        setUp();
    }

    private void setUp() {
        bindClicks();
        items = createItems();
    }

    private void bindClicks() {
        bindClick(topView, 1);
        bindClick(untopView, 2);
        bindClick(deleteView, 3);
    }

    /**
     * The type captured here is the map key of the same row, so a listener can feed it straight
     * back to setItemShown.
     */
    private void bindClick(final View view, final int type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(type);
                }
            }
        });
    }

    /**
     * Views change only here; setItemShown and hideAll just edit the flags.
     */
    public void refresh() {
        Map<Integer, RecentDialogBean> items = getItems();
        updateVisibility(topView, items, 1);
        updateVisibility(untopView, items, 2);
        updateVisibility(deleteView, items, 3);
    }

    /**
     * 修改具体条目的**可见性**
     *
     * @param view          具体条目view
     * @param items         总的items
     * @param recentItemKey 总的items中的key
     */
    private void updateVisibility(View view, Map<Integer, RecentDialogBean> items, int recentItemKey) {
        // A missing key or a null map hides the row instead of failing.
        if (items == null || !items.containsKey(recentItemKey)) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(items.get(recentItemKey).isShow ? View.VISIBLE : View.GONE);
    }

    public Map<Integer, RecentDialogBean> getItems() {
        if (items == null) {
            items = createItems();
        }
        return items;
    }

    /**
     * Keys not in the map are ignored, e.g. 4 changes nothing.
     */
    public void setItemShown(int key, boolean shown) {
        Map<Integer, RecentDialogBean> items = getItems();
        if (items != null && items.containsKey(key)) {
            items.get(key).isShow = shown;
        }
    }

    /**
     * Clears every flag, e.g. before showing only chosen rows with setItemShown; refresh is still
     * needed to update the views.
     */
    public void hideAll() {
        for (Integer key : getItems().keySet()) {
            items.get(key).isShow = false;
        }
    }

    private Map<Integer, RecentDialogBean> createItems() {
        Map<Integer, RecentDialogBean> items = new HashMap<>();
        items.put(1, new RecentDialogBean(1, "置顶"));
        items.put(2, new RecentDialogBean(2, "取消置顶"));
        items.put(3, new RecentDialogBean(3, "删除"));
        return items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
