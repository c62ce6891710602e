/*
 * Builds and binds chat list rows for order return-visit messages. newView inflates the row and
 * stores a ViewHolder as its tag. bindView reads that tag, decides from the previous item's time
 * whether to show the timestamp, and then fills the card from the ReturnVisitMsgContent detail
 * attributes: title, subtitle, numbered help entries, order count and status, and an image grid.
 * Clicks on the card or the order area, and the first display of a message's content, are reported
 * with fixed spm strings and a map of shop, buyer and visit attributes; each click then opens its
 * URL.
 */
package com.fenvolin.lib.im.extension.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageView;
import com.fenvolin.lib.im.extension.common.widget.nineimage.NineGridImageViewAdapter;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.lib.im.util.others.DateUtils;
import com.fenvolin.lib.im.util.others.DimensionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ReturnVisitViewProxy extends AbsMsgItemViewProxy {

    /**
     * Tag key under which the image grid keeps the comma-joined URL list it last showed, so a
     * rebind with the same images can skip rebuilding the grid.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    // 通过setTag保存在行视图上的控件持有者
    private static class ViewHolder {
        public TextView timestampTV;// 时间
        //订单回访
        public View cardLayout;
        public TextView titleView;
        public TextView subTitleView;
        public LinearLayout helpContainer;
        public TextView jumpView;
        //订单信息
        public View returnVisitLayout;
        public TextView returnVisitInfoView;
        public TextView returnVisitTypeView;
        //订单图片
        public NineGridImageView returnVisitImageView;
    }

    public ReturnVisitViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    /**
     * Inflates without a parent and caches each looked-up child in a ViewHolder set as the row's
     * tag; bindView casts that tag back, so rows passed to bindView must come from here.
     */
    @Override
    public View newView(Context context, final IMMessage msgInfo, ViewGroup parent, final int pos) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lib_im_row_return_visit, null);
        ViewHolder holder = new ViewHolder();
        //时间
        holder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        holder.cardLayout = view.findViewById(R.id.lib_im_id_return_visit_card); //订单回访group
        holder.titleView = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_title);
        holder.subTitleView = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_sub_title);
        holder.helpContainer = (LinearLayout) view.findViewById(R.id.lib_im_id_return_visit_card_help_container);
        holder.jumpView = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_jump);
        holder.returnVisitLayout = view.findViewById(R.id.lib_im_id_return_visit_card_right_layout);
        holder.returnVisitImageView = (NineGridImageView) view.findViewById(R.id.lib_im_id_return_visit_card_nine_image_view);
        holder.returnVisitInfoView = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_right_info);
        holder.returnVisitTypeView = (TextView) view.findViewById(R.id.lib_im_id_return_visit_card_right_type);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(Context context, IMMessage msgInfo, View view, int pos) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Time显示
        if (pos == 0) { // 第一项，总是显示时间
            holder.timestampTV.setText(TimeFormatUtil.format(context, msgInfo.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else if (pos - 1 >= mAdapter.getCount()) { // 防止下标越界
            holder.timestampTV.setText(TimeFormatUtil.format(context, msgInfo.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);
        } else { // 看和上一项的时间差决定是否显示
            // The stamp is hidden only when DateUtils.isWithinThreeMinutes reports true for this
            // message's time and the previous item's time.
            boolean isSame = DateUtils.isWithinThreeMinutes(msgInfo.mMsgTime, mAdapter.getItem(pos - 1).mMsgTime);
            if (isSame) {
                holder.timestampTV.setVisibility(View.GONE);
            } else {
                holder.timestampTV.setText(TimeFormatUtil.format(context, msgInfo.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            }
        }
        //订单回访
        handleReturnVisit(context, msgInfo, holder);
    }


    /**
     * Values are set even when empty, so a recycled row does not keep text from an earlier
     * message.
     */
    private void handleReturnVisit(final Context context, final IMMessage message, ViewHolder holder) {
        ReturnVisitMsgContent msgContent = (ReturnVisitMsgContent) message.mMsgContent;
        String title = msgContent.getStrAttributeFromDetail("title");
        final String subTitle = msgContent.getStrAttributeFromDetail("subtitle");
        final String jumpTitle = msgContent.getJumpContentText();
        final String jumpUrl = msgContent.getJumpContentUrl();
        String orderId = msgContent.getStrAttributeFromDetail("orderID");
        int returnVisitType = msgContent.getIntAttributeFromDetail("returnVisitType", 0);
        String orderIconList = null;
        String orderCount = msgContent.getStrAttributeFromDetail("orderQuantity");
        String orderStatus = msgContent.getStrAttributeFromDetail("orderStatus");
        final String returnVisitJump = msgContent.getStrAttributeFromDetail("orderUrl");

        holder.titleView.setText(title);
        holder.subTitleView.setText(subTitle);
        holder.jumpView.setText(jumpTitle);

        holder.returnVisitInfoView.setText(orderCount);
        holder.returnVisitTypeView.setText(orderStatus);
        // Clears help rows added by an earlier bind of this recycled view; without it the entries
        // would pile up.
        holder.helpContainer.removeAllViews();
        // The "content" attribute is expected to be a JSONArray; each element becomes a sub-row
        // numbered from 1, e.g. three strings give rows 1, 2 and 3.
        JSONArray contentsArray = (JSONArray) msgContent.getDetailAttributes().get("content");
        if (contentsArray != null && contentsArray.length() > 0) {
            for (int i = 0; i < contentsArray.length(); i++) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.lib_im_row_card_return_visit_sub, null);
                TextView imageView = (TextView) contentView.findViewById(R.id.lib_im_id_return_visit_card_sub_count);
                TextView contentTextView = (TextView) contentView.findViewById(R.id.lib_im_id_return_visit_card_sub_content);
                imageView.setText(String.valueOf(i + 1));
                contentTextView.setText(contentsArray.optString(i));
                holder.helpContainer.addView(contentView);
            }
        }
        // The grid is shown only when "orderImgs" is a non-empty array; otherwise it is hidden,
        // but its tag is left as it was.
        JSONArray orderImgArray = (JSONArray) msgContent.getDetailAttributes().get("orderImgs");
        if (orderImgArray != null && orderImgArray.length() > 0) {
            holder.returnVisitImageView.setVisibility(View.VISIBLE);
            List<String> imgUrls = new ArrayList<>();
            for (int i = 0; i < orderImgArray.length(); i++) {
                imgUrls.add(orderImgArray.optString(i));
            }
            orderIconList = list2Str(imgUrls, ",");
            // Rebuilds the adapter and data only when the joined URL string differs from the one
            // tagged on the grid, e.g. rebinding the same message keeps the images already loaded.
            if (!orderIconList.equals(holder.returnVisitImageView.getTag(IMAGE_VIEW_KEY))) {
                holder.returnVisitImageView.setTag(IMAGE_VIEW_KEY, orderIconList);
                NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String url) {
                        // Each image is requested as a 72 dp square, converted to pixels for the
                        // current screen density.
                        int size = DimensionUtils.dp2px(context, 72f);
                        ImageOptions options = new ImageOptions.ImageOptionsBuilder().
                                withWidth(size).
                                withHeight(size).
                                withImageUrl(url).
                                build();
                        IMLoadImageUtil.getImageLoader().displayImage(imageView, options, null);
                    }
                };
                holder.returnVisitImageView.setAdapter(mAdapter);
                holder.returnVisitImageView.setImagesData(imgUrls);
            }
        } else {
            holder.returnVisitImageView.setVisibility(View.GONE);
        }
        // Listeners are set on every bind so the closures capture this message and its URLs rather
        // than those of the row's earlier message; the card opens the jumpContext URL, the order
        // area opens "orderUrl".
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(context, message, "a68b3f.detail.return_card.2");
                IMUtils.processUrlInMsg(context, jumpUrl);
            }
        });
        holder.returnVisitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick(context, message, "a68b3f.detail.return_card.1");
                IMUtils.processUrlInMsg(context, returnVisitJump);
            }
        });
    }


    /**
     * Joins entries with commas, e.g. ["a","b"] gives "a,b"; a null or empty list gives an empty
     * string.
     */
    private String list2Str(List<String> list, String delim) {
        if (list == null || list.size() == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }
            return sb.toString();
        }
    }


    @Override
    public void reportMessageCPM(Context context, IMMessage message) {
        ReturnVisitMsgContent msgContent = (ReturnVisitMsgContent) message.mMsgContent;
        if (msgContent == null || msgContent.mHasReportCPM)
            return;
        msgContent.mHasReportCPM = true;

        reportShow(context, message, "a68b3f.detail.return_card.0");
    }

    private void reportShow(Context ctx, IMMessage message, String spm) {
        // The context must be an IMActivity, since both report helpers cast it.
        IMReportManager.getInstance().simpleReportShow((IMActivity) ctx, spm, reportMoreData(message));
    }

    private void reportClick(Context ctx, IMMessage message, String spm) {
        IMReportManager.getInstance().simpleReportClick((IMActivity) ctx, spm, reportMoreData(message));
    }

    /**
     * Collects shop id, buyer id, visit type (0 when absent), source and title as report
     * parameters; string attributes are put as whatever the getter returns.
     */
    private HashMap<String, String> reportMoreData(IMMessage imMessage) {
        ReturnVisitMsgContent msgContent = (ReturnVisitMsgContent) imMessage.mMsgContent;
        String topicText = msgContent.getStrAttributeFromDetail("title");
        int typeVisit = msgContent.getIntAttributeFromDetail("returnVisitType", 0);
        String buyerId = msgContent.getStrAttributeFromDetail("buyerId");
        String shopId = msgContent.getStrAttributeFromDetail("shopId");
        String from = msgContent.getStrAttributeFromDetail("returnVisitFrom");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopid", shopId);
        map.put("buyerid", buyerId);
        map.put("order_type", String.valueOf(typeVisit));
        map.put("from", from);
        map.put("title", topicText);
        return map;
    }
}
