/*
 * Builds and binds the chat-list row for an image message, and packs the data a click needs.
 * createView picks the received or sent layout by mMsgDirect. createViewHolder inserts a
 * loader-created ImageView into the picture frame. handleMessage sizes that view from the
 * thumbnail URL's size data and then loads the thumbnail into it. The URL last requested is kept
 * as a view tag so that rebinding the same message does not reload it. buildClickEventData
 * collects every image message in the adapter into a ScanImageItem list plus the clicked index,
 * which ImageMsgEvent.click reads.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageLoadingListener;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.DisplayUtils;
import com.fenvolin.lib.im.util.others.ImageSizeUtils;
import com.fenvolin.lib.im.util.others.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMsgItemViewProxy extends CommonMsgItemViewProxy{

    /**
     * Android view tags set with a key need a resource id, so a string id serves only as the key
     * for the last requested URL.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
	
	public ImageMsgItemViewProxy(MessageAdapter adapter) {
		super(adapter);
	}

	@Override
	public View createView(Context mContext, IMMessage message, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View mView;
		// Direction 2 inflates the received layout; every other value, including 1 (treated as
		// sent elsewhere in this class), inflates the sent layout.
		if(message.mMsgDirect == 2){
			mView = layoutInflater.inflate(R.layout.lib_im_row_received_picture,
					null);
		}else{
			mView = layoutInflater.inflate(R.layout.lib_im_row_sent_picture, null);
		}
		return mView;
	}

	@Override
	protected CommonViewHolder createViewHolder(View convertView) {
		ImageMsgItemViewProxy.ViewHolder viewHolder = new ImageMsgItemViewProxy.ViewHolder();
		viewHolder.fryPicture = (FrameLayout) convertView.findViewById(R.id.im_id_picture);
		// The image view comes from the loader rather than from the layout, so it is added to the
		// frame here. caluteImageSize later casts its layout params to FrameLayout params.
		viewHolder.pictureIV = IMLoadImageUtil.getImageLoader().createImageView(convertView
                .getContext());
        viewHolder.pictureIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.fryPicture.addView(viewHolder.pictureIV);
		viewHolder.sendProgressTV = (TextView) convertView.findViewById(R.id.im_id_progress);
		viewHolder.essenceView = convertView.findViewById(R.id.im_id_chat_item_essence_ll);
		return viewHolder;
	}

	@Override
	protected void handleMessage(Context context, IMMessage message, CommonViewHolder baseViewHolder, int position) {
		handleImageMessage(message, (ViewHolder) baseViewHolder,  position);
	}

	@Override
	public Bundle buildClickEventData(IMMessage message) {
		Bundle bundle = new Bundle();
		// Without a conversation, the empty bundle lacks is_exec_convert, so ImageMsgEvent ignores
		// the click.
		if (mAdapter.getConversation() == null) {
			return bundle;
		}
		bundle.putBoolean("is_exec_convert", true);
		List<IMMessage> imageList = mAdapter.getCurrentImageMessage();
		//find current pos
		int currentPos = 0;
		int pos = 0;
		ArrayList<ScanImageItem> scanImageItems = new ArrayList<ScanImageItem>();
		// Sent messages (direction 1) use the sender-side URLs (argument true), and all others use
		// the received-side URLs, in the adapter's list order.
		for (IMMessage item : imageList) {
			ImageMsgContent imgContent = (ImageMsgContent) item.mMsgContent;
			if (item.mMsgDirect == 1) {
				scanImageItems.add(new ScanImageItem(imgContent.getThumbnailsUrl(true), imgContent.getPreviewPicUrl(true), true));
			}else{
				scanImageItems.add(new ScanImageItem(imgContent.getThumbnailsUrl(false), imgContent.getPreviewPicUrl(false), true));
			}
			// Matching is by local message id. For example, a clicked message that is third of
			// five images gives currentPos 2, and one not in the list leaves 0.
			if (message.mMsgID == item.mMsgID) {
				currentPos = pos;
			}
			pos++;
		}
		bundle.putInt("image_current_pos", currentPos < 0 ? 0 : currentPos);
		bundle.putParcelableArrayList("image_urls", scanImageItems);

		//click 统计
		Map<String, String> reportParams = new HashMap<String, String>();
		// The background click report carries the current user, sender, receiver, server message
		// id and chat type.
		reportParams.put("owner_id", String.valueOf(IMSessionManager.getInstance().getCurrentUid()));
		reportParams.put("from_id", String.valueOf(message.mFromContact.mId));
		reportParams.put("to_id", String.valueOf(message.mToContact.mId));
		reportParams.put("msg_id", String.valueOf(message.mServerMsgID));
		reportParams.put("chat_type",String.valueOf(message.mChatType));
		IMReportManager.getInstance().sendBackgroundEventReport("im_chat_msg_image_click_key", reportParams);
		return bundle;
	}
	
	private void handleImageMessage(IMMessage message, ViewHolder viewHolder, int position) {
		final ImageMsgContent imageMsgContent = (ImageMsgContent) message.mMsgContent;
		
		// Visibility is set in both branches so that a reused row does not keep the previous
		// message's badge.
		if(message.getUserDataIntExt("messageEssence") == 1){
			viewHolder.essenceView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.essenceView.setVisibility(View.GONE);
		}

		// Sizing must run first, because the load options below read width and height from the
		// view's layout params.
		caluteImageSize(viewHolder.pictureIV.getContext() ,viewHolder , imageMsgContent);
		
		if(message.mMsgDirect == 1){
			handleSendImgMsg(message, viewHolder, position);
		}else{
			handleReceiveImgMsg(viewHolder, imageMsgContent.getThumbnailsUrl(false));
		}
	}

	private void caluteImageSize(Context context ,ViewHolder viewHolder , ImageMsgContent imageMsgContent){
		// Base box is 140x108 dp, and the branches use ratio as a height-to-width multiplier. A
		// wide image with ratio 0.6 gets 140 dp by 84 dp. At ratio 0.45 or less the height is 64
		// dp. From 0.75 up the height stays 108 dp and the width is scaled, so 400x300 gives 144
		// dp wide. A tall image from 2.24 up gets 64 dp wide by 140 dp tall. Between 1.34 and
		// 2.24, 300x500 gives 84 dp by 140 dp. Otherwise it is 108 dp wide and 108 dp times ratio
		// tall. A square image gets 108 dp by 108 dp.
		ImageSizeUtils.ImageSize imageSize = ImageSizeUtils.getImageSize(imageMsgContent.getThumbnailsUrl(false));
		double ratio = imageSize.ratio;
		int widthPx = DisplayUtils.dpToPx(context, 140.0f);
		int heightPx = DisplayUtils.dpToPx(context, 108.0f);
		int heightMinPx = DisplayUtils.dpToPx(context, 64.0f);

		// A ratio of zero or less means no size was obtained, and both views fall back to a 140 dp
		// square.
		if(ratio > 0){
			FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) viewHolder.pictureIV.getLayoutParams();
			if(imageSize.width > imageSize.height){
				if(ratio <= 0.45){
					heightPx = heightMinPx;
				}else if(ratio < 0.75 && ratio > 0.45){
					//超宽图片动态尺寸计算
					heightPx = (int) (widthPx * ratio);
				}else {
					widthPx = (int) (heightPx * (imageSize.width * 1.0f/imageSize.height));
				}
			}else if(imageSize.width < imageSize.height){
				if(ratio >= 2.24){
					heightPx = widthPx;
					widthPx = heightMinPx;
				}else if(ratio < 2.24 && ratio > 1.34){
					heightPx = widthPx;
					widthPx = (int) (widthPx * (imageSize.width * 1.0f/imageSize.height));
				}else{
					widthPx = heightPx;
					heightPx = (int) (heightPx * ratio);
				}
			}else{
				widthPx = heightPx;
			}
			if(IMUtils.isMsgLog()){
				IMLog.i("image size convert:width:"+widthPx+"-height:"+heightPx);
			}
			ivParams.width = widthPx;
			ivParams.height = heightPx;
			viewHolder.pictureIV.setLayoutParams(ivParams);
			// The progress text gets the same size as the image. The cast requires its parent to
			// be a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendProgressTV.getLayoutParams();
			lp.width = widthPx;
			lp.height = heightPx;
			viewHolder.sendProgressTV.setLayoutParams(lp);
		}else{
			//尺寸计算出错,默认
			FrameLayout.LayoutParams ivParams = (FrameLayout.LayoutParams) viewHolder.pictureIV.getLayoutParams();
			ivParams.width = widthPx;
			ivParams.height = widthPx;
			viewHolder.pictureIV.setLayoutParams(ivParams);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.sendProgressTV.getLayoutParams();
			lp.width = widthPx;
			lp.height = widthPx;
			viewHolder.sendProgressTV.setLayoutParams(lp);
			IMLog.e("image size get fail,because is 0");
		}
	}

	/**
	 * Sets the URL's w to the im_image_width dimension and h to that width times the URL's ratio.
	 * For example, with width 300 px and ratio 1.5, w=100&h=150 becomes w=300&h=450. The URL comes
	 * back unchanged when it is empty, when w or h is missing, when the ratio is zero or less, or
	 * when anything throws.
	 */
	public static String createScaleUrl(String image){
		if(TextUtils.isEmpty(image)){
			return image;
		}
		try {
			Resources resources = IMHelper.getInstance().getAppContext().getResources();
			int width = resources.getDimensionPixelSize(R.dimen.im_image_width);
			double ratio = ImageSizeUtils.getRatio(image);
			int height = (int) (width * ratio);
			Map<String, String> queryParams = UrlUtils.parseQueryParams(image);
			String wS = queryParams.get("w");
			String hS = queryParams.get("h");
			if(!TextUtils.isEmpty(wS) && !TextUtils.isEmpty(hS) && ratio > 0){
				image = image.replaceAll("w="+wS, "w="+width);
				image = image.replaceAll("h="+hS, "h="+height);
			}
		} catch (Exception e) {
			IMLog.d("has fail:" + e.getMessage());
		}
		return image;
	}
	
	private void handleSendImgMsg(IMMessage message, ViewHolder viewHolder, int position){
		int paddingLeft = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		int paddingTop = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 2.0f);
		int paddingRight = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		int paddingBotton = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		// The overlay shows only for progress strictly between 0 and 100, and is hidden at 0 and
		// at 100.
		viewHolder.sendProgressTV.setText(message.mProgress + "%");
		viewHolder.sendProgressTV.setVisibility(message.mProgress == 100 || message.mProgress == 0 ? View.GONE : View.VISIBLE);
		String thumbnailsUrl = ((ImageMsgContent)message.mMsgContent).getThumbnailsUrl(true);
		// The .gif check matches anywhere in the URL, query included.
		boolean showGif = thumbnailsUrl.contains(".gif");
		ImageOptions options = new ImageOptions.ImageOptionsBuilder()
				.withImageUrl(thumbnailsUrl)
				.withWidth(viewHolder.pictureIV.getLayoutParams().width)
				.withHeight(viewHolder.pictureIV.getLayoutParams().height)
				.withPaddingLeft(paddingLeft)
				.withPaddingTop(paddingTop)
				.withPaddingRight(paddingRight)
				.withPaddingBottom(paddingBotton)
				.withCircleCrop(showGif)
				.build();
		// The load starts only when the URL differs from the tag. Sent images load without a
		// listener, so a failed load keeps its tag and is not retried on rebind.
		if (options.getImageUrl() != null && !options.getImageUrl().equals(viewHolder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
			viewHolder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getImageUrl());
			IMLoadImageUtil.getImageLoader().displayImage(viewHolder.pictureIV, options, null);
        }
	}
	
	private void handleReceiveImgMsg(final ViewHolder viewHolder , final String imageUrl){
		// The padding mirrors the sent side: the small 2 dp inset is on the left here and on the
		// top for sent images.
		int paddingLeft = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 2.0f);
		int paddingTop = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		int paddingRight = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		int paddingBotton = DisplayUtils.dpToPx(viewHolder.pictureIV.getContext(), 8.0f);
		//------------------------thumb image loading -----------
		boolean showGif = imageUrl.contains(".gif");
		ImageOptions options = new ImageOptions.ImageOptionsBuilder()
				.withImageUrl(imageUrl)
				.withWidth(viewHolder.pictureIV.getLayoutParams().width)
				.withHeight(viewHolder.pictureIV.getLayoutParams().height)
				.withPaddingLeft(paddingLeft)
				.withPaddingTop(paddingTop)
				.withPaddingRight(paddingRight)
				.withPaddingBottom(paddingBotton)
				.withCircleCrop(showGif)
				.build();
		// The tag is set before the load so that a quick rebind to the same URL skips a duplicate
		// request.
		if (options.getImageUrl() != null && !options.getImageUrl().equals(viewHolder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
			viewHolder.pictureIV.setTag(IMAGE_VIEW_KEY, options.getImageUrl());
			loadImage(viewHolder, options, new ImageLoadingListener() {

				private int retryCount = 1;

				// Loader progress reuses the send-progress text as a download percentage.
				public void onLoadingProgress(int progress) {
					viewHolder.sendProgressTV.setText(progress + "%");
					viewHolder.sendProgressTV.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed() {
					IMLog.i("load thumb image fail,and retry ,has left retry times is :" + retryCount);
					viewHolder.sendProgressTV.setVisibility(View.GONE);
					// Clearing the tag lets the next bind retry the load. The equality check
					// leaves alone a view already rebound to another URL.
					if (imageUrl.equals(viewHolder.pictureIV.getTag(IMAGE_VIEW_KEY))) {
						viewHolder.pictureIV.setTag(IMAGE_VIEW_KEY, null);
					}
				}

				@Override
				public void onLoadingComplete() {
					viewHolder.sendProgressTV.setVisibility(View.GONE);

				}
			});
		}
	}
	
	/**
	 * This is the only load path that passes a listener; the sent path calls the loader directly
	 * with null.
	 */
	private void loadImage(ViewHolder viewHolder , ImageOptions options , ImageLoadingListener listener){
		IMLoadImageUtil.getImageLoader().displayImage(viewHolder.pictureIV, options, listener);
	}
	
    /**
     * Fields are filled once in createViewHolder and reused on every bind of the row.
     */
    private static class ViewHolder extends CommonViewHolder {
		public  FrameLayout fryPicture;
		public  ImageView pictureIV;
		public  TextView  sendProgressTV;
		public View essenceView;

    }
}
