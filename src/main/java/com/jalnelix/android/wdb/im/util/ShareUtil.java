/*
 * Opens a share dialog with three fixed share targets, plus a fourth when needCope is true.
 */
package com.jalnelix.android.wdb.im.util;

import android.content.Context;

import com.qualator.share.view.ShareDialog;

public class ShareUtil {

    public static void share(Context context, ShareDialog.OnShareListener clickLister, boolean needCope) {
        // When needCope is false, the fourth slot stays null.
        ShareDialog.ShareItem[] shareItems = new ShareDialog.ShareItem[4];
        shareItems[0] = ShareDialog.getShareItem(1);
        shareItems[1] = ShareDialog.getShareItem(2);
        shareItems[2] = ShareDialog.getShareItem(3);

        if (needCope) {
            shareItems[3] = ShareDialog.getShareItem(7);
        }
        new ShareDialog(context, shareItems, clickLister).show();
    }


}
