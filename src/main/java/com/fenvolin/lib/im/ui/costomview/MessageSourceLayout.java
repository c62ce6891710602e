package com.fenvolin.lib.im.ui.costomview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessageSource;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.OpenConversationBean;
import com.fenvolin.lib.im.util.IMReportUtils;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;

import com.fenvolin.lib.im.util.others.AppUtils;
import im.util.MainThreadHelper;

/**
 * Header area that shows what a chat is about: an order, a product, or nothing for any other
 * source type.
 */
public class MessageSourceLayout extends FrameLayout {

    private Context mContext;

    private View rootView;

    private ViewGroup mSourceLayout;
    private FrameLayout mFrySourceImageView;
    private ImageView mSourceImageView;

    //订单
    private ViewGroup mSourceOrderLayout;
    private TextView mSourceOrderID;
    private TextView mSourceOrderRecipient;
    private TextView mSourceOrderTime;
    private TextView mSourceOrderStatus;

    //商品
    private ViewGroup mSourceProductLayout;
    private TextView mSourceProductTitle;
    private TextView mSourceProductPrice;

    private View mRootView;

    public MessageSourceLayout(Context context) {
        super(context);
        init(context);
    }

    public MessageSourceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageSourceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){

        mContext=context;

        // Inflating with this view as root attaches the layout to it and returns this view, so
        // rootView is the view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.lib_im_message_source_view, this);

        mSourceLayout = (ViewGroup)rootView.findViewById(R.id.source_layout);

        mSourceOrderLayout = (ViewGroup)rootView.findViewById(R.id.source_order_layout);

        mSourceProductLayout = (ViewGroup)rootView.findViewById(R.id.source_product_layout);

        mFrySourceImageView = (FrameLayout) rootView.findViewById(R.id.fry_source_imageview);

        // A NullPointerException while creating or attaching the image view is swallowed.
        // mSourceImageView may then be null or detached, which is why the display calls below
        // check it for null.
        try {

            mSourceImageView = IMLoadImageUtil.getImageLoader().createImageView(context);
            mSourceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mFrySourceImageView.addView(mSourceImageView);

        }catch (NullPointerException npe){
        }

        mSourceOrderID = (TextView) rootView.findViewById(R.id.source_order_orderid);
        mSourceOrderRecipient = (TextView) rootView.findViewById(R.id.source_order_recipient);
        mSourceOrderTime = (TextView) rootView.findViewById(R.id.source_order_ordertime);
        mSourceOrderStatus = (TextView) rootView.findViewById(R.id.source_order_orderstatus);

        mSourceProductTitle = (TextView) rootView.findViewById(R.id.source_product_title);
        mSourceProductPrice = (TextView) rootView.findViewById(R.id.source_product_price);
    }

    /**
     * 来源数据进行填充（1：订单，2：商品）
     */
    private void setUpMessageSourceView(final IMMessageSource imMessageSource){

        if(mContext==null){
            return;
        }

        // Type 1 reads mOrder and type 2 reads mProduct without null checks. notifyDataFromServer
        // sets each of them together with its type.
        switch (imMessageSource.mType){
            case 1:

                mSourceOrderID.setText(imMessageSource.mID);
                mSourceOrderRecipient.setText(imMessageSource.mOrder.mOrderRecipients);
                mSourceOrderTime.setText(imMessageSource.mOrder.mOrderTime);
                mSourceOrderStatus.setText(imMessageSource.mOrder.mOrderStatus);

                // Order thumbnails are square, sized from a dimension resource.
                int imageSize=mContext.getResources().getDimensionPixelSize(R.dimen.im_chat_order_from_image_size);
                ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                    .withWidth(imageSize)
                    .withHeight(imageSize)
                    .withImageUrl(imMessageSource.mOrder.mImageUrl)
                    .build();

                if(mSourceImageView!=null) {
                    IMLoadImageUtil.getImageLoader().displayImage(mSourceImageView, imageOptions,null);
                }

                mSourceProductLayout.setVisibility(GONE);
                mSourceOrderLayout.setVisibility(VISIBLE);

                mSourceLayout.setVisibility(VISIBLE);
                // Each call replaces the click listener, so a click opens the source shown last.
                mSourceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                        intent.putExtra("message_source_type", imMessageSource.mType);
                        intent.putExtra("message_source_jumpurl", imMessageSource.mOrder.mJumpUrl);
                        intent.putExtra("message_source_id", imMessageSource.mID);
                        intent.putExtra("key_consult_from_source", getConsultFromSource());
                        AppUtils.sendBroadcast(mContext, intent);

                        IMReportUtils.reportMessageSourceOrderClick(mContext, 0);
                    }
                });

                // A show event is tracked on every call, not once per view.
                IMReportUtils.reportMessageSourceOrder(mContext, 0);

                break;
            case 2:

                mSourceProductTitle.setText(imMessageSource.mProduct.mProductTitle);
                mSourceProductPrice.setText(imMessageSource.mProduct.mProductPrice);

                // Sized from the measured frame. Before the first layout pass both values are 0.
                ImageOptions imageOptions2 = new ImageOptions.ImageOptionsBuilder()
                    .withImageUrl(imMessageSource.mProduct.mImageUrl)
                    .withWidth(mFrySourceImageView.getMeasuredWidth())
                    .withHeight(mFrySourceImageView.getMeasuredHeight())
                    .build();

                if(mSourceImageView!=null) {
                    IMLoadImageUtil.getImageLoader().displayImage(mSourceImageView, imageOptions2,null);
                }

                mSourceProductLayout.setVisibility(VISIBLE);
                mSourceOrderLayout.setVisibility(GONE);

                mSourceLayout.setVisibility(VISIBLE);
                mSourceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(IMUtils.ActionUtil.getSourceJumpAction(mContext));
                        intent.putExtra("message_source_type", imMessageSource.mType);
                        intent.putExtra("message_source_jumpurl", imMessageSource.mProduct.mJumpUrl);
                        intent.putExtra("message_source_shopid", imMessageSource.mProduct.mShopId);
                        intent.putExtra("message_source_id", imMessageSource.mID);
                        intent.putExtra("key_consult_from_source", getConsultFromSource());
                        AppUtils.sendBroadcast(mContext, intent);

                        IMReportUtils.reportMessageSourceProductClick(mContext, 0);
                    }
                });

                IMReportUtils.reportMessageSourceProduct(mContext, 0);

                break;
            default:
                mSourceProductLayout.setVisibility(GONE);
                mSourceOrderLayout.setVisibility(GONE);

                mSourceLayout.setVisibility(GONE);
                break;
        }

    }

    /** The consult source the chat was opened with (extra key_consult_from_source), handed on to the source jump. */
    private int getConsultFromSource() {
        return mContext instanceof Activity ? ((Activity) mContext).getIntent().getIntExtra("key_consult_from_source", 0) : 0;
    }

    /**
     * 更新消息来源区域
     */
    public void notifyDataFromServer(final OpenConversationBean.SourceOrderDetail sourceOrderInfo,
                                     final OpenConversationBean.SourceImItemInfo sourceImItemInfo){

        // For this client source type the area is left as it is, and nothing is built or posted.
        if(IMUtils.getSourceType(getContext()) == EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR20){
           return;
        }

        final IMMessageSource messageSource = new IMMessageSource();

        // An order wins when both are given. When both are null, mType is not set here, and unless
        // it is already 1 or 2 the default branch hides the area.
        if (sourceOrderInfo != null) {
            messageSource.mType = 1;

            messageSource.mOrder = new IMMessageSource.Order();
            messageSource.mOrder.mOrderRecipients = sourceOrderInfo.name;
            messageSource.mOrder.mOrderTime = sourceOrderInfo.addTime;
            messageSource.mOrder.mImageUrl = sourceOrderInfo.img;
            messageSource.mOrder.mOrderStatus = sourceOrderInfo.statusDesc;

            messageSource.mID = sourceOrderInfo.orderId;

        } else if (sourceImItemInfo != null) {
            messageSource.mType = 2;

            messageSource.mID = sourceImItemInfo.id;

            messageSource.mProduct = new IMMessageSource.Product();
            messageSource.mProduct.mProductTitle = sourceImItemInfo.itemName;
            messageSource.mProduct.mProductPrice = sourceImItemInfo.price;
            messageSource.mProduct.mImageUrl = sourceImItemInfo.imgHead;

            messageSource.mProduct.mJumpUrl = sourceImItemInfo.h5Url;

            messageSource.mProduct.mShopId = sourceImItemInfo.shopId;
            messageSource.mProduct.mId = sourceImItemInfo.id;
            messageSource.mProduct.status = sourceImItemInfo.status;

        }

        // View changes are posted to the main thread, so this method may be called from any
        // thread.
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                setUpMessageSourceView(messageSource);
            }
        });

    }

}
