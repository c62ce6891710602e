package com.fenvolin.lib.im.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.FaceManager;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The face panel under the chat input: a grid of the selected group's faces and a row of group
 * tabs. The small emoji grid ends with a delete key.
 */
public class FaceSelectView extends LinearLayout {

    private GridView mGrid;
    private LinearLayout mTabs;
    private List<FaceGroup> mGroups = new ArrayList<>();
    private FaceGroup mGroup;
    private FaceItemClickListener mItemClickListener;
    private final FaceAdapter mAdapter = new FaceAdapter();

    public FaceSelectView(Context context) {
        this(context, null);
    }

    public FaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_im_face_select_view, this, true);
        mGrid = (GridView) findViewById(R.id.face_grid);
        mTabs = (LinearLayout) findViewById(R.id.face_icon_indicator);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener((parent, view, position, id) -> onFaceClick(position));
    }

    public void setItemClickListener(FaceItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Builds the tabs from the current groups and shows the first. */
    public void fillData() {
        mGroups = FaceManager.getInstance().getFaceGroups();
        mTabs.removeAllViews();
        for (final FaceGroup group : mGroups) {
            TextView tab = new TextView(getContext());
            tab.setText(group.title != null ? group.title : group.groupName);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            tab.setOnClickListener(v -> selectGroup(group));
            mTabs.addView(tab);
        }
        if (!mGroups.isEmpty()) {
            selectGroup(mGroups.get(0));
        }
    }

    private void selectGroup(FaceGroup group) {
        mGroup = group;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            mTabs.getChildAt(i).setSelected(mGroups.get(i) == group);
            mTabs.getChildAt(i).setBackgroundResource(mGroups.get(i) == group ? R.color.lib_im_face_tab_selected : 0);
        }
        mGrid.setNumColumns(group.isEmoji ? 7 : 4);
        mAdapter.notifyDataSetChanged();
    }

    private void onFaceClick(int position) {
        if (mItemClickListener == null || mGroup == null) {
            return;
        }
        if (position >= mGroup.faceItems.size()) {
            mItemClickListener.onDelCurrentFace();
        } else {
            mItemClickListener.onInsertFace(mGroup, mGroup.faceItems.get(position));
        }
    }

    private class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGroup == null ? 0 : mGroup.faceItems.size() + (mGroup.isEmoji ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < mGroup.faceItems.size() ? mGroup.faceItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_im_face_item_view, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.im_face_item_select_iv);
            TextView name = (TextView) view.findViewById(R.id.im_face_item_text_view);
            FaceItem item = (FaceItem) getItem(position);
            if (item == null) {
                image.setImageResource(R.drawable.lib_im_face_del_icon);
                name.setVisibility(GONE);
            } else if (mGroup.isEmoji) {
                image.setImageResource(item.emojiResourceId);
                name.setVisibility(GONE);
            } else {
                String url = item.loadAnimUrl != null ? item.loadAnimUrl : item.loadUrl;
                IMLoadImageUtil.getImageLoader().display(image,
                        new ImageOptions.ImageOptionsBuilder().withImageUrl(url).build(), null);
                name.setText(item.key);
                name.setVisibility(VISIBLE);
            }
            return view;
        }
    }
}
