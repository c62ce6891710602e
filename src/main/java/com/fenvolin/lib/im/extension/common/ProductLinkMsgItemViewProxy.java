/*
 * Renders product-link messages as cards with image, title and price, choosing the sent or
 * received layout by message direction. Binding first shows the fields held in the message extra.
 * When the image URL or link is missing, it fetches item info by product ID, redraws the row on
 * the UI thread if the row still shows the same message, and writes the fetched fields back into
 * the message extra. It also puts the Product and chat type into the click bundle that
 * ProductLinkMsgEvent reads.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonCardMsgItemViewProxy;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.GetItemInfos;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMBusBean.Product;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.DimenUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProductLinkMsgItemViewProxy extends CommonCardMsgItemViewProxy{

    public ProductLinkMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root;
        // Direction 1 selects the sent layout; any other value gets the received one.
        if (message.mMsgDirect == 1) {
            root = mInflater.inflate(R.layout.lib_im_row_sent_product_info, null);
        } else {
            root = mInflater.inflate(R.layout.lib_im_row_received_product_info, null);
        }
        return root;
    }

    @Override
    protected CommonMsgItemViewProxy.CommonViewHolder createViewHolder(View root) {
        ViewHolder holder = new ViewHolder();
        holder.fryPicture = (FrameLayout) root.findViewById(R.id.im_id_product_img);
        // The image view comes from the image loader and is added into the frame, so its layout
        // params are FrameLayout params, which calculateImageSize relies on when it casts them.
        holder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(root.getContext());
        holder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.fryPicture.addView(holder.pictureIV);
        holder.titleTV = (TextView) root.findViewById(R.id.im_id_product_title_tv);
        holder.price = (TextView) root.findViewById(R.id.im_id_product_price);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonMsgItemViewProxy.CommonViewHolder commonHolder, int position) {
        buildDefaultHandleMessage(message, (ViewHolder) commonHolder);
    }

    @Override
    public Bundle buildClickEventData(IMMessage message) {
        Bundle bundle = super.buildClickEventData(message);
        // Content of any other type makes this cast throw ClassCastException; null content returns
        // the base bundle unchanged.
        ProductLinkMsgContent msgContent = (ProductLinkMsgContent) message.mMsgContent;
        if (msgContent == null) return bundle;
        bundle.putSerializable("product", msgContent.getProduct());
        bundle.putInt("chatType", message.mChatType);
        return bundle;
    }

    private void buildDefaultHandleMessage(final IMMessage message, final ViewHolder holder) {
        // Recording the bound message first lets a late network reply see whether this recycled
        // holder now shows a different message.
        holder.boundMessage = message;
        ProductLinkMsgContent msgContent = (ProductLinkMsgContent) message.mMsgContent;
        if (msgContent == null) return ;
        Product product = msgContent.getProduct();
        if (product != null) {
            showProductInfo(message, product, holder);
        }

        // A missing image URL or link triggers a fetch by product ID; the cached fields are shown
        // first and are replaced when the reply arrives.
        if (TextUtils.isEmpty(product.productUrl) || TextUtils.isEmpty(product.productLink)) {
            requestProductInfo(product, holder, message);
        }
    }

    /**
     * 通过商品ID来获取商品的详细信息<br>
     *  1.更新界面<br>
     *  2.在extra中添加扩展信息
     */
    private void requestProductInfo(final Product product, final ViewHolder viewHolder, final IMMessage message) {
        // The request is asynchronous; errors and progress are ignored, so on failure the row
        // keeps the cached fields.
        RequestManager.sendThorRequest(HttpRequestFactory.getProductInfoUrl(product.productID), new IRespCallback<GetItemInfos>() {
            @Override
            public void onSuccess(GetItemInfos data) {
                // A fresh Product is built rather than editing the cached one; the link is carried
                // over from the cached product, and a missing shop becomes an empty shop name.
                final Product productInfo = new Product();
                productInfo.productID = product.productID;
                productInfo.productName = data.item.itemName;
                productInfo.productUrl = data.item.imgHead;
                productInfo.price = data.item.price;
                if (data.shop != null) {
                    productInfo.shopName = data.shop.shop_name;
                } else {
                    productInfo.shopName = "";
                }
                productInfo.productLink = product.productLink;

                // 更新消息界面
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the holder was rebound to another message while the request ran,
                        // drawing now would put this product on the wrong row, so the update is
                        // dropped.
                        if (viewHolder.boundMessage != message) return;
                        showProductInfo(message, productInfo, viewHolder);
                    }
                });

                // 更新extra数据
                long conversationId = 0;
                // Chat type 0 keys the conversation by the other participant's uid and type 1 by
                // the recipient contact's id; any other type leaves the id at 0, which
                // updateProductInfo ignores.
                if (message.mChatType == 0) {
                    conversationId = message.getParticipantUid();
                } else if (message.mChatType == 1) {
                    conversationId = message.mToContact.mId;
                }

                updateProductInfo(conversationId, message, productInfo);
            }
            @Override
            public void onProgress(int progress) {
            }
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void updateProductInfo(long conversationId, IMMessage message, Product product) {
        // A non-positive id names no conversation, so nothing is written.
        if (conversationId <= 0) return;
        try {
            // 更新extra数据
            Map<String, Object> extraMap = new HashMap<String, Object>();
            extraMap.put("productID", product.productID);
            extraMap.put("productLink", product.productLink);
            extraMap.put("productName", product.productName);
            extraMap.put("shopName", product.shopName);
            extraMap.put("productPrice", product.price);
            extraMap.put("productUrl", product.productUrl);

            IMConversation conversation;
            // Only an existing conversation is touched. When it does not hold the message, only
            // this in-memory message gets the extra. Otherwise the conversation updates the
            // message by its message ID.
            if (IMConversationManager.hasConversation(conversationId)) {
                conversation = IMConversationManager.getConversation(conversationId, message.mChatType);
                if (conversation != null) {
                    if (conversation.findMessage(message.mMsgID) == null) {
                        message.addAllExtraAttributes(extraMap);
                    } else {
                        conversation.updateExtraAttribute(message.mMsgID, extraMap);
                    }
                }
            }

        } catch (Exception e) {
            // Failures are only logged; the UI update already posted is not affected.
            IMLog.d("has fail:" + e.getMessage());
        }

    }

    private void showProductInfo(final IMMessage message, Product product, ViewHolder holder) {
        String productName = product.productName;
        // An empty name or price hides its view instead of leaving a blank line.
        if (!TextUtils.isEmpty(productName)) {
            holder.titleTV.setVisibility(View.VISIBLE);
            holder.titleTV.setText(productName);
        } else {
            holder.titleTV.setVisibility(View.GONE);
        }
        String price = product.price;
        if(!TextUtils.isEmpty(price)){
            holder.price.setVisibility(View.VISIBLE);
            SpannableString msp = new SpannableString(price);
            // The first character of the price is drawn at 70% of the text size, so for "¥25" only
            // the "¥" shrinks; the empty check above guarantees at least one character for the
            // span.
            msp.setSpan(new RelativeSizeSpan(0.7F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(msp);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        String productUrl = product.productUrl; //商品图片地址
        // The size is set before loading because handleImage passes the layout params' width and
        // height to the loader.
        calculateImageSize(holder.pictureIV.getContext(), holder, productUrl);

        handleImage(message, holder, productUrl);
    }

    private void handleImage(final IMMessage message, final ViewHolder holder, String url) {
        int paddingLeft;
        int paddingTop;
        // Sent and received rows swap the two paddings: sent messages get 8dp left and 2dp top,
        // received ones 2dp left and 8dp top.
        if (message.mMsgDirect == 1) {
            paddingLeft = DimenUtils.dpToPx(holder.pictureIV.getContext(), 8);
            paddingTop = DimenUtils.dpToPx(holder.pictureIV.getContext(), 2);
        } else {
            paddingLeft = DimenUtils.dpToPx(holder.pictureIV.getContext(), 2);
            paddingTop = DimenUtils.dpToPx(holder.pictureIV.getContext(), 8);
        }
        ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                .withImageUrl(url)
                .withWidth(holder.pictureIV.getLayoutParams().width)
                .withHeight(holder.pictureIV.getLayoutParams().height)
                .withPaddingLeft(paddingLeft)
                .withPaddingTop(paddingTop)
                .build();
        // The loaded URL is tagged on the view, so a recycled view that already shows this URL is
        // not reloaded. An empty URL starts no load and clears the previous tag and image.
        if (TextUtils.isEmpty(options.getImageUrl())) {
            holder.pictureIV.setTag(IMAGE_VIEW_KEY, null);
            holder.pictureIV.setImageDrawable(null);
        } else if (!options.getImageUrl().equals(holder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
            holder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getImageUrl());
            IMLoadImageUtil.getImageLoader().loadImage(holder.pictureIV, options, null);
        }
    }

    private void calculateImageSize(Context context, ViewHolder holder, final String url) {
        // A fixed 232dp square whatever the URL, for example 696px on a screen of density 3.
        final int pxSize = DimenUtils.dpToPx(context, 232);

        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) holder.pictureIV.getLayoutParams();
        llp.width = pxSize;
        llp.height = pxSize;
        holder.pictureIV.setLayoutParams(llp);
    }

    /**
     * Returns the subTitle string of a JSON text, or null when parsing fails or the key is absent,
     * since getString throws on a missing key.
     */
    private String getMsgSub(String json){
        try {
            JSONObject dataJson = new JSONObject(json);
            return dataJson.getString("subTitle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * boundMessage ties the holder to the message it currently shows, and the network callback
     * compares it by reference.
     */
    private static class ViewHolder extends CommonMsgItemViewProxy.CommonViewHolder {
        public ImageView pictureIV;
        public TextView titleTV;
        public FrameLayout fryPicture;
        public TextView price;
        public IMMessage boundMessage;
    }

    /**
     * A resource id used as the view tag key under which the URL last loaded into the image view
     * is kept.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
}
