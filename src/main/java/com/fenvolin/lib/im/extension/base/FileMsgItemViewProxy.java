package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;

/**
 * 文件消息行：文件名和大小。
 */
public class FileMsgItemViewProxy extends CommonMsgItemViewProxy {

    public FileMsgItemViewProxy(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    protected View createView(Context context, IMMessage message, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(message.mMsgDirect == 2 ? R.layout.lib_im_row_received_file : R.layout.lib_im_row_sent_file, null);
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.nameTV = (TextView) view.findViewById(R.id.imFileNameTV);
        holder.sizeTV = (TextView) view.findViewById(R.id.imFileSizeTV);
        return holder;
    }

    @Override
    protected void handleMessage(Context context, IMMessage message, CommonViewHolder commonHolder, int position) {
        FileMsgContent content = (FileMsgContent) message.mMsgContent;
        ViewHolder holder = (ViewHolder) commonHolder;
        holder.nameTV.setText(content.getFileName());
        holder.sizeTV.setText(Formatter.formatShortFileSize(context, content.getFileSize()));
    }

    private static class ViewHolder extends CommonViewHolder {
        TextView nameTV;
        TextView sizeTV;
    }
}
