/*
 * Renders coupon messages in the chat list and supplies their click and exposure data. createView
 * inflates a received or sent row, createViewHolder caches its subviews and adds a loader-built
 * image view to the shop image container, and handleMessage fills them. The choice between the
 * single bottom line and the shop row (name plus head image) follows isCPMCoupon.
 * buildClickEventData extends the base bundle with the coupon URL and, for CPM coupons, the shop
 * fields. reportMessageCPM sends at most one show report per content object.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.IMReportManager;

import java.util.HashMap;

public class CouponMsgItemViewProxy extends CommonMsgItemViewProxy{

	/**
	 * Resource id used as a view tag key; the tag holds the URL last requested for the shop image
	 * so a recycled row can skip reloading it.
	 */
	private static final int IMAGE_VIEW_KEY_COUPON = R.string.image_view_key_coupon;

	public CouponMsgItemViewProxy(MessageAdapter adapter) {
		super(adapter);
	}

	@Override
	protected View createView(Context context, IMMessage message,
			ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// direct 2: received message
		if (message.mMsgDirect == 2)
			return inflater.inflate(R.layout.lib_im_row_received_coupon, null);
		// Any direction other than 2 falls through to the sent layout.
		return inflater.inflate(R.layout.lib_im_row_send_coupon, null);
	}

	@Override
	public Bundle buildClickEventData(IMMessage message){
		CouponMsgContent couponContent = (CouponMsgContent) message.mMsgContent;
		String couponUrl = couponContent.getCouponUrl();
		// The base bundle is built first and the URL added on top; the value may be null when the
		// detail has no URL.
		Bundle data =  super.buildClickEventData(message);
		data.putString("url", couponUrl);
		// CPM keys are added only when both coupon id and shop id are non-empty, so "isCPM" is
		// either true or absent; Bundle.getBoolean on a missing key returns false.
		if (couponContent.isCPMCoupon()) {
			data.putBoolean("isCPM", couponContent.isCPMCoupon());
			data.putString("shopId", couponContent.getShopId());
			data.putString("adsk", couponContent.getAdsk());
			data.putString("couponId", couponContent.getCouponID());
		}
		return data;
	}

	@Override
	protected CommonViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.im_id_msg_coupon_title);
		holder.bottomSingle = (TextView) view.findViewById(R.id.lib_im_msg_coupon_bottom_single);
		holder.bottomMultiple = view.findViewById(R.id.lib_im_msg_coupon_bottom_multiple);
		holder.bottomMultipleText = (TextView) view.findViewById(R.id.lib_im_msg_coupon_bottom_text);
		holder.bottomMultipleImageLayout = (ViewGroup) view.findViewById(R.id.lib_im_msg_coupon_bottom_image_layout);
		// The image view is made once per holder by the image loader and sized to the square dimen
		// below; handleMessage reuses it for every rebinding.
		holder.bottomMultipleImage = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
		holder.bottomMultipleImage.setBackgroundResource(R.drawable.lib_im_default_contact_icon);
		holder.bottomMultipleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int defaultSize = view.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
		RelativeLayout.LayoutParams imgParama = new RelativeLayout.LayoutParams(defaultSize, defaultSize);
		// Added at holder creation only, so a recycled row keeps a single image child in the
		// container.
		holder.bottomMultipleImageLayout.addView(holder.bottomMultipleImage, imgParama);
		return holder;
	}

	@Override
	protected void handleMessage(Context context, final IMMessage message, CommonViewHolder holder, int position) {
		CouponMsgContent couponContent = (CouponMsgContent) message.mMsgContent;
		String content = couponContent.getCouponContent();
		ViewHolder couponHolder = (ViewHolder) holder;
		// The title is set for every coupon, CPM or not.
		couponHolder.titleView.setText(content);
		String name = couponContent.getShopName();
		String headimg = couponContent.getShopHeadimg();
		if (couponContent.isCPMCoupon()) {
			couponHolder.bottomSingle.setVisibility(View.GONE);
			couponHolder.bottomMultiple.setVisibility(View.VISIBLE);
			couponHolder.bottomMultipleText.setText(name);
			// Same dimen as the view's layout size, so the requested image matches what is shown.
			int defaultSize = couponHolder.bottomMultipleImage.getResources().getDimensionPixelSize(R.dimen.im_chat_msg_coupon_shopimg_icon);
			ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().withImageUrl(headimg)
					.withWidth(defaultSize).withHeight(defaultSize).withCacheOnDisk(true)
					.withLoadingResId(R.drawable.lib_im_default_contact_icon)
					.build();
			// Loads only when the URL is non-null and differs from the tag: a row rebound to the
			// same shop skips the load, a row rebound to another shop loads the new image. A null
			// URL leaves the view and its tag as they are.
			if(imageOptions.getImageUrl() != null && !imageOptions.getImageUrl().equals(couponHolder.bottomMultipleImage.getTag(IMAGE_VIEW_KEY_COUPON))){
				// The tag is written before the load starts, so a second bind with the same URL
				// while loading does not start another request.
				couponHolder.bottomMultipleImage.setTag(IMAGE_VIEW_KEY_COUPON, imageOptions.getImageUrl());
				IMLoadImageUtil.getImageLoader().loadImage(couponHolder.bottomMultipleImage, imageOptions, null);
			}
		} else {
			// The tag is left in place, so if this row later shows a CPM coupon with the same URL,
			// no reload happens.
			couponHolder.bottomSingle.setVisibility(View.VISIBLE);
			couponHolder.bottomMultiple.setVisibility(View.GONE);
		}
	}
	@Override
	public void reportMessageCPM(Context context, IMMessage message) {
		CouponMsgContent content = ((CouponMsgContent)message.mMsgContent);
		// The flag lives on the content object, so scrolling the same message back into view does
		// not report again while that object is kept.
		if (content.mHasReportCPM) {
			return;
		}
		// Set before the context check, so a message first bound outside an IMActivity is marked
		// reported and is never reported later.
		content.mHasReportCPM = true;


		IMLog.debug("report coupon show : coupon_id = " + content.getCouponID());
		content.mHasReportCPM = true;

		// Note the key "coupon_id" here differs from "couponId" in the click bundle.
		HashMap<String, String> reportSpecParams = new HashMap<>();
		reportSpecParams.put("shopId", content.getShopId());
		reportSpecParams.put("adsk", content.getAdsk());
		reportSpecParams.put("coupon_id", content.getCouponID());


		// Only an IMActivity context can send the report; other contexts do nothing beyond setting
		// the flag.
		if(context instanceof IMActivity){
			IMReportManager.getInstance().simpleReportShow((IMActivity)context, "a68b3f.detail.couponzhushou.0", reportSpecParams);
		}
	}

	/**
	 * Caches the coupon row's views; bottomSingle and bottomMultiple are shown one at a time by
	 * handleMessage.
	 */
	private static class ViewHolder extends CommonViewHolder {
		public TextView titleView;
		public TextView bottomSingle;
		public View bottomMultiple;
		public TextView bottomMultipleText;
		public ImageView bottomMultipleImage;
		public ViewGroup bottomMultipleImageLayout;
	}
}
