/*
 * Chat-panel quick action for Qiyu. The BaseAction constructor gives it an icon and label from
 * resources. On click it opens QiyuExtenationActivity on a fixed browsing-history page, and it
 * draws its label in black.
 */
package com.jalnelix.android.wdb.im.qiyu;

import android.content.Intent;
import android.graphics.Color;

import com.qiyukf.unicorn.api.customization.action.BaseAction;
import com.jalnelix.android.wdb.im.R;

/**
 * 浏览记录
 */
public class LiuLanAction extends BaseAction {
    private static int originRequestCode = 102;

    public LiuLanAction() {
        super(R.drawable.qiyu_action_icon_liulan_list, R.string.wdb_im_qiyu_liulan);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getActivity(), QiyuExtenationActivity.class);
        intent.putExtra("jumpUrl", "https://h5.shop.example/m/order-selector/index.html");
        // This is a plain startActivity, not startActivityForResult, so no result from this launch
        // reaches onActivityResult.
        getFragment().startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getActionFontColor() {
        return Color.BLACK;
    }


}
