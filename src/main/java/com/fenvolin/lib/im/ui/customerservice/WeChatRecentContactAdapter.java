/*
 * Binds recent-contact beans into rows of a RecyclerView through AbsAdapter.
 * CustomerViewHolderCreator maps every position to a single view type and to CustomerViewHolder.
 * The holder inflates the contact item layout, and onViewCreated looks up its child views and
 * inserts an image view from the image loader into the photo container. onBindViewHolder then
 * fills in the background, name, time, message summary, unread badge and avatar for each bean. The
 * avatar is only requested again when the URL differs from the one already tagged on that image
 * view.
 */
package com.fenvolin.lib.im.ui.customerservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.wechat.WeChatRecentContactList;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtil;

import com.fenvolin.lib.im.body.MsgBodyFactory;

import java.util.List;

public class WeChatRecentContactAdapter extends AbsAdapter<WeChatRecentContactList.WeChatContactBean> {

    public WeChatRecentContactAdapter(Context context, ViewHolderCreator<WeChatRecentContactList.WeChatContactBean> holderCreator, List<WeChatRecentContactList.WeChatContactBean> data) {
        super(context, holderCreator, data);
    }

    public static class CustomerViewHolder extends ItemViewHolder<WeChatRecentContactList.WeChatContactBean> {
        /**
         * The tag key is a resource id because View.setTag(int, Object) rejects keys that are not
         * resource ids.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;
        public ImageView contactPhotoIV;
        public RelativeLayout fryContactPhotoIV;
        public TextView contactNameTV;
        public TextView messageTV;
        public TextView timeTV;
        public TextView unreadCountTV;
        public ImageView sendFailStatusView;
        public View convertView;
        public View unreadStatusTV;
        /**
         * Captured in the constructor and used to format the time and to create the avatar image
         * view.
         */
        private Context mContext;

        public CustomerViewHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_contact_item);
            mContext = context;
        }

        @Override
        protected void onBindViewHolder(int position, WeChatRecentContactList.WeChatContactBean contactBean) {
            // Both branches set the background because rows are recycled; otherwise a reused row
            // would keep the pinned background of an earlier bean.
            if (contactBean.isTop) {
                convertView.setBackgroundResource(R.drawable.lib_im_recent_top_item_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.lib_im_item_selector);
            }
            contactNameTV.setText(contactBean.name);
            // lastMessage must be non-null here and below, and its time is converted to a long
            // before formatting.
            timeTV.setText(TimeFormatUtil.formatTime(mContext, Long.valueOf(contactBean.lastMessage.time)));

            String summary = contactBean.lastMessage.msgSummary;
            // When no summary was supplied, one is rebuilt from the raw message type, media type,
            // data and parsed detail attributes through MsgBodyFactory.
            if (TextUtils.isEmpty(summary)) {
                summary = MsgBodyFactory.createMsgBody(contactBean.lastMessage.msgType, IMUtils.convertInteger(Integer.valueOf(contactBean.lastMessage.msgMediaType)),
                        contactBean.lastMessage.msgData, IMUtils.parseAttributes(contactBean.lastMessage.detail)).getSummary();
            }
            messageTV.setText(summary);

            // Only a positive count shows the badge; zero or a negative count hides it.
            if (contactBean.unread > 0) {
                unreadCountTV.setVisibility(View.VISIBLE);
                unreadCountTV.setText(String.valueOf(contactBean.unread));
            } else {
                unreadCountTV.setVisibility(View.GONE);
            }

            ImageOptions.ImageOptionsBuilder imageOptionsBuilder = new ImageOptions.ImageOptionsBuilder();
            // Measuring the container with UNSPECIFIED specs gives its natural width, which is
            // used for both dimensions so the request is square; a 48 px container asks for 48 x
            // 48.
            int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            fryContactPhotoIV.measure(wSpec, hSpec);
            int width = fryContactPhotoIV.getMeasuredWidth();
            imageOptionsBuilder.withWidth(width).withHeight(width);
            // With a head image URL the image is loaded from it, with disk caching and the default
            // contact icon as placeholder.
            if (!TextUtils.isEmpty(contactBean.headImg)) {
                imageOptionsBuilder.withCacheOnDisk(true)
                        .withLoadingResId(R.drawable.lib_im_default_contact_icon);
                imageOptionsBuilder.withImageUrl(contactBean.headImg);
            } else {
                // Without a URL a bundled drawable is shown: uid 100 gets the system notification
                // icon and any other uid the default contact icon. The resource id is wrapped by
                // the loader's scheme into a URL string, so it passes through the same tag check
                // below.
                int defaultRedId = R.drawable.lib_im_default_contact_icon;
                long uid = Long.valueOf(contactBean.uid);
                int systemResId = R.drawable.lib_im_system_notification_icon;
                if (uid == 100) {
                    defaultRedId = systemResId;
                }
                imageOptionsBuilder.withCacheOnDisk(true)
                        .withImageUrl(IMLoadImageUtil.getScheme().wrap(String.valueOf(defaultRedId), 6))
                        .withLoadingResId(R.drawable.lib_im_default_contact_icon);
            }
            ImageOptions options = imageOptionsBuilder.build();
            // The tag holds the URL last requested for this view, so rebinding the same contact
            // does not start another load.
            if (!options.getImageUrl().equals(contactPhotoIV.getTag(IMAGE_VIEW_KEY))) {
                contactPhotoIV.setTag(IMAGE_VIEW_KEY, options.getImageUrl());
                IMLoadImageUtil.getImageLoader().displayImage(contactPhotoIV, options, null);
            }
        }


        @Override
        protected void onViewCreated(View itemView) {
            // The avatar image view is created in code by the image loader and added to the
            // container so that it fills it.
            fryContactPhotoIV = (RelativeLayout) itemView.findViewById(R.id.fry_contactPhotoIV);
            contactPhotoIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            contactPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            fryContactPhotoIV.addView(contactPhotoIV, relativeLayoutParams);

            contactNameTV = (TextView) itemView.findViewById(R.id.contactNameIV);
            messageTV = (TextView) itemView.findViewById(R.id.contentTV);
            timeTV = (TextView) itemView.findViewById(R.id.topTimeTV);
            unreadCountTV = (TextView) itemView.findViewById(R.id.unreadCountTV);
            unreadStatusTV = itemView.findViewById(R.id.unreadStatusTV);
            sendFailStatusView = (ImageView) itemView.findViewById(R.id.send_fail_status);

            // Kept so that onBindViewHolder can change the row background.
            convertView = itemView;

            // All three indicators start hidden. Binding only toggles unreadCountTV, so
            // unreadStatusTV and sendFailStatusView stay hidden.
            unreadCountTV.setVisibility(View.GONE);
            unreadStatusTV.setVisibility(View.GONE);
            sendFailStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies one view type and one holder class for every item.
     */
    public static class CustomerViewHolderCreator implements ViewHolderCreator<WeChatRecentContactList.WeChatContactBean> {

        private static final int ITEM_VIEW_TYPE_DATA = 1;

        @Override
        public Class<? extends ItemViewHolder<WeChatRecentContactList.WeChatContactBean>> getItemViewHolder(int viewType) {
            return CustomerViewHolder.class;
        }

        @Override
        public int getItemViewType(int position, WeChatRecentContactList.WeChatContactBean data) {
            return ITEM_VIEW_TYPE_DATA;
        }
    }
}
