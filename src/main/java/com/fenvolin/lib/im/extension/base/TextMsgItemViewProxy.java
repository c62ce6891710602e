package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.ui.costomview.IMChatSpannableTextView;

/**
 * 文本消息行；没有注册行视图的消息也用它显示摘要。
 */
public class TextMsgItemViewProxy extends CommonMsgItemViewProxy {

    public TextMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(message.mMsgDirect == 2 ? R.layout.lib_im_row_received_text : R.layout.lib_im_row_sent_text, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.contentTV = (IMChatSpannableTextView) view.findViewById(R.id.im_id_msg_content);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder holder, int position) {
        IMChatSpannableTextView contentTV = ((ViewHolder) holder).contentTV;
        contentTV.setEnableEmoji(message.getShowType() == BaseConfig.MESSAGE_TYPE_TEXT);
        contentTV.setText(message.mMsgContent.getSummary());
    }

    private static class ViewHolder extends CommonViewHolder {
        IMChatSpannableTextView contentTV;
    }
}
