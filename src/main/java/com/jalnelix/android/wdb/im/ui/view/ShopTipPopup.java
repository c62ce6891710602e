/*
 * A non-focusable tip popup, shown beside an anchor view, that closes itself five seconds after it
 * appears. When the timer fires it saves false under "SP_KEY_SHOW_SHOP_TIP" and then dismisses the
 * popup. Any earlier dismiss cancels and drops the timer, so the flag is not written then.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.view.View;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.ui.view.popup.BasePopup;

public class ShopTipPopup extends BasePopup<ShopTipPopup> {
    public static ShopTipPopup create(Context context) {
        return new ShopTipPopup(context);
    }

    View tipsView;

    /**
     * 延时关闭提示，并记录不再展示
     */
    Runnable hideTask;

    public ShopTipPopup(Context context) {
        setContext(context);
        setFocusable(false);

        // Saves the flag first, then dismisses only if the popup is still showing; exceptions are
        // printed, not thrown.
        hideTask = new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtil.saveBoolean(AppUtil.getAppContext(), "SP_KEY_SHOW_SHOP_TIP", false);
                    if (isShowing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.wdb_im_pop_tips);
        setOutsideTouchable(true);
        setBackgroundDimEnable(false);
    }

    @Override
    protected void initViews(View contentView, ShopTipPopup popup) {
        tipsView = contentView.findViewById(R.id.ll_tips);
    }

    @Override
    public void showAtAnchorView(View anchorView, int windowShowType, int offsetX, int offsetY, int xGravity) {
        // Without a context nothing is shown and no timer starts.
        if (getContext() == null) {
            return;
        }
        try {
            super.showAtAnchorView(anchorView, windowShowType, offsetX, offsetY, xGravity);
            if (hideTask != null) {
                // The timer is posted only while hideTask exists; after a dismiss it is null, so
                // showing the popup again schedules no auto-close.
                getContentView().postDelayed(hideTask, 5 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing and nulling the task stops the timer firing later. When the task itself calls
        // dismiss, this block runs during its run.
        if (hideTask != null) {
            getContentView().removeCallbacks(hideTask);
            hideTask = null;
        }
    }
}
