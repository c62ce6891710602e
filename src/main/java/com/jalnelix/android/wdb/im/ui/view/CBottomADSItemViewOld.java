/*
 * Builds the bottom recommendation card in the contact list from an IMGUFConversation carrying an
 * ADSRecommendBean. bindViewHolder looks up the card's child views once into an ItemViews holder.
 * handleContact then refills that holder for each conversation. The conversation at index 0 also
 * shows a fixed header with a red-envelope area, and every card shows an image or a video, tags,
 * prices and an ad marker. A tap opens the goods detail page.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMGUFConversation;
import com.fenvolin.lib.im.extension.AbsContactItemViewProxy;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DisplayUtils;
import com.jalnelix.android.wdb.business.common.util.PriceUtil;
import com.jalnelix.android.wdb.business.common.video.CommonVideoView;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.tool.WDBOutLine;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendBean;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;
import im.recommend.RedEnvelopeHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部广告
 */
public class CBottomADSItemViewOld extends AbsContactItemViewProxy {

    /**
     * Caches the card's child views so findViewById runs once per created view and not on every
     * bind.
     */
    private static class ItemViews {
        public LinearLayout recommendItem;
        public View chatBottomAdsHead;
        public LinearLayout bottomAdsHeadContainer;
        public LinearLayout redEnvelopeContainer;
        public View firstAdsItem;
        public WdImageView itemImage;
        public CommonVideoView itemVideo;
        public TextView tagActivity;
        public WdImageView tagActivityIcon;
        public View commonItemView;
        public TextView itemDesc;
        public LinearLayout itemTagContainer;
        public TextView priceFinal;
        public TextView originalPrice;
        public TextView instalmentsPrice;
        public View transactionAdTag;
    }

    /**
     * Top-corner radius in pixels for the item image. baseBindViewHolder sets it before
     * bindFirstData reads it.
     */
    private int imageRadius;

    @Override
    public boolean isFullSpan(int mainViewType, IMConversation concVersation) {
        return false;
    }

    /**
     * The holder object must be the ItemViews returned by bindViewHolder.
     */
    @Override
    public void handleContact(Context context, Object viewHolder, IMConversation concVersation) {
        baseBindViewHolder(context, (ItemViews) viewHolder, concVersation);
    }

