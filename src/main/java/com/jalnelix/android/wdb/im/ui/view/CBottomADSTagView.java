/*
 * Draws one tag of a recommendation card as either text or a small icon, inflating its own layout
 * into this LinearLayout. setShopTag picks the mode from the tag's showType. In icon mode, the tag
 * data is an image address whose "_width_height." part sets the icon width for a fixed 12 dp
 * height.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DisplayUtils;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendBean;
import com.qualator.wdimage.imagelib.view.WdImageView;

/**
 * CBottomADSItemViewOld的自定义标签
 */
public class CBottomADSTagView extends LinearLayout {

    private TextView tagText;
    private WdImageView tagIcon;
    /**
     * Fixed icon height in pixels, computed once from 12 dp.
     */
    private int iconSize;

    public CBottomADSTagView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends in initViews, so the child views exist before setShopTag can be
     * called.
     */
    public CBottomADSTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CBottomADSTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.wdb_im_item_chat_bottom_ads_tag, this);
        tagText = (TextView) findViewById(R.id.wdb_custom_tag_text);
        tagIcon = (WdImageView) findViewById(R.id.wdb_custom_tag_icon);
        iconSize = DisplayUtils.dip2px(context, 12);
    }

    /**
     * showType 0 shows the data as text. Any other value treats the data as an image address and
     * loads it as an icon.
     */
    public void setShopTag(ADSRecommendBean.ShopTag shopTag) {
        if (shopTag.showType == 0) {
            tagText.setVisibility(View.VISIBLE);
            tagIcon.setVisibility(View.GONE);
            tagText.setText(shopTag.data);
        } else {
            tagText.setVisibility(View.GONE);
            tagIcon.setVisibility(View.VISIBLE);
            loadTagIcon(tagIcon, shopTag);
        }
    }

    /**
     * Scales the icon to iconSize height. For "tag_60_24.png" at 36 px height, the size text is
     * "60_24" and the width is 60 × 36 / 24 = 90 px.
     */
    private void loadTagIcon(WdImageView tagIcon, ADSRecommendBean.ShopTag shopTag) {
        String endStr = shopTag.data;

        if (TextUtils.isEmpty(endStr)) {
            return;
        }
        // 图片地址中 "_宽_高." 部分给出图标尺寸
        String sizeStr = endStr.substring(endStr.indexOf("_") + 1, endStr.lastIndexOf("."));
        String[] wh = sizeStr.split("_");
        // An address without exactly two size parts loads no icon.
        if (wh.length == 2) {
            int width;
            int height;
            // A non-numeric width or height returns before the layout params change, so the icon
            // keeps its previous size and loads nothing.
            try {
                width = IMUtils.convertInteger(Integer.valueOf(wh[0]));
                height = IMUtils.convertInteger(Integer.valueOf(wh[1]));
            } catch (NumberFormatException e) {
                return;
            }
            int finalHeight = iconSize;
            int finalWidth = (width * finalHeight / height);

            tagIcon.getLayoutParams().width = finalWidth;
            tagIcon.getLayoutParams().height = finalHeight;
            tagIcon.load(endStr);
        }
    }


}
