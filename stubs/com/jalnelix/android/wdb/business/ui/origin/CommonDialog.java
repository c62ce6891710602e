// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): a confirm dialog with
// title, body, a left (cancel) button and a main button whose listener runs after the dialog closes.
package com.jalnelix.android.wdb.business.ui.origin;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class CommonDialog {
    private String mTitle;
    private String mBody;
    private String mLeftText;
    private String mCommonText;
    private Integer mCommonTextColor;
    private View.OnClickListener mCommonListener;

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setBodyText(String body) {
        mBody = body;
        return this;
    }

    public CommonDialog setLeftButtonText(String text) {
        mLeftText = text;
        return this;
    }

    public CommonDialog setCommonButtonText(String text) {
        mCommonText = text;
        return this;
    }

    public CommonDialog setCommonButtonTextColor(int color) {
        mCommonTextColor = color;
        return this;
    }

    public CommonDialog setCommonListener(View.OnClickListener listener) {
        mCommonListener = listener;
        return this;
    }

    public void showDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(mTitle)
                .setMessage(mBody)
                .setNegativeButton(mLeftText, null)
                .setPositiveButton(mCommonText, null)
                .create();
        dialog.show();
        Button common = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (mCommonTextColor != null) {
            common.setTextColor(mCommonTextColor);
        }
        common.setOnClickListener(v -> {
            dialog.dismiss();
            if (mCommonListener != null) {
                mCommonListener.onClick(v);
            }
        });
    }
}
