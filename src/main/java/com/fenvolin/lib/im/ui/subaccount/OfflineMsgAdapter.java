/*
 * Lists offline contacts in a RecyclerView and turns taps on each row into listener callbacks.
 * DataHolder binds one OfflineMsgBean.OfflineContact to the row views. On user input it calls
 * sendMessage with one of the three KEY_ constants. The MessageHandler built in the constructor
 * maps that key to the matching ItemListener method. DataHolderCreator yields a single view type,
 * so every row is a DataHolder, and no event reaches the caller until setItemListener has been
 * called.
 */
package com.fenvolin.lib.im.ui.subaccount;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.subaccount.OfflineMsgBean;
import com.fenvolin.lib.im.ui.costomview.EmojiSpannableTextView;
import com.fenvolin.lib.im.ui.costomview.recycler.AbsAdapter;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.ItemViewHolder;
import com.fenvolin.lib.im.ui.costomview.recycler.holders.creator.ViewHolderCreator;
import com.fenvolin.lib.im.util.TimeFormatUtil;

import java.util.List;

public class OfflineMsgAdapter extends AbsAdapter<OfflineMsgBean.OfflineContact> {

    /** 会话选择 */
    public static final String KEY_SELECT = "key_select";
    /** 会话接待 */
    public static final String KEY_RECEPTION = "key_reception";
    /** 会话长按事件 */
    public static final String KEY_LONG = "key_long";

    /**
     * Receiver of row events; while it is null the handler drops every event, and since it is read
     * on each event a new listener takes effect at once.
     */
    private ItemListener mItemListener;

    public OfflineMsgAdapter(Context mContext, ViewHolderCreator<OfflineMsgBean.OfflineContact> viewHolderCreator, List<OfflineMsgBean.OfflineContact> messages) {
        super(mContext, viewHolderCreator, messages);
        // Replaces the handler field inherited from AbsAdapter; keys are compared with equals, so
        // a type other than the three constants makes no call.
        mMessageHandler = new MessageHandler<OfflineMsgBean.OfflineContact>() {
            @Override
            public void handlerMessage(String messageType, int position, OfflineMsgBean.OfflineContact object, Bundle bundle) {
                if(mItemListener != null){
                    if(messageType.equals(KEY_SELECT)){
                        mItemListener.onItemCheck(position, object);
                    }else if(messageType.equals(KEY_RECEPTION)){
                        mItemListener.onItemClick(position, object);
                    }else if(messageType.equals(KEY_LONG)){
                        // The bundle holds the raw screen position DataHolder stored on the last
                        // ACTION_DOWN; getInt gives 0 for a missing key.
                        int touchX = bundle.getInt("touch_x");
                        int touchY = bundle.getInt("touch_y");
                        mItemListener.onItemLong(position, object, touchX, touchY);
                    }
                }
            }
        };
    }


    public void setItemListener(ItemListener itemListener){
        this.mItemListener = itemListener;
    }

    /**
     * onItemCheck comes from the select box, onItemClick from the reception label, onItemLong from
     * a long press anywhere on the row.
     */
    public interface ItemListener{
        void onItemCheck(int position, OfflineMsgBean.OfflineContact contact);
        void onItemClick(int position, OfflineMsgBean.OfflineContact contact);
        void onItemLong(int position, OfflineMsgBean.OfflineContact contact, int touchX, int touchY);
    }

    /**
     * Ignores position and data: every row is type 0 and every type maps to DataHolder, so the
     * list has one row layout.
     */
    public static class DataHolderCreator implements ViewHolderCreator<OfflineMsgBean.OfflineContact> {

        private static final int ITEM_VIEW_TYPE_CONTACT = 0;

        @Override
        public int getItemViewType(int position, OfflineMsgBean.OfflineContact data) {
            return ITEM_VIEW_TYPE_CONTACT;
        }

        @Override
        public Class<? extends ItemViewHolder<OfflineMsgBean.OfflineContact>> getItemViewHolder(int viewType) {
            return DataHolder.class;
        }
    }

    public static class DataHolder extends ItemViewHolder<OfflineMsgBean.OfflineContact> {

        /**
         * setTag(int, Object) requires an app resource id as key, so a string resource id gives a
         * private tag slot holding the last avatar URL loaded into this view.
         */
        private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

        public View itemContainer;
        public ImageView selectCB;
        public RelativeLayout avatarContainer;
        public ImageView avatarIV;
        public TextView unreadTV;
        public TextView nameTV;
        public EmojiSpannableTextView contentTV;
        public TextView timeTV;
        public TextView receptionTV;

