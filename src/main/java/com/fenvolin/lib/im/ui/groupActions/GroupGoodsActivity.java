package com.fenvolin.lib.im.ui.groupActions;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.others.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 开团：列出本店的团购商品，点"发送"把选中的团购(GroupGoods)放在结果的"data"中返回给聊天页。
 */
public class GroupGoodsActivity extends IMActivity {

    private final List<GroupGoods> mGoods = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mLoadingView;

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.activity_group_actionin, parent, true);
        getToolBar().setTitle("开团");
        mRecyclerView = findViewById(R.id.im_id_group_goods_recycler_view);
        mLoadingView = findViewById(R.id.im_group_goods_loading);
        findViewById(R.id.im_id_groupgoods_close_iv).setOnClickListener(v -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new GoodsAdapter());
        RequestManager.sendThorRequest(HttpRequestFactory.createGetGroupGoodsList(), new NetworkCallbackFactory.AbsCommonCallback<GroupGoodsListBean>() {
            @Override
            public void onSuccess(GroupGoodsListBean data) {
                runOnUiThread(() -> showGoods(data == null ? null : data.groupList));
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    showGoods(null);
                    ToastUtils2.show(GroupGoodsActivity.this, message);
                });
            }
        });
    }

    private void showGoods(List<GroupGoods> goods) {
        mLoadingView.setVisibility(View.GONE);
        mGoods.clear();
        if (goods != null) {
            mGoods.addAll(goods);
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void sendGoods(GroupGoods goods) {
        Intent data = new Intent();
        data.putExtra("data", goods);
        setResult(RESULT_OK, data);
        finish();
    }

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsHolder> {
        @NonNull
        @Override
        public GoodsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_im_group_goods_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GoodsHolder holder, int position) {
            GroupGoods goods = mGoods.get(position);
            holder.nameTV.setText(goods.groupName);
            holder.priceTV.setText(goods.minPrice.equals(goods.maxPrice) ? "￥" + goods.minPrice : "￥" + goods.minPrice + "-" + goods.maxPrice);
            String image = goods.imgData.isEmpty() ? goods.poster : goods.imgData.get(0).img;
            IMLoadImageUtil.getImageLoader().display(holder.imageIV, new ImageOptions.ImageOptionsBuilder().withImageUrl(image).build(), null);
            holder.sendTV.setOnClickListener(v -> sendGoods(goods));
        }

        @Override
        public int getItemCount() {
            return mGoods.size();
        }
    }

    private static class GoodsHolder extends RecyclerView.ViewHolder {
        final TextView nameTV;
        final TextView priceTV;
        final TextView sendTV;
        final ImageView imageIV;

        GoodsHolder(View view) {
            super(view);
            nameTV = view.findViewById(R.id.im_id_group_goods_tv);
            priceTV = view.findViewById(R.id.im_id_group_goods_price_tv);
            sendTV = view.findViewById(R.id.im_id_group_goods_send_tv);
            imageIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
            ((FrameLayout) view.findViewById(R.id.im_id_group_goods_img_container)).addView(imageIV);
        }
    }
}
