package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.others.DisplayUtils;

/**
 * 大表情消息行：显示表情图（有动图时显示动图）。
 */
public class BigFaceMsgItemViewProxy extends CommonMsgItemViewProxy {

    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public BigFaceMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(message.mMsgDirect == 2 ? R.layout.lib_im_row_received_big_face : R.layout.lib_im_row_send_big_face, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        FrameLayout container = (FrameLayout) view.findViewById(R.id.im_id_picture);
        holder.faceIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
        int size = DisplayUtils.dpToPx(view.getContext(), 120.0f);
        container.addView(holder.faceIV, new FrameLayout.LayoutParams(size, size));
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        BigFaceMsgContent content = (BigFaceMsgContent) message.mMsgContent;
        ImageView faceIV = ((ViewHolder) holder).faceIV;
        boolean anim = !TextUtils.isEmpty(content.getFaceAnimUrl());
        String url = anim ? content.getFaceAnimUrl() : content.getFaceUrl();
        if (url != null && !url.equals(faceIV.getTag(IMAGE_VIEW_KEY))) {
            faceIV.setTag(IMAGE_VIEW_KEY, url);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().withImageUrl(url)
                    .withWidth(faceIV.getLayoutParams().width).withHeight(faceIV.getLayoutParams().height)
                    .withCircleCrop(anim).build();
            IMLoadImageUtil.getImageLoader().displayImage(faceIV, options, null);
        }
    }

    private static class ViewHolder extends CommonViewHolder {
        ImageView faceIV;
    }
}
