// Stand-in for the maker's share library (com.qualator.share): the share panel, a list of share targets; the
// tapped target goes to the listener.
package com.qualator.share.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

    public interface OnShareListener {
        void onShare(ShareItem item);
    }

    public static class ShareItem {
        public final int type;
        public final String title;

        ShareItem(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }

    private final Context mContext;
    private final List<ShareItem> mItems = new ArrayList<>();
    private final OnShareListener mListener;

    /** 1 chat friend, 2 moments, 3 QQ, 7 copy link. */
    public static ShareItem getShareItem(int type) {
        switch (type) {
            case 1:
                return new ShareItem(type, "微信好友");
            case 2:
                return new ShareItem(type, "朋友圈");
            case 3:
                return new ShareItem(type, "QQ");
            case 7:
                return new ShareItem(type, "复制链接");
            default:
                return null;
        }
    }

    public ShareDialog(Context context, ShareItem[] items, OnShareListener listener) {
        mContext = context;
        for (ShareItem item : items) {
            if (item != null) {
                mItems.add(item);
            }
        }
        mListener = listener;
    }

    public void show() {
        String[] titles = new String[mItems.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = mItems.get(i).title;
        }
        new AlertDialog.Builder(mContext)
                .setItems(titles, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onShare(mItems.get(which));
                    }
                })
                .show();
    }
}