    @Override
    protected View CreateView(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.wdb_im_item_guess_like_title, null);
    }

    @Override
    protected Object bindViewHolder(Context context, View convertView) {
        ItemViews viewHolder = new ItemViews();
        baseFindView(context, viewHolder, convertView);
        return viewHolder;
    }

    /**
     * Playback settings are applied once per created video view here, not on each bind: looping,
     * setPlayUnique(false) and speed mode 5.
     */
    private void baseFindView(Context context, ItemViews viewHolder, View convertView) {
        viewHolder.recommendItem = (LinearLayout) convertView.findViewById(R.id.recommend_item);
        viewHolder.chatBottomAdsHead = convertView.findViewById(R.id.layout_chat_bottom_ads_head);
        viewHolder.bottomAdsHeadContainer = (LinearLayout) convertView.findViewById(R.id.layout_contact_bottom_ads_head_container);
        viewHolder.redEnvelopeContainer = (LinearLayout) convertView.findViewById(R.id.layout_contact_bottom_red_envelope_container);
        viewHolder.firstAdsItem = convertView.findViewById(R.id.layout_first_ads_item);
        viewHolder.itemImage = (WdImageView) convertView.findViewById(R.id.item_img);
        viewHolder.itemVideo = convertView.findViewById(R.id.item_video_player_view);
        viewHolder.tagActivity = (TextView) convertView.findViewById(R.id.tag_activity);
        viewHolder.tagActivityIcon = (WdImageView) convertView.findViewById(R.id.tag_activity_icon);
        viewHolder.itemDesc = (TextView) convertView.findViewById(R.id.item_des_txt);
        viewHolder.itemTagContainer = (LinearLayout) convertView.findViewById(R.id.item_tag_container);
        viewHolder.priceFinal = (TextView) convertView.findViewById(R.id.price_final);
        viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
        viewHolder.instalmentsPrice = (TextView) convertView.findViewById(R.id.ads_instalments_price_tv);
        viewHolder.transactionAdTag = convertView.findViewById(R.id.transaction_ad_tag);

        viewHolder.commonItemView = convertView.findViewById(R.id.common_item_view);

        viewHolder.itemVideo.setLooping(true);
        viewHolder.itemVideo.getDefaultLogicController().setPlayUnique(false);
        viewHolder.itemVideo.setSpeedMod(5);
    }

    private void baseBindViewHolder(final Context context, ItemViews viewHolder, IMConversation concVersation) {
        if (!(concVersation instanceof IMGUFConversation)) {
            return;
        }

        final IMGUFConversation gufConversation = (IMGUFConversation) concVersation;
        final ADSRecommendBean data = (ADSRecommendBean) gufConversation.getData();

        // A missing bean or a null item id hides the whole card and skips all further binding.
        if ( data == null || data.itemId == null ) {
            viewHolder.firstAdsItem.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.firstAdsItem.setVisibility(View.VISIBLE);
        }

        //显示固定头部
        if (gufConversation.getIndex() == 0) {
            viewHolder.chatBottomAdsHead.setVisibility(View.VISIBLE);
            viewHolder.bottomAdsHeadContainer.setVisibility(View.VISIBLE);
            changeCardShadow(context, viewHolder.bottomAdsHeadContainer);

            RedEnvelopeHelper.showRedEnvelope(viewHolder.chatBottomAdsHead, viewHolder.redEnvelopeContainer, gufConversation.getIndex());
            // setEnabled is a static call on the helper, not a setting of this row.
            RedEnvelopeHelper.setEnabled(true);
        } else {
            viewHolder.chatBottomAdsHead.setVisibility(View.GONE);
        }

        // 6 dp converted to pixels for the current screen density, e.g. 18 px at a density of 3.
        imageRadius = DisplayUtils.dip2px(context, 6);

        // 显示推荐商品
        if (data != null) {
            changeCardShadow(context, viewHolder.firstAdsItem);
            bindFirstData(context, viewHolder, data);
        }
    }

    /**
     * Does nothing below API 21, where views have no outline API.
     */
    private void changeCardShadow(Context context, View itemView) {
        if (Build.VERSION.SDK_INT >= 21) {
            int realRadius = AppUtil.DensityUtil.dip2px(context, 6.0f);

            itemView.setOutlineProvider(new WDBOutLine.OutlineRoundRect(realRadius, 1));
            itemView.setClipToOutline(true);

            // This provider takes the shape from the view's background at 30% alpha, so the view
            // must have a background drawable or getOutline throws.
            itemView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    view.getBackground().getOutline(outline);
                    outline.setAlpha(0.3f);
                }
            });
        }
    }

    private void bindFirstData(Context context, ItemViews viewHolder, final ADSRecommendBean data) {

        viewHolder.itemImage.setCornersRadius(imageRadius, imageRadius, 0F, 0F);

        //初始化中间信息
        if (data.viewType == 2) {
            if (TextUtils.isEmpty(data.videoId)) {
                showCommodityImage(viewHolder.itemVideo, viewHolder.itemImage, data);
            } else {
                showCommodityVideo(viewHolder.itemVideo, viewHolder.itemImage, data);
            }
        } else {
            showCommodityImage(viewHolder.itemVideo, viewHolder.itemImage, data);
        }

        // A missing top tag hides both the text and the icon slots. showType 0 shows the tag data
        // as text, and any other showType treats the data as an icon image address.
        if (data.topTag == null) {
            viewHolder.tagActivity.setVisibility(View.GONE);
            viewHolder.tagActivityIcon.setVisibility(View.GONE);
        } else {
            if (data.topTag.showType == 0) {
                viewHolder.tagActivity.setVisibility(View.VISIBLE);
                viewHolder.tagActivityIcon.setVisibility(View.GONE);
                viewHolder.tagActivity.setText(data.topTag.data);
            } else {
                viewHolder.tagActivity.setVisibility(View.GONE);
                viewHolder.tagActivityIcon.setVisibility(View.VISIBLE);
                loadTopTagIcon(viewHolder.tagActivityIcon, data.topTag);
            }
        }

        // With tags, the name is cut to one line to leave room for the tag row, and without tags
        // it gets two lines. removeAllViews is needed because a reused holder still contains the
        // previous item's tag views.
        if (data.tagList != null && data.tagList.size() > 0) {
            viewHolder.itemDesc.setMaxLines(1);
            viewHolder.itemDesc.setLines(1);
            viewHolder.itemTagContainer.setVisibility(View.VISIBLE);
            viewHolder.itemTagContainer.removeAllViews();
            for (int i = 0; i < data.tagList.size(); i++) {
                CBottomADSTagView tagView = new CBottomADSTagView(context);
                tagView.setShopTag(data.tagList.get(i));
                viewHolder.itemTagContainer.addView(tagView);
            }
        } else {
            viewHolder.itemDesc.setMaxLines(2);
            viewHolder.itemDesc.setLines(2);
            viewHolder.itemTagContainer.setVisibility(View.GONE);
        }
        viewHolder.itemDesc.setText(data.itemName);
        Typeface typeface = AppUtil.getmPriceTypeface();
        viewHolder.priceFinal.setTypeface(typeface);
        // Prices arrive in cents and are divided by 100, so 1999 is formatted from 19.99 and
        // prefixed with the money label string.
        String itemPrice = context.getString(R.string.wdb_im_money_label) + PriceUtil.getPriceString(Double.valueOf(data.itemPrice) / 100);
        SpannableString price1 = new SpannableString(itemPrice);
        // Shrinks the first character to 70%. If the formatted price has a dot, everything from
        // the dot to the end is shrunk too, so only the whole units stay full size.
        price1.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (itemPrice.contains(".")) {
            price1.setSpan(new RelativeSizeSpan(0.7f), itemPrice.indexOf("."), itemPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        viewHolder.priceFinal.setText(price1);

        // A positive monthly payment takes the place of the original price. With monPay 3350 and
        // 12 instalments, the label, the formatted 33.5, "x12" and the 期 suffix are joined.
        if (data.monPay > 0) {
            String instalmentsPrice = String.format(context.getString(R.string.wdb_im_money_label) + "%sx%d期", PriceUtil.getPriceString(Double.valueOf(data.monPay) / 100), data.numOfInstalments);
            viewHolder.instalmentsPrice.setText(instalmentsPrice);
            viewHolder.instalmentsPrice.setVisibility(View.VISIBLE);
            viewHolder.originalPrice.setVisibility(View.GONE);
        } else {
            viewHolder.instalmentsPrice.setVisibility(View.GONE);
            // The struck-through original price appears only when it is higher than the selling
            // price.
            if (data.itemOriginalPrice > data.itemPrice) {
                viewHolder.originalPrice.setVisibility(View.VISIBLE);
                //中间划线
                viewHolder.originalPrice.getPaint().setFlags(viewHolder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.originalPrice.setText(context.getString(R.string.wdb_im_money_label) + PriceUtil.getPriceString(Double.valueOf(data.itemOriginalPrice) / 100));
            } else {
                viewHolder.originalPrice.setVisibility(View.GONE);
            }
        }
        // An adIcon of 0 hides the ad marker, and any other value shows it.
        if (data.adIcon == 0) {
            viewHolder.transactionAdTag.setVisibility(View.GONE);
        } else {
            viewHolder.transactionAdTag.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the previous one on every bind, so a tap always opens the goods
        // detail page for this bean's item id, adsk and spoor.
        viewHolder.firstAdsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemId = data.itemId;
                Map<String, String> params = new HashMap<>();
                params.put("product_id", itemId);
                params.put("adsk", data.adsk);
                params.put("spoor", data.spoor);

                WDBRoute.goodsDetail(viewHolder.firstAdsItem.getContext(), params);
            }
        });
    }

    /**
     * Hides the image and shows the video view with its video id and cover address.
     */
    private void showCommodityVideo(CommonVideoView itemVideo, WdImageView itemImage, ADSRecommendBean data) {
        itemImage.setVisibility(View.GONE);
        itemVideo.setVisibility(View.VISIBLE);
        itemVideo.setVideoId(data.videoId, data.coverUrl);
    }

    /**
     * The video view is hidden whenever the image is shown, so a reused holder never shows both.
     */
    private void showCommodityImage(CommonVideoView itemVideo, WdImageView itemImage, ADSRecommendBean data) {
        itemVideo.setVisibility(View.GONE);
        itemImage.setVisibility(View.VISIBLE);
        itemImage.load(data.itemMainPic);
    }

    /**
     * Sizes the top-tag icon from the width and height embedded in its address, keeping the aspect
     * ratio at a height of 18 dp. For "tag_120_36.png", the text between the first underscore and
     * the last dot is "120_36". At 54 px for 18 dp the width becomes 120 × 54 / 36 = 180 px.
     */
    private void loadTopTagIcon(WdImageView tagActivityIcon, ADSRecommendBean.ShopTag topTag) {
        String endStr = topTag.data;

        if (TextUtils.isEmpty(endStr)) {
            return;
        }
        // 图片地址中 "_宽_高." 部分给出图标尺寸
        try {
            String sizeStr = endStr.substring(endStr.indexOf("_") + 1, endStr.lastIndexOf("."));
            String[] wh = sizeStr.split("_");
            // An address without exactly two size parts leaves the icon unloaded.
            if (wh.length == 2) {
                int width = IMUtils.convertInteger(Integer.valueOf(wh[0]));
                int height = IMUtils.convertInteger(Integer.valueOf(wh[1]));
                int finalHeight = DisplayUtils.dip2px(tagActivityIcon.getContext(), 18);
                int finalWidth = (width * finalHeight / height);

                tagActivityIcon.getLayoutParams().width = finalWidth;
                tagActivityIcon.getLayoutParams().height = finalHeight;
                tagActivityIcon.load(endStr);
            }
        } catch (NumberFormatException | ArithmeticException | StringIndexOutOfBoundsException e) {
            return;
        }
    }

    @Override
    public void onItemClick(Context context, IMConversation concVersation) {

    }
}
