// Stand-in for the maker's share library (com.jalnelix.android.wdb.share): shows the share panel for the first
// link panel; copying puts the link on the clipboard, the other targets hand it to the system share sheet.
package com.jalnelix.android.wdb.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.qualator.share.view.ShareDialog;

import java.util.HashMap;
import java.util.Map;

public class WDBShareManager {

    public interface ShareResultListener {
        void onShareComplete(int panelType, Map<String, Object> args);

        void onShareError(int panelType, Map<String, Object> args, String errMsg);

        void onShareCancel(int panelType, Map<String, Object> args);
    }

    private static final WDBShareManager INSTANCE = new WDBShareManager();

    public static WDBShareManager getInstance() {
        return INSTANCE;
    }

    public void jumpToSharePanel(final Context context, ShareDO shareDO, final ShareResultListener listener) {
        if (shareDO == null || shareDO.panelList == null || shareDO.panelList.isEmpty()) {
            listener.onShareError(0, new HashMap<String, Object>(), "nothing to share");
            return;
        }
        final ShareLinkPanelBean bean = JSON.parseObject(JSON.toJSONString(shareDO.panelList.get(0)), ShareLinkPanelBean.class);
        final ShareLinkPanelBean.LinkPanel link = bean.content;
        final Map<String, Object> args = new HashMap<>();
        args.put("url", link == null ? null : link.url);
        ShareDialog.ShareItem[] items = {ShareDialog.getShareItem(1), ShareDialog.getShareItem(2),
                ShareDialog.getShareItem(3), ShareDialog.getShareItem(7)};
        new ShareDialog(context, items, item -> {
            if (link == null || link.url == null) {
                listener.onShareError(bean.panelType, args, "no link");
            } else if (item.type == 7) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(link.title, link.url));
                listener.onShareComplete(bean.panelType, args);
            } else {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, link.title)
                        .putExtra(Intent.EXTRA_TEXT, link.content + " " + link.url);
                context.startActivity(Intent.createChooser(send, item.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                listener.onShareComplete(bean.panelType, args);
            }
        }).show();
    }
}
