package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.others.DisplayUtils;

/**
 * 短视频消息行：封面和时长，发送中显示上传进度。
 */
public class ShortVideoMsgItemViewProxy extends CommonMsgItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public ShortVideoMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(message.mMsgDirect == 2 ? R.layout.lib_im_row_received_shortvedio : R.layout.lib_im_row_sent_shortvedio, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        FrameLayout container = (FrameLayout) view.findViewById(R.id.im_id_picture);
        holder.coverIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        holder.coverIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = DisplayUtils.dpToPx(view.getContext(), 140.0f);
        container.addView(holder.coverIV, 0, new FrameLayout.LayoutParams(width, width * 4 / 3));
        holder.durationTV = (TextView) view.findViewById(R.id.im_id_audio_time);
        holder.progressTV = (TextView) view.findViewById(R.id.im_id_progress);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder commonHolder, int position) {
        ShortVideoMsgContent content = (ShortVideoMsgContent) message.mMsgContent;
        ViewHolder holder = (ViewHolder) commonHolder;
        holder.durationTV.setText(TextUtils.isEmpty(content.getDuration()) ? "" : content.getDuration() + "\"");
        boolean uploading = message.mMsgDirect == 1 && message.mProgress > 0 && message.mProgress < 100;
        holder.progressTV.setVisibility(uploading ? View.VISIBLE : View.GONE);
        holder.progressTV.setText(message.mProgress + "%");
        String cover = content.getCoverUrl(message.mMsgDirect == 1);
        if (cover != null && !cover.equals(holder.coverIV.getTag(IMAGE_VIEW_KEY))) {
            holder.coverIV.setTag(IMAGE_VIEW_KEY, cover);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().withImageUrl(cover)
                    .withWidth(holder.coverIV.getLayoutParams().width).withHeight(holder.coverIV.getLayoutParams().height).build();
            IMLoadImageUtil.getImageLoader().displayImage(holder.coverIV, options, null);
        }
    }

    private static class ViewHolder extends CommonViewHolder {
        ImageView coverIV;
        TextView durationTV;
        TextView progressTV;
    }
}
