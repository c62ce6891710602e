package com.fenvolin.lib.im.ui.sendorder;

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
 * 发送订单：列出买家(contact_buyerid)在本店(contact_sid)的订单，点"发送"把该订单作为结果返回给聊天页：
 * subtitle、images、jumpUrl、content、orderid。
 */
public class SendOrderActivity extends IMActivity {

    private final List<SendOrderListBean.Order> mOrders = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private View mLoadingView;

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_sendorder_message_activity, parent, true);
        getToolBar().setTitle("发送订单");
        mRecyclerView = findViewById(R.id.im_id_send_order_recycler_view);
        mEmptyView = findViewById(R.id.im_id_send_order_no_data_container);
        mLoadingView = findViewById(R.id.im_send_order_message_loading);
        findViewById(R.id.im_id_sendorder_close_iv).setOnClickListener(v -> finish());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new OrderAdapter());
        loadOrders();
    }

    private void loadOrders() {
        Intent intent = getIntent();
        RequestManager.sendThorRequest(HttpRequestFactory.createGetSendOrderList(intent.getStringExtra("contact_sid"),
                intent.getStringExtra("contact_buyerid"), intent.getLongExtra("contact_id", 0)),
                new NetworkCallbackFactory.AbsCommonCallback<SendOrderListBean>() {
                    @Override
                    public void onSuccess(SendOrderListBean data) {
                        runOnUiThread(() -> showOrders(data == null ? null : data.orders));
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUiThread(() -> {
                            showOrders(null);
                            ToastUtils2.show(SendOrderActivity.this, message);
                        });
                    }
                });
    }

    private void showOrders(List<SendOrderListBean.Order> orders) {
        mLoadingView.setVisibility(View.GONE);
        mOrders.clear();
        if (orders != null) {
            mOrders.addAll(orders);
        }
        mEmptyView.setVisibility(mOrders.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void sendOrder(SendOrderListBean.Order order) {
        Intent data = new Intent();
        data.putExtra("subtitle", order.subtitle);
        data.putExtra("images", order.image);
        data.putExtra("jumpUrl", order.jumpUrl);
        data.putExtra("content", order.title);
        data.putExtra("orderid", order.orderId);
        setResult(RESULT_OK, data);
        finish();
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderHolder> {
        @NonNull
        @Override
        public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_im_sendorder_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
            SendOrderListBean.Order order = mOrders.get(position);
            holder.titleTV.setText(order.title);
            holder.subtitleTV.setText(order.subtitle);
            holder.orderNoTV.setText("订单号：" + order.orderId);
            holder.statusTV.setText(order.status);
            holder.priceTV.setText("￥" + order.price);
            IMLoadImageUtil.getImageLoader().display(holder.imageIV, new ImageOptions.ImageOptionsBuilder().withImageUrl(order.image).build(), null);
            holder.sendTV.setOnClickListener(v -> sendOrder(order));
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }
    }

    private static class OrderHolder extends RecyclerView.ViewHolder {
        final TextView titleTV;
        final TextView subtitleTV;
        final TextView orderNoTV;
        final TextView statusTV;
        final TextView priceTV;
        final TextView sendTV;
        final ImageView imageIV;

        OrderHolder(View view) {
            super(view);
            titleTV = view.findViewById(R.id.lib_im_sendorder_message_item_title);
            subtitleTV = view.findViewById(R.id.lib_im_sendorder_message_item_subtitle);
            orderNoTV = view.findViewById(R.id.lib_im_sendorder_message_item_orderno);
            statusTV = view.findViewById(R.id.lib_im_sendorder_message_item_order_status);
            priceTV = view.findViewById(R.id.lib_im_sendorder_message_item_total_price_yuan);
            sendTV = view.findViewById(R.id.lib_im_sendorder_message_item_send);
            imageIV = IMLoadImageUtil.getImageLoader().createImageView(view.getContext());
            ((FrameLayout) view.findViewById(R.id.lib_im_sendorder_message_item_image)).addView(imageIV);
        }
    }
}
