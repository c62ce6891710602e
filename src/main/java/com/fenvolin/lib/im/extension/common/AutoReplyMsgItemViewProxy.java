/*
 * Renders auto-reply chat rows in the message list. newView inflates the row once, caches its
 * children in a ViewHolder stored as the view's tag, and adds loader-created image views to the
 * two product slots. bindView shows only the newest auto-reply message in the adapter's list and
 * collapses every other one. For the visible row it decides the timestamp from the previous item,
 * rebuilds the quick-question rows, then calls handleRecommend for the welcome text and up to two
 * product slots. Tapping a question sends a reply message through the chat fragment, tapping a
 * product reports a click and opens its jump URL, and reportMessageCPM reports impressions.
 */
package com.fenvolin.lib.im.extension.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.AbsMsgItemViewProxy;
import com.fenvolin.lib.im.extension.base.BaseConfig;
import com.fenvolin.lib.im.image.IMLoadImageUtil;
import com.fenvolin.lib.im.image.ImageOptions;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;
import com.fenvolin.lib.im.ui.ChatFragment;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.TimeFormatUtil;
import com.fenvolin.lib.im.util.others.DateUtils;
import com.fenvolin.lib.im.util.others.DisplayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自动回复消息视图代理
 */
public class AutoReplyMsgItemViewProxy extends AbsMsgItemViewProxy {
    /**
     * Resource id used as a tag key on the product image views, holding the URL last loaded into
     * each one so a rebind with the same URL skips reloading; View.setTag(int, Object) needs an
     * application resource id as the key.
     */
    private static final int IMAGE_VIEW_KEY = R.string.image_view_key;

    public AutoReplyMsgItemViewProxy(MessageAdapter context) {
        super(context);
    }

    @Override
    public View newView(Context context, IMMessage message, ViewGroup parent, int position) {
        // Inflated with a null parent, so the XML root's layout params are dropped; bindView sets
        // AbsListView.LayoutParams explicitly on every bind.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_auto_reply, null);
        ViewHolder holder = new ViewHolder();
        holder.timestampTV = (TextView) view.findViewById(R.id.im_id_timestamp);
        holder.welcomeTV = (IMChatSpannableTextView) view.findViewById(R.id.lib_im_row_auto_reply_welcome_tv);
        holder.itemViewGroup = (ViewGroup) view.findViewById(R.id.lib_im_row_auto_reply_item_layout);
        //商品推荐
        holder.mRecommendLL = view.findViewById(R.id.lib_im_row_auto_reply_recommend_ll);
        holder.mRecommendWelcomeTV = (IMChatSpannableTextView) view.findViewById(R.id.lib_im_row_auto_reply_recommend_welcome_tv);
        holder.mRecommendOneRL = view.findViewById(R.id.im_id_autoreply_recommend_one_rl);
        holder.mRecommendOneContainerRL = (RelativeLayout) view.findViewById(R.id.im_id_autoreply_recommend_one_img_container);
        // The image view comes from the image loader rather than the layout, and is added to fill
        // its container so the loaded picture takes the container's size.
        holder.mRecommendOneIV = IMLoadImageUtil.getImageLoader().createImageView(context);
        holder.mRecommendOneIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams oneParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.mRecommendOneContainerRL.addView(holder.mRecommendOneIV, oneParams);
        holder.mRecommendOneTitleTV = (TextView) view.findViewById(R.id.im_id_autoreply_recommend_one_title_tv);
        holder.mRecommendOnePriceTV = (TextView) view.findViewById(R.id.im_id_autoreply_recommend_one_price_tv);
        holder.mRecommendSplite = view.findViewById(R.id.im_id_autoreply_recommend_splite_view);
        holder.mRecommendTwoRL = view.findViewById(R.id.im_id_autoreply_recommend_two_rl);
        holder.mRecommendTwoContainerRL = (RelativeLayout) view.findViewById(R.id.im_id_autoreply_recommend_two_img_container);
        holder.mRecommendTwoIV = IMLoadImageUtil.getImageLoader().createImageView(context);
        holder.mRecommendTwoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams twoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.mRecommendTwoContainerRL.addView(holder.mRecommendTwoIV, twoParams);
        holder.mRecommendTwoTitleTV = (TextView) view.findViewById(R.id.im_id_autoreply_recommend_two_title_tv);
        holder.mRecommendTwoPriceTV = (TextView) view.findViewById(R.id.im_id_autoreply_recommend_two_price_tv);

        holder.itemGroupHistoryMsgContainer = view.findViewById(R.id.im_id_group_chat_history_read_rly);
        // bindView and handleRecommend read this holder back with getTag, so they only work on
        // views created here.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final Context context, IMMessage message, View view, int position) {
        // The cast assumes the message content is always an AutoReplyMsgContent.
        AutoReplyMsgContent.AutoReplyBean autoReplyBean = ((AutoReplyMsgContent) message.mMsgContent).getmAutoReplyBean();
        boolean bLatestMsg = false;
        List<IMMessage> msgList = mAdapter.getAllMessage();
        // Walks the list from the end, skipping messages of other show types; the first auto-reply
        // found decides the result. Example: for [A1, text, A2, text], binding A2 skips the last
        // text, meets A2 and sets true; binding A1 meets A2 first, which is not equal, so it stays
        // false.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            IMMessage msg = msgList.get(i);
            if (msg.getShowType() != BaseConfig.MESSAGE_TYPE_AUTO_REPLY) continue;
            if (message.equals(msg)) {
                bLatestMsg = true;
                break;
            } else {
                break;
            }
        }

