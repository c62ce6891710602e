/*
 * Renders card messages that carry a title, subtitle, button text and image, and adds jump data to
 * their click events. createView picks the sent or received layout by message direction.
 * createViewHolder caches the four child views in a CardViewHolder, and handleMessage fills them
 * from the message's CardMsgContent. The image view keeps its current URL as a tag, so a recycled
 * row reloads only when the URL changes. getQuoteImageSize sizes the image to the screen width
 * minus margins and clamps its shape.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.CardMsgContent;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.qualator.wdimage.imagelib.view.WdImageView;

import im.recommend.ImUtil;
import im.recommend.ImageSize;

public class CardMsgDynamicViewProxy extends CommonCardMsgItemViewProxy {
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public CardMsgDynamicViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage msg, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Direction 1 selects the send layout; any other value gets the receive layout.
        return msg.mMsgDirect == 1 ? inflater.inflate(R.layout.wdb_im_row_card_dynamic_send,  null) : inflater.inflate(R.layout.wdb_im_row_card_dynamic_receive,  null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        CardViewHolder cardViewHolder = new CardViewHolder();
        cardViewHolder.title = (TextView) view.findViewById(R.id.im_id_card_msg_title);
        cardViewHolder.subTitle = (TextView) view.findViewById(R.id.im_id_card_msg_sub_title);
        cardViewHolder.button = (TextView) view.findViewById(R.id.im_id_card_msg_btn);
        cardViewHolder.image = (WdImageView) view.findViewById(R.id.im_id_card_msg_image);
        return cardViewHolder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage msg, CommonViewHolder holder, int position) {
        final CardViewHolder cardViewHolder = (CardViewHolder) holder;
        CardMsgContent content = (CardMsgContent) msg.mMsgContent;

        // With no content the method returns before touching any view, so a reused holder keeps
        // what it last showed.
        if (content == null) {
            return;
        }

        String imageUrl = content.getMsgPicUrl();
        String title = content.getMsgTitle();
        String subTitle = content.getMsgSub();
        String btnText = content.getAttributeFromData("buttonWord");

        // Each text field is hidden when empty or null and shown again otherwise, which matters
        // because holders are reused across rows.
        if(TextUtils.isEmpty(title)) {
            cardViewHolder.title.setVisibility(View.GONE);
        } else {
            cardViewHolder.title.setText(title);
            cardViewHolder.title.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(subTitle)) {
            cardViewHolder.subTitle.setVisibility(View.GONE);
        } else {
            cardViewHolder.subTitle.setText(subTitle);
            cardViewHolder.subTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(btnText)) {
            cardViewHolder.button.setVisibility(View.GONE);
        } else {
            cardViewHolder.button.setText(btnText);
            cardViewHolder.button.setVisibility(View.VISIBLE);
        }

        // Compares the new URL with the tagged one; if both are null, nothing is reloaded or
        // resized.
        if (!TextUtils.equals(imageUrl, (CharSequence) cardViewHolder.image.getTag(R.string.image_view_key))) {
            cardViewHolder.image.setTag(R.string.image_view_key, imageUrl);
            ImageSize imageSize = getQuoteImageSize(imageUrl);
            cardViewHolder.image.setAspectRatio(imageSize.ratio);
            cardViewHolder.image.load(imageUrl);
            // The existing layout params object is changed in place to the computed pixel size.
            ViewGroup.LayoutParams params = cardViewHolder.image.getLayoutParams();
            params.width = imageSize.width;
            params.height = imageSize.height;
        }
    }

    @Override
    public Bundle buildClickEventData(IMMessage msg) {
        Bundle result = super.buildClickEventData(msg);
        CardMsgContent content = (CardMsgContent) msg.mMsgContent;
        // Without content the base bundle is returned as is; otherwise is_send repeats the
        // direction test used in createView, and jump_url comes from the content's detail
        // attributes.
        if(content == null) {
            return result;
        }
        // 点击跳转链接
        result.putBoolean("is_send", msg.mMsgDirect == 1);
        result.putString("jump_url", content.getStrAttributeFromDetail("jump_url"));
        return result;
    }

    private static class CardViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public TextView title;
        public TextView subTitle;
        public TextView button;
        public WdImageView image;
    }

    /**
     * Width is the screen width minus 144 dp; the source ratio is clamped to [0.75, 1.333], and
     * the height is the width divided by that ratio, truncated. Example: a 1080 px screen at
     * density 3 gives 1080 - 432 = 648; a ratio of 2.0 clamps to 1.333, so height = (int)(648 /
     * 1.333) = 486, and the stored ratio becomes 648 / 486 ≈ 1.333.
     */
    public static ImageSize getQuoteImageSize(String imageUrl) {
        int width = AppUtil.getScreenWidth(AppUtil.getAppContext()) - AppUtil.DensityUtil.dip2px(AppUtil.getAppContext(), 72 * 2);
        ImageSize imageSize = ImUtil.getImageSize(imageUrl);
        if(imageSize.ratio > 1.333f) {
            imageSize.ratio = 1.333f;
        } else if(imageSize.ratio < (float) 3 / 4) {
            imageSize.ratio = (float) 3 / 4;
        }
        imageSize.height = Double.valueOf(width / imageSize.ratio).intValue();
        imageSize.width = width;
        imageSize.ratio = width * 1.0f / imageSize.height;
        return imageSize;
    }
}
