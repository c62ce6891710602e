package com.fenvolin.lib.im.ui.costomview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

/**
 * The library's confirm dialog: a message with a positive and a negative button. A button calls
 * its listener and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    private final TextView mContentView;
    private final TextView mPositiveView;
    private final TextView mNegativeView;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lib_im_custom_dialog);
        mContentView = findViewById(R.id.im_tv_custom_dialog_content);
        mPositiveView = findViewById(R.id.im_tv_custom_dialog_positive);
        mNegativeView = findViewById(R.id.im_tv_custom_dialog_negative);
        setPositiveButton(mPositiveView.getText().toString(), null);
        setNegativeButton(mNegativeView.getText().toString(), null);
    }

    public void setMessage(String message) {
        mContentView.setText(message);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(mPositiveView, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        bindButton(mNegativeView, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void hideNegativeButton() {
        mNegativeView.setVisibility(View.GONE);
    }

    private void bindButton(TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(CustomDialog.this, which);
            }
            dismiss();
        });
    }
}
