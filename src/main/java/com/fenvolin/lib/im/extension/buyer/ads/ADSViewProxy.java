/*
 * Renders ad messages in the chat list. newView inflates the row, sizes the main banner from the
 * screen width and wires a nested RecyclerView of secondary ads. bindView uses the main ad (the
 * first itemList element) for the banner and titles. It then calls refreshData, which copies the
 * remaining ads into the holder's list and switches between the two title layouts. The width,
 * height and radius are instance fields shared by every row this proxy creates and read by
 * loadPhoto, so newView must run before any bind. Clicks and impressions go to IMReportManager
 * with the context cast to IMActivity, so the context must be one.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.lib.im.util.others.DateUtils;
import com.fenvolin.lib.im.util.others.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class ADSViewProxy extends AbsMsgItemViewProxy {

    /**
     * setTag(int, Object) needs an application resource id as its key, so a string resource id is
     * used. The tag stores the URL last requested for an image view.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

	/**
	 * These are recomputed on each newView and read by loadPhoto when it requests the banner
	 * image.
	 */
	private int mainImageWidth;
	private int mainImageHeight;

	/**
	 * This is 8dp in pixels, passed to the loader as left and top padding. It is set at the end of
	 * newView, before any bindView runs.
	 */
	private int imageRadius;

	public ADSViewProxy(MessageAdapter iAdapter){
		super(iAdapter);
	}

	@Override
	public View newView(final Context context, IMMessage message, ViewGroup parent, int recordType) {
		LayoutInflater iInflater = LayoutInflater.from(context);
        View retView = iInflater.inflate(R.layout.lib_im_row_ads, null);
        ViewHolder viewHolder = new ViewHolder();

		viewHolder.timestampTV = (TextView) retView.findViewById(R.id.im_id_timestamp);

        viewHolder.adsMainContainer = (RelativeLayout)retView.findViewById(R.id.lib_im_id_ads_main_rl);
        viewHolder.adsMainImgContainer = (RelativeLayout)retView.findViewById(R.id.lib_im_id_ads_main_img_container);

		// 355x160 dp is a reference size, and only its ratio is used below.
		int mainImageOriginalWidth = DisplayUtils.dp2px(context, 355.0F);
		int mainImageOriginalHeight = DisplayUtils.dp2px(context, 160.0F);

		int horizontalMargin = DisplayUtils.dp2px(context, 10.0F);

		// On a 1080px screen at density 3, the margins are 30px each, so the width is 1020 and the
		// height is 1020*480/1065 = 459 after integer division. Multiplying before dividing leaves
		// the truncation to the last step.
		mainImageWidth = DisplayUtils.getScreenWidth(context) - horizontalMargin * 2;
		mainImageHeight = mainImageWidth * mainImageOriginalHeight / mainImageOriginalWidth;
		viewHolder.adsMainImgContainer.getLayoutParams().width = mainImageWidth;
		viewHolder.adsMainImgContainer.getLayoutParams().height = mainImageHeight;

		// The image view comes from the image loader rather than the layout, and it is added into
		// the sized container at the banner size.
		viewHolder.adsMainImgView = IMLoadImageUtil.getImageLoader().createImageView(context);
		viewHolder.adsMainImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mainImageWidth, mainImageHeight);
		viewHolder.adsMainImgContainer.addView(viewHolder.adsMainImgView, param);

		viewHolder.adsMainTitleView = (TextView) retView.findViewById(R.id.lib_im_id_ads_main_title);
		viewHolder.adsMainTitleBelowView = (TextView) retView.findViewById(R.id.lib_im_id_ads_main_title_below);

	    viewHolder.recyclerView = (RecyclerView) retView.findViewById(R.id.lib_im_ads_recycler_view);
	    // The first sub-ad list comes from the message used to create the row. bindView later
	    // refills it for whichever message is bound.
	    initRecyclerView(context, message, viewHolder);

	    retView.setTag(viewHolder);

		imageRadius = DisplayUtils.dp2px(context, 8.0F);

        return retView;
	}

	@Override
	public void bindView(final Context context, IMMessage message, View viewToBind, int position) {
        ViewHolder viewHolder = (ViewHolder) viewToBind.getTag();

		// The first row always shows its time. Other rows hide it when the previous message is
		// within three minutes.
		if (position == 0) {
			viewHolder.timestampTV.setText(TimeFormatUtil.formatTime(context,message.mMsgTime));
			viewHolder.timestampTV.setVisibility(View.VISIBLE);

		} else {
			// This guards the previous index against the adapter size. When that index is out of
			// range, the time is shown.
			if ((position - 1) >= mAdapter.getCount()) {
				viewHolder.timestampTV.setText(TimeFormatUtil.formatTime(context, message.mMsgTime));
				viewHolder.timestampTV.setVisibility(View.VISIBLE);
			} else {
				IMMessage tmpMessage = mAdapter.getItem(position - 1);
				if (DateUtils.isWithinThreeMinutes(message.mMsgTime, tmpMessage.mMsgTime)) {
					viewHolder.timestampTV.setVisibility(View.GONE);
				} else {
					viewHolder.timestampTV.setText(TimeFormatUtil.formatTime(context, message.mMsgTime));
					viewHolder.timestampTV.setVisibility(View.VISIBLE);
				}
			}
		}

        // This assumes the content is an ADSMsgContent; any other content type throws
        // ClassCastException.
        final ADSMsgContent mMsgContent = (ADSMsgContent)message.mMsgContent;
		final ADSMsgContent.ADSMsgBean mainBean = mMsgContent.getMainADS();
		if (mainBean != null) {
			loadPhoto(mainBean, viewHolder.adsMainImgView);
			viewHolder.adsMainTitleView.setText(mainBean.title);
			viewHolder.adsMainTitleBelowView.setText(mainBean.title);
		} else {
			// An empty bean has a null imageUrl, so loadPhoto requests the default drawable
			// instead of leaving the previous row's banner in place.
			loadPhoto(mMsgContent.new ADSMsgBean(), viewHolder.adsMainImgView);
			viewHolder.adsMainTitleView.setText("");
			viewHolder.adsMainTitleBelowView.setText("");
		}

		// The listener is replaced on every bind so that the click uses this message's main ad.
		// admsg_type 0 marks a banner click, while 1 marks a sub-item click.
		viewHolder.adsMainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> param = new HashMap<>();
				param.put("admsg_type", "0");
				IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.ad_msg.1", param);

				// Without a main ad, the click is still reported but no URL is processed.
				if (mainBean != null) {
					IMUtils.processUrlInMsg(context, mainBean.jumpUrl);
				}
			}
		});

	    refreshData(context, mMsgContent, viewHolder);
	}

	/**
	 * Builds image options at the banner size and loads only when the URL differs from the view's
	 * tag, so rebinding the same message does not start another load.
	 */
	private void loadPhoto(ADSMsgContent.ADSMsgBean adsMsg, ImageView imgView) {
		int defImageRes = R.drawable.lib_im_default_qualator_img;
		String imgUrl = adsMsg.imageUrl;
		if (TextUtils.isEmpty(imgUrl)) {
			// Falls back to the default drawable, wrapped into a URL by the loader's scheme, so
			// the tag comparison below still has a URL to compare.
			imgUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defImageRes), 6);
		}

		ImageOptions builder = new ImageOptions.ImageOptionsBuilder()
                .withWidth(mainImageWidth)
                .withHeight(mainImageHeight)
                .withPaddingLeft(imageRadius)
                .withPaddingTop(imageRadius)
				.withImageUrl(imgUrl)
				.withLoadingResId(defImageRes)
				.build();

		if (builder.getImageUrl() != null && !builder.getImageUrl().equals(imgView.getTag(IMAGE_VIEW_KEY))) {
			imgView.setTag(IMAGE_VIEW_KEY, builder.getImageUrl());
			IMLoadImageUtil.getImageLoader().loadImage(imgView, builder, null);
		}
	}

    /**
     * The holder is stored on the row view's tag in newView and read back in bindView.
     */
    private static class ViewHolder {

        public TextView timestampTV;
        public RelativeLayout adsMainContainer;
		public RelativeLayout adsMainImgContainer;
        public ImageView adsMainImgView;
        public TextView adsMainTitleView;
		public TextView adsMainTitleBelowView;

        public RecyclerView recyclerView;
        /**
         * dataAdapter is built over dataList. refreshData changes that list's contents and then
         * notifies the adapter.
         */
        public ADSMsgAdapter dataAdapter;
        public List<ADSMsgContent.ADSMsgBean> dataList;
        public RecyclerView.LayoutManager layoutManager;
    }

	/**
	 * Creates one adapter and one layout manager per row. The list passed to the adapter is later
	 * refilled in place rather than replaced.
	 */
	private void initRecyclerView(final Context context, IMMessage mMsg, ViewHolder viewHolder) {
		viewHolder.dataList = ((ADSMsgContent)mMsg.mMsgContent).getADSList();

		viewHolder.dataAdapter = new ADSMsgAdapter(context, new ADSMsgHolderCreator(), viewHolder.dataList);
		viewHolder.layoutManager = new LinearLayoutManager(context);

		viewHolder.recyclerView.setLayoutManager(viewHolder.layoutManager);
		viewHolder.recyclerView.setNestedScrollingEnabled(false); // 允许ScrollView中滚动
		RecyclerView.RecycledViewPool viewPool = viewHolder.recyclerView.getRecycledViewPool();
		// All sub-items share ITEM_VIEW_TYPE, so the pool keeps up to 9 holders of that single
		// type.
		viewPool.setMaxRecycledViews(ADSMsgHolderCreator.ITEM_VIEW_TYPE, 9);
		viewHolder.recyclerView.setRecycledViewPool(viewPool);

		viewHolder.recyclerView.setAdapter(viewHolder.dataAdapter);

		viewHolder.dataAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<ADSMsgContent.ADSMsgBean>() {
			@Override
			public boolean onItemClick(int viewType, ADSMsgContent.ADSMsgBean item) {
				itemClick(context, item);
				return false;
			}
		});
	}

	private void refreshData(Context context, ADSMsgContent content, ViewHolder viewHolder) {
		// getADSList builds a new list on every call, so clearing viewHolder.dataList below does
		// not empty dataList.
		List<ADSMsgContent.ADSMsgBean> dataList = content.getADSList();
		// With no sub-items, the title moves below the banner and the inner list is hidden.
		// Otherwise the title sits over the banner and the list is refilled.
		if (dataList == null || dataList.size() == 0) {
			viewHolder.adsMainTitleView.setVisibility(View.GONE);
			viewHolder.adsMainTitleBelowView.setVisibility(View.VISIBLE);
			viewHolder.recyclerView.setVisibility(View.GONE);
		} else {
			viewHolder.adsMainTitleView.setVisibility(View.VISIBLE);
			viewHolder.adsMainTitleBelowView.setVisibility(View.GONE);
			viewHolder.recyclerView.setVisibility(View.VISIBLE);
			// Clearing before adding stops items from a previously bound message from staying in a
			// reused row.
			viewHolder.dataList.clear();
			viewHolder.dataList.addAll(dataList);
			viewHolder.dataAdapter.notifyDataSetChanged();
		}
	}

	private void itemClick(Context context, ADSMsgContent.ADSMsgBean msgBean) {
		HashMap<String, String> param = new HashMap<>();
		// admsg_type 1 marks a click on a sub-item, under the same event id as banner clicks.
		param.put("admsg_type", "1");
		IMReportManager.getInstance().simpleReportClick((IMActivity)context, "a68b3f.detail.ad_msg.1", param);

		IMUtils.processUrlInMsg(context, msgBean.jumpUrl);
	}

	@Override
	public void reportMessageCPM(Context context, IMMessage iMessage) {
		ADSMsgContent msgContent = (ADSMsgContent) iMessage.mMsgContent;
		// The flag lives on the content object, so each message reports its impression at most
		// once, however often it is rebound.
		if (msgContent != null && !msgContent.mHasReportCPM) {
			msgContent.mHasReportCPM = true;

			IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.ad_msg.0");
		}
	}

    public static class ADSMsgHolderCreator implements ViewHolderCreator<ADSMsgContent.ADSMsgBean> {
        /**
         * This is the only view type, and it matches the RecycledViewPool limit set in
         * initRecyclerView.
         */
        public static final int ITEM_VIEW_TYPE = 1;
        @Override
        public Class<? extends ItemViewHolder<ADSMsgContent.ADSMsgBean>> getItemViewHolder(int type) {
            return ADSMsgHolder.class;
        }

        @Override
        public int getItemViewType(int position, ADSMsgContent.ADSMsgBean ads) {
            //采用简单的策略，无需判断view有没有被回收，全部复用一个即可
            return ITEM_VIEW_TYPE;
        }
    }

    /**
     * Holder for one sub-ad row, built from lib_im_row_ads_sub. onViewCreated looks up and sizes
     * the views, and onBindViewHolder fills them.
     */
    public static class ADSMsgHolder extends ItemViewHolder<ADSMsgContent.ADSMsgBean> {

		private Context mContext;
        public TextView titleView;
		private int imgSize;
		public RelativeLayout imageContainer;
        public ImageView imageView;
        public View decorationView;

        public ADSMsgHolder(Context ctx, RecyclerView parent) {
            super(ctx, parent, R.layout.lib_im_row_ads_sub);
			mContext = ctx;
			// A 50dp square, used for both the container size and the image request.
			imgSize = DisplayUtils.dp2px(ctx, 50.0F);
        }

        @Override
        protected void onBindViewHolder(int position, ADSMsgContent.ADSMsgBean ads) {
            titleView.setText(ads.title);

            // Hides the divider on the last item of the data set, so three items show two
            // dividers.
            if (position == getDataSet().size() - 1) {
				decorationView.setVisibility(View.GONE);
			} else {
                decorationView.setVisibility(View.VISIBLE);
			}

			int defImageRes = R.drawable.lib_im_default_qualator_img;
			String imgUrl = ads.imageUrl;
			if (TextUtils.isEmpty(imgUrl)) {
				imgUrl = IMLoadImageUtil.getScheme().wrap(String.valueOf(defImageRes), 6);
			}

			ImageOptions builder = new ImageOptions.ImageOptionsBuilder()
					.withImageUrl(imgUrl)
					.withWidth(imgSize)
					.withHeight(imgSize)
					.withLoadingResId(defImageRes)
					.build();

			// Uses the same URL tag check as loadPhoto, keyed by IMAGE_VIEW_KEY, so a recycled
			// holder is not reloaded with the same image.
			if (builder.getImageUrl() != null && !builder.getImageUrl().equals(imageView.getTag(IMAGE_VIEW_KEY))) {
				imageView.setTag(IMAGE_VIEW_KEY, builder.getImageUrl());
				IMLoadImageUtil.getImageLoader().loadImage(imageView, builder, null);
			}
        }

        @Override
        protected void onViewCreated(View itemView) {
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.lib_im_id_ads_sub_img_container);
			// The container and the loader-created image view are both fixed at imgSize, so the
			// row layout does not depend on the loaded image.
			imageContainer.getLayoutParams().width = imgSize;
			imageContainer.getLayoutParams().height = imgSize;
			imageView = IMLoadImageUtil.getImageLoader().createImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageContainer.addView(imageView, param);

			imageView.getLayoutParams().width = imgSize;
			imageView.getLayoutParams().height = imgSize;
            titleView = (TextView) itemView.findViewById(R.id.lib_im_id_ads_sub_title);
            decorationView = itemView.findViewById(R.id.lib_im_id_ads_sub_decoration);
        }
    }

    /**
     * An inner class with no added behaviour; it fixes AbsAdapter's item type to ADSMsgBean.
     */
    class ADSMsgAdapter extends AbsAdapter<ADSMsgContent.ADSMsgBean> {

        public ADSMsgAdapter(Context ctx, ViewHolderCreator<ADSMsgContent.ADSMsgBean> viewHolderCreator, List<ADSMsgContent.ADSMsgBean> list) {
            super(ctx, viewHolderCreator, list);
        }
    }
}
