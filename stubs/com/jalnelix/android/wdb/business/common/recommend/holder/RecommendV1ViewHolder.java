// Stand-in for the maker's recommendation library (com.jalnelix.android.wdb.business.common.recommend): the
// "guess you like" card (image, name, price; a tap opens the goods page), or the title row for an item without id.
package com.jalnelix.android.wdb.business.common.recommend.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class RecommendV1ViewHolder extends RecyclerView.ViewHolder {
    private final WdImageView image;
    private final TextView name;
    private final TextView price;

    public RecommendV1ViewHolder(ViewGroup parent, LayoutInflater inflater) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout card = (LinearLayout) itemView;
        card.setOrientation(LinearLayout.VERTICAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        image = new WdImageView(parent.getContext());
        image.setAspectRatio(1f);
        name = new TextView(parent.getContext());
        price = new TextView(parent.getContext());
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(name);
        card.addView(price);
    }

    public void setData(final RecommendItemModel item, boolean showPrice) {
        boolean title = TextUtils.isEmpty(item.itemId);
        image.setVisibility(title ? View.GONE : View.VISIBLE);
        price.setVisibility(title || !showPrice ? View.GONE : View.VISIBLE);
        name.setText(title ? "猜你喜欢" : item.itemName);
        if (title) {
            itemView.setOnClickListener(null);
            return;
        }
        image.load(item.itemImg);
        price.setText(item.price == null ? "" : "¥" + item.price);
        itemView.setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("itemId", item.itemId);
            WDBRoute.goodsDetail(v.getContext(), params);
        });
    }
}
