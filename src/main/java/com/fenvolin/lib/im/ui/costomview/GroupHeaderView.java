package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

import java.util.ArrayList;

/**
 * A group's avatar: the portraits of up to four members in a 2x2 grid (one portrait fills it).
 */
public class GroupHeaderView extends GridLayout {

    private static final int MAX_COUNT = 4;

    public GroupHeaderView(Context context) {
        this(context, null);
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(2);
    }

    public void setImage(ArrayList<String> urls) {
        removeAllViews();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        int count = Math.min(urls.size(), MAX_COUNT);
        setColumnCount(count == 1 ? 1 : 2);
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 0;
        int cell = count == 1 ? width : width / 2;
        for (int i = 0; i < count; i++) {
            ImageView imageView = IMLoadImageUtil.getImageLoader().createImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams();
            params.width = cell > 0 ? cell : LayoutParams.WRAP_CONTENT;
            params.height = params.width;
            addView(imageView, params);
            ImageOptions options = new ImageOptions.ImageOptionsBuilder().withImageUrl(urls.get(i))
                    .withWidth(Math.max(cell, 1)).withHeight(Math.max(cell, 1)).build();
            IMLoadImageUtil.getImageLoader().display(imageView, options, null);
        }
    }
}