        // A row is shown only when it has a bean and is the newest auto-reply; because params are
        // set on each bind, a recycled row that was collapsed gets full-width, wrap-content params
        // back here.
        if (autoReplyBean != null && bLatestMsg) {
            view.setVisibility(View.VISIBLE);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            //最新的一条消息快捷问题可见，其它隐藏
            view.setVisibility(View.GONE);
            // Collapsed rows get a 0-wide, 1-pixel-tall size on top of GONE, so they take almost
            // no space in the list.
            view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            // Returning here skips all holder binding, so a hidden row keeps whatever content it
            // last showed.
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // The first row always shows its time; later rows compare with the item just before them.
        if (position == 0) {
            holder.timestampTV.setText(TimeFormatUtil.formatMessageTime(context, message.mMsgTime));
            holder.timestampTV.setVisibility(View.VISIBLE);

        } else {
            int earlyPosition = position - 1;
            // When the previous index is beyond the adapter's count there is nothing to compare
            // with, so the time is shown.
            if (earlyPosition >= mAdapter.getCount()) {
                holder.timestampTV.setText(TimeFormatUtil.formatMessageTime(context, message.mMsgTime));
                holder.timestampTV.setVisibility(View.VISIBLE);
            } else {
                IMMessage earlyMsg = mAdapter.getItem(earlyPosition);
                // When DateUtils.isWithinThreeMinutes is true for this message and the previous
                // one, the label is hidden so close messages share one timestamp.
                if (DateUtils.isWithinThreeMinutes(message.mMsgTime, earlyMsg.mMsgTime)) {
                    holder.timestampTV.setVisibility(View.GONE);
                }
                // 如果距离上一条消息时间较久，则显示时间
                else {
                    holder.timestampTV.setText(TimeFormatUtil.formatMessageTime(context, message.mMsgTime));
                    holder.timestampTV.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.welcomeTV.setText(autoReplyBean.welcomeMessage);
        // Makes link spans in the welcome text respond to taps.
        holder.welcomeTV.setMovementMethod(LinkMovementMethod.getInstance());
        // A recycled row still holds the previous message's question rows; without clearing, the
        // new ones would be appended after them.
        holder.itemViewGroup.removeAllViews();
        // Rows follow the map's key order; each key is the question id passed to the click
        // handler.
        for (Integer id : autoReplyBean.questions.keySet()) {
            View itemView = createItemView(context, id, autoReplyBean.questions.get(id), message);
            holder.itemViewGroup.addView(itemView);
        }

        //handle recommend
        handleRecommend(context, message, view);
    }

    /**
     * Inflates one question row with the question text and attaches a click handler that sends
     * that question back.
     */
    private View createItemView(Context context, int id, String content, IMMessage message) {
        View view = LayoutInflater.from(context).inflate(R.layout.lib_im_row_auto_reply_item, null);
        TextView contentTV = ((TextView) view.findViewById(R.id.lib_im_row_auto_reply_item_tv));
        contentTV.setText(content);
        bindEvent(context, view, id, content, message);
        return view;
    }

    /**
     * Fills the product section from the message content: the section is hidden only when both the
     * welcome text and the product list are empty. Slot visibility follows the list size: 0 hides
     * both slots and the divider, 1 shows slot one, and 2 or more show both slots and the divider.
     */
    private void handleRecommend(final Context context, IMMessage message, View view) {
        AutoReplyMsgContent mMsgContent = (AutoReplyMsgContent) message.mMsgContent;
        ViewHolder holder = (ViewHolder) view.getTag();
        String welcomeTxt = mMsgContent.getAtuoReplyRecommendText();
        final List<AutoReplyRecommend> recommendList = mMsgContent.getAtuoReplyRecommend();
        //根据welcome和recommend展示状态
        if (TextUtils.isEmpty(welcomeTxt) && recommendList.size() == 0) {
            holder.mRecommendLL.setVisibility(View.GONE);
        } else {
            holder.mRecommendLL.setVisibility(View.VISIBLE);
        }

        //welcome
        if (TextUtils.isEmpty(welcomeTxt)) {
            holder.mRecommendWelcomeTV.setVisibility(View.GONE);
        } else {
            holder.mRecommendWelcomeTV.setVisibility(View.VISIBLE);
            holder.mRecommendWelcomeTV.setText(welcomeTxt);
        }
        //推荐
        if (recommendList.size() == 0) {
            holder.mRecommendOneRL.setVisibility(View.GONE);
            holder.mRecommendSplite.setVisibility(View.GONE);
            holder.mRecommendTwoRL.setVisibility(View.GONE);
        } else if (recommendList.size() == 1) {
            holder.mRecommendOneRL.setVisibility(View.VISIBLE);
            holder.mRecommendSplite.setVisibility(View.GONE);
            holder.mRecommendTwoRL.setVisibility(View.GONE);
        } else {
            holder.mRecommendOneRL.setVisibility(View.VISIBLE);
            holder.mRecommendSplite.setVisibility(View.VISIBLE);
            holder.mRecommendTwoRL.setVisibility(View.VISIBLE);
        }

        // Every entry is visited, but only indexes 0 and 1 have slots; a third or later product is
        // not shown.
        for (int i = 0; i < recommendList.size(); i++) {
            final AutoReplyRecommend recommend = recommendList.get(i);
            if (i == 0) {
                holder.mRecommendOneTitleTV.setText(recommend.itemName);
                // The price is shown as given, prefixed with the yuan sign.
                holder.mRecommendOnePriceTV.setText("￥" + recommend.itemPrice);
                // The image request is sized at 64dp converted to pixels for the current screen
                // density.
                int size = DisplayUtil.dpToPx(context, 64f);
                ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().withImageUrl(recommend.itemImgUrl).withWidth(size).withHeight(size).build();
                // Loads only when the URL is non-null and differs from the URL tagged on the view;
                // a null URL loads nothing and leaves the previous picture in place.
                if (imageOptions.getImageUrl() != null && !imageOptions.getImageUrl().equals(holder.mRecommendOneIV.getTag(IMAGE_VIEW_KEY))) {
                    holder.mRecommendOneIV.setTag(IMAGE_VIEW_KEY, imageOptions.getImageUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(holder.mRecommendOneIV, imageOptions, null);
                }
                // The listener is replaced on each bind and captures this entry, so a recycled
                // slot opens the product it currently shows. The click is reported with im_type
                // "商品" only when the context is an IMActivity, and the jump URL is opened either
                // way.
                holder.mRecommendOneRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //upload cpc
                        Map<String, String> param = new HashMap<>();
                        param.put("im_type", "商品");
                        if (context instanceof IMActivity) {
                            IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.auto_rep.3", param);
                        }
                        IMUtils.processUrlInMsg(context, recommend.jumpUrl);
                    }
                });
            } else if (i == 1) {
                // Same binding as slot one, for the second entry.
                holder.mRecommendTwoTitleTV.setText(recommend.itemName);
                holder.mRecommendTwoPriceTV.setText("￥" + recommend.itemPrice);
                int size = DisplayUtil.dpToPx(context, 64f);
                ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().withImageUrl(recommend.itemImgUrl).withWidth(size).withHeight(size).build();
                if (imageOptions.getImageUrl() != null && !imageOptions.getImageUrl().equals(holder.mRecommendTwoIV.getTag(IMAGE_VIEW_KEY))) {
                    holder.mRecommendTwoIV.setTag(IMAGE_VIEW_KEY, imageOptions.getImageUrl());
                    IMLoadImageUtil.getImageLoader().loadImage(holder.mRecommendTwoIV, imageOptions, null);
                }
                holder.mRecommendTwoRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //upload cpc
                        Map<String, String> param = new HashMap<>();
                        param.put("im_type", "商品");
                        if (context instanceof IMActivity) {
                            IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.auto_rep.3", param);
                        }
                        IMUtils.processUrlInMsg(context, recommend.jumpUrl);
                    }
                });
            }
        }
    }

    /**
     * Attaches a click handler that sends the chosen question as a new outgoing message. If the
     * adapter has no chat fragment the click does nothing, not even the report.
     */
    private void bindEvent(final Context context, View view, final int id, final String content, final IMMessage inMsg) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFragment chatFgt = mAdapter.getChatFragment();
                if (chatFgt == null) {
                    return;
                }
                //upload cpc
                Map<String, String> param = new HashMap<>();
                param.put("im_type", "问题");
                if (context instanceof IMActivity) {
                    IMReportManager.getInstance().simpleReportClick((IMActivity) context, "a68b3f.detail.auto_rep.3", param);
                }

                // The same value 1002 is used both as the outgoing message type and as the
                // content's data type.
                IMMessage outMsg = IMMessage.createSendMessage(1002);
                outMsg.mMsgContent = new AutoReplyUpMsgContent(1002, content, id);
                // In child customer-service mode the reply is sent as the child service's shop
                // contact; otherwise it is sent as the incoming message's recipient, and either
                // way it goes back to the incoming message's sender.
                if (IMSessionManager.getInstance().isChildCustomService()) {
                    outMsg.mFromContact = IMSessionManager.getInstance().getChildServiceShopContact();
                } else {
                    outMsg.mFromContact = inMsg.mToContact;
                }
                outMsg.mToContact = inMsg.mFromContact;
                outMsg.mChatType = inMsg.mChatType;
                // Marks the message as coming from an auto-reply tap.
                outMsg.mMsgSendSourceTag = IMMessage.SendSourceTag.AUTO_REPLY;
                chatFgt.sendPacket(outMsg, true);
            }
        });
    }

    /**
     * Holds the row's child views so each bind avoids repeated findViewById lookups.
     */
    private static class ViewHolder {
        public TextView timestampTV;
        public IMChatSpannableTextView welcomeTV;
        public ViewGroup itemViewGroup;

        //recommend
        private View mRecommendLL;
        private IMChatSpannableTextView mRecommendWelcomeTV;
        private View mRecommendOneRL;
        private RelativeLayout mRecommendOneContainerRL;
        private ImageView mRecommendOneIV;
        private TextView mRecommendOneTitleTV;
        private TextView mRecommendOnePriceTV;
        private View mRecommendSplite;
        private View mRecommendTwoRL;
        private RelativeLayout mRecommendTwoContainerRL;
        private ImageView mRecommendTwoIV;
        private TextView mRecommendTwoTitleTV;
        private TextView mRecommendTwoPriceTV;

        //历史消息提醒View
        public View itemGroupHistoryMsgContainer;
    }

    /**
     * Sends one show report for the message, then one more for each non-empty section, questions
     * and products. All reports are sent only when the context is an IMActivity.
     */
    @Override
    public void reportMessageCPM(Context context, IMMessage msg) {
        AutoReplyMsgContent mMsgContent = (AutoReplyMsgContent) msg.mMsgContent;
        if (context instanceof IMActivity) {
            IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.auto_rep.0");
        }
        // Both section reports use the same event id and differ only by the im_type value.
        if (mMsgContent.getmAutoReplyBean().questions.size() > 0) {
            //upload cpm
            Map<String, String> param = new HashMap<>();
            param.put("im_type", "问题");
            if (context instanceof IMActivity) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.auto_rep.2", param);
            }
        }
        if (mMsgContent.getAtuoReplyRecommend().size() > 0) {
            //upload cpm
            Map<String, String> param = new HashMap<>();
            param.put("im_type", "商品");
            if (context instanceof IMActivity) {
                IMReportManager.getInstance().simpleReportShow((IMActivity) context, "a68b3f.detail.auto_rep.2", param);
            }
        }
    }
}
