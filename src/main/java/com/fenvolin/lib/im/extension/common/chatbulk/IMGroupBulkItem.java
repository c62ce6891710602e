/*
 * Adds a group-buy entry. A click opens GroupGoodsActivity for a result, using mBulkType as the
 * request code. onParseData takes the serializable GroupGoods stored under "data" in the result
 * extras and has sendProductLink turn it into one card message. The card carries the group name as
 * its title, a price line and an icon, plus the group id and the current contact's shop id as data
 * attributes.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.groupActions.GroupGoods;
import com.fenvolin.lib.im.ui.groupActions.GroupGoodsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  聊天输入框中+功能项：开团
 */

public class IMGroupBulkItem extends IMBulkItem {

    public IMGroupBulkItem() {
        super(315, "团购", R.drawable.lib_im_chat_groupgoods_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle extraData) {
        extraData.getInt("chat_type");
        Intent intent = new Intent(fragment.getContext(), GroupGoodsActivity.class);
        fragment.startActivityForResult(intent, mBulkType);
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData viewData = new IMBulkViewData();

        Bundle extraData = null;
        if (null != intent) {
            extraData = intent.getExtras();
        }

        // A missing intent, missing extras or missing goods each give view data with no messages
        // and no bundle.
        if (null == extraData) {
            return viewData;
        }

        GroupGoods goods = (GroupGoods)extraData.getSerializable("data");
        if (null == goods) {
            return viewData;
        }
        viewData.messageList = sendProductLink(goods);
        viewData.bundle = extraData;
        return viewData;
    }

    public List<IMMessage> sendProductLink(GroupGoods goods) {
        List<IMMessage> list = new ArrayList<>();

        if (goods == null) {
            return list;
        }

        IMMessage message = IMMessage.createSendMessage(8);

        CardMsgContent.CardBean bean = new CardMsgContent.CardBean();
        bean.cardType = 14;
        bean.msgContent = "[团购]" + goods.groupName;
        // Equal minimum and maximum show one price, e.g. ￥9.9; otherwise a range, e.g. ￥9.9-19.9.
        // minPrice must not be null, since equals is called on it.
        if (goods.minPrice.equals(goods.maxPrice)) {
            bean.msgSub = "￥" + goods.minPrice;
        } else {
            bean.msgSub = "￥"+goods.minPrice + "-" + goods.maxPrice;
        }
        // Icon order: the first image if its URL is non-empty, then the poster, then an empty
        // string; imgData must not be null.
        if (goods.imgData.size()>0 && !TextUtils.isEmpty(goods.imgData.get(0).img)) {
            bean.msgIcon = goods.imgData.get(0).img;
        } else if (!TextUtils.isEmpty(goods.poster)) {
            bean.msgIcon = goods.poster;
        } else {
            bean.msgIcon = "";
        }
        bean.jumpUrl = "";
        CardMsgContent content = new CardMsgContent(bean);
        content.addAttributeToData("subType", String.valueOf(1));
        content.addAttributeToData("productID", goods.groupId);
        // The shop id comes from the session manager's current contact, so a current contact must
        // be set when this runs.
        content.addAttributeToData("shopId", IMSessionManager.getInstance().getCurrentContact().mSid);
        message.mMsgContent = content;
        list.add(message);
        return list;
    }
}
