package com.fenvolin.lib.im.ui.image;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.BaseImageLoader;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

import java.util.ArrayList;

/**
 * Shows the chat's images one page at a time (swipe to the next), starting at extra
 * "image_current_pos" of the list in extra "image_urls"; a tap closes it.
 */
public class MsgScanImageActivity extends Activity {

    private ArrayList<ScanImageItem> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_im_scan_image_activity);
        mImages = getIntent().getParcelableArrayListExtra("image_urls");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        int pos = getIntent().getIntExtra("image_current_pos", 0);
        RecyclerView pager = (RecyclerView) findViewById(R.id.scan_pager);
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new ImageAdapter());
        pager.scrollToPosition(Math.max(0, Math.min(pos, mImages.size() - 1)));
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView view = IMLoadImageUtil.getImageLoader().createImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(v -> finish());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ScanImageItem item = mImages.get(position);
            String url = TextUtils.isEmpty(item.url) ? item.thumbnailUrl : item.url;
            BaseImageLoader loader = IMLoadImageUtil.getImageLoader();
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            loader.display((ImageView) holder.itemView, new ImageOptions.ImageOptionsBuilder().withImageUrl(url)
                    .withWidth(width).withHeight(height).build(), null);
        }

        @Override
        public int getItemCount() {
            return mImages.size();
        }
    }
}