        private Context mContext;
        public DataHolder(Context context, RecyclerView parent) {
            super(context, parent, R.layout.lib_im_subaccount_offline_msg_item);
            mContext = context;
        }

        /**
         * Shared by the two listeners on itemContainer: the touch listener writes the finger
         * position on ACTION_DOWN and the long-click listener reads it once the press becomes
         * long.
         */
        private int touchX,touchY;
        @Override
        protected void onBindViewHolder(int position, OfflineMsgBean.OfflineContact item) {
            // Listeners are set again on every bind, replacing those from whatever item this
            // holder showed before.
            selectCB.setOnClickListener(v -> sendMessage(KEY_SELECT));
            receptionTV.setOnClickListener(v -> sendMessage(KEY_RECEPTION));
            itemContainer.setOnTouchListener((v, event) -> {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    touchX = (int)event.getRawX();
                    touchY = (int) event.getRawY();
                }
                // Returning false leaves the touch unconsumed, so the view still goes on to detect
                // the long click.
                return false;
            });
            itemContainer.setOnLongClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putInt("touch_x", touchX);
                bundle.putInt("touch_y", touchY);
                sendMessage(KEY_LONG, bundle);
                // Returning true consumes the long press, so no ordinary click fires when the
                // finger lifts.
                return true;
            });

            selectCB.setSelected(item.isSelect);
            // Zero or negative counts hide the badge with GONE; for example, unreadCount 3 shows
            // "3" and 0 hides the badge.
            if(item.unreadCount > 0){
                unreadTV.setVisibility(View.VISIBLE);
                unreadTV.setText(String.valueOf(item.unreadCount));
            }else{
                unreadTV.setVisibility(View.GONE);
            }
            nameTV.setText(item.name);
            // Clearing the text when there is no last message keeps a recycled row from showing
            // the previous item's summary.
            if(item.lastMsg != null){
                contentTV.setText(item.lastMsg.mMsgContent.getSummary());
            }else{
                contentTV.setText("");
            }
            timeTV.setText(TimeFormatUtil.formatTime(mContext, item.time));
            ImageOptions.ImageOptionsBuilder imgBuilder = new ImageOptions.ImageOptionsBuilder();
            // Measuring with UNSPECIFIED specs gives the container's natural width, which is then
            // used as both width and height so the avatar is requested as a square.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            avatarContainer.measure(w, h);
            int imageSize = avatarContainer.getMeasuredWidth();
            imgBuilder.withWidth(imageSize).withHeight(imageSize);
            // A null or empty headImg falls to the else branch, which builds a URI from the
            // default icon's resource id through the loader's scheme, so both paths hand a URL to
            // the same loader call.
            if(!TextUtils.isEmpty(item.headImg)){
                imgBuilder.withCacheOnDisk(true).withLoadingResId(R.drawable.lib_im_default_contact_icon);
                String newIcon = item.headImg;
                imgBuilder.withImageUrl(newIcon);
            }else{
                int iconId = R.drawable.lib_im_default_contact_icon;
                imgBuilder.withCacheOnDisk(true).withImageUrl(IMLoadImageUtil.getScheme().buildUri(String.valueOf(iconId), 6)).withLoadingResId(R.drawable.lib_im_default_contact_icon);
            }
            final ImageOptions option = imgBuilder.build();
            //设置图片
            if (!option.getImageUrl().equals(avatarIV.getTag(IMAGE_VIEW_KEY))) {
                avatarIV.setTag(IMAGE_VIEW_KEY, option.getImageUrl());
                IMLoadImageUtil.getImageLoader().displayImage(avatarIV, option, null);
            }
        }

        @Override
        protected void onViewCreated(View itemView) {
            itemContainer = itemView.findViewById(R.id.im_id_sub_account_offline_root_container);
            selectCB = (ImageView) itemView.findViewById(R.id.im_id_sub_account_offline_cb);
            avatarContainer = (RelativeLayout) itemView.findViewById(R.id.im_id_sub_account_offline_avatar_container);
            // The avatar view comes from the image loader and is added to fill the container
            // rather than being inflated; every bind uses avatarIV, so this must run before the
            // first bind.
            avatarIV = IMLoadImageUtil.getImageLoader().createImageView(mContext);
            avatarIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            avatarContainer.addView(avatarIV, params);
            unreadTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_unread_tv);
            nameTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_name_tv);
            contentTV = (EmojiSpannableTextView) itemView.findViewById(R.id.im_id_sub_account_offline_content_tv);
            timeTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_time_tv);
            receptionTV = (TextView) itemView.findViewById(R.id.im_id_sub_account_offline_reception_tv);
        }
    }
}
