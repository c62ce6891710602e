/*
 * Click and long-press behavior for product-link messages. A click reads the Product and chat type
 * from the bundle built by the item view proxy, opens the product through IMUtils and reports the
 * click. The long-press menu gains a copy entry that puts the product link on the clipboard.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.util.IMBusBean.Product;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

public class ProductLinkMsgEvent extends MsgEventProxy {

    private static final int ID_COPY = 1;

    @Override
    public void click(Context context, Bundle bundle) {
        // A missing bundle or product ends the click with no report sent.
        if (null == bundle) {
            return;
        }
        Product product = (Product) bundle.getSerializable("product");
        int chatType = bundle.getInt("chatType");
        if (null == product) {
            return;
        }

        IMUtils.processProductUrlInMsg(context, product);
        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "a68b3f.detail.message.commdity_card", chatType);
    }

    @Override
    public void setupLongItem() {
        // A failing addItem is only logged, so the inherited long-press items are still added.
        try {
            addItem(ID_COPY, "复制");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.setupLongItem();
    }

    @Override
    public void onItemClick(int itemId) {
        if (itemId == ID_COPY && mMessage.mMsgContent instanceof ProductLinkMsgContent) {
            ProductLinkMsgContent msgContent = (ProductLinkMsgContent) mMessage.mMsgContent;
            if (msgContent == null) return ;
            String productLink = msgContent.getProduct().productLink;
            // The toast is shown only when the copy succeeded.
            if (SystemUtils.copyContentToClipboard(mContext, productLink)) {
                Toast.makeText(mContext.getApplicationContext(), "商品链接已经复制到粘贴板", Toast.LENGTH_LONG).show();
            }
        }
    }
}
