/*
 * Builds and binds the chat row for audio messages. createView picks the received or sent layout
 * from the message direction, and createViewHolder keeps the row's AudioPlayerView. On each bind,
 * handleMessage fills that view with the message and its duration and creates a listener that
 * refreshes the view. It registers the listener with the foreground AutoPlayManager (only when
 * storage permission is already granted) and also hands it to the row's AudioMsgEvent, so clicks
 * and menu actions refresh the same row.
 */
package com.fenvolin.lib.im.extension.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AudioPlayerView;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.extension.CommonMsgItemViewProxy;
import com.fenvolin.lib.im.ui.MessageAdapter;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.wdpermission.WDPermission;

/**
 * 语音消息显示扩展
 *
 */
public class AudioMsgItemViewProxy extends CommonMsgItemViewProxy {

    public AudioMsgItemViewProxy(MessageAdapter msgAdapter) {
        super(msgAdapter);
    }

    @Override
    public View createView(final Context context, final IMMessage msg, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        // 区分自己的和别人的消息显示
        if (msg.mMsgDirect == 2) {
            view = inflater.inflate(R.layout.lib_im_row_received_audio, null);
        } else {
            view = inflater.inflate(R.layout.lib_im_row_sent_audio, null);
        }
        return view;
    }

    @Override
    protected CommonViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.mAudioPlayerView = (AudioPlayerView) view.findViewById(R.id.im_id_msg_audio);

        return holder;
    }

    @Override
    protected void handleMessage(final Context context, IMMessage msg, CommonViewHolder h, int position) {
        final ViewHolder audioViewHolder = (ViewHolder) h;

        AudioMsgContent msgContent = (AudioMsgContent) msg.mMsgContent;

        // A new listener is made on every bind and refreshes this holder's view, so a recycled row
        // follows the message it was most recently bound to.
        AutoPlayManager.AutoPlayStatusChangeListener statusChangeListener = new AutoPlayManager.AutoPlayStatusChangeListener() {
            @Override
            public void statusChange() {
                audioViewHolder.mAudioPlayerView.refreshStatus();
            }
        };

        //设置数据到view，并显示时间
        audioViewHolder.mAudioPlayerView.bindData(msg, msgContent.getAudioTimeLength());
        //初始化状态
        audioViewHolder.mAudioPlayerView.refreshStatus();
        // The source is loaded only with permission already held; exceptions are logged and
        // swallowed so the row still binds.
        try {
            if (checkPermission(context)) {
                AutoPlayManager.getForegroundInstance().loadSource(msg, statusChangeListener);
            }
        } catch (Exception e) {
            IMLog.d("has fail:" + e.getMessage());
        }

        // The cast relies on BaseConfig pairing this view proxy with AudioMsgEvent for
        // MESSAGE_TYPE_AUDIO.
        if (getMsgEvent() != null) {
            ((AudioMsgEvent) getMsgEvent()).setPlayStatusChangeListener(statusChangeListener);
        }
    }

    /**
     * Pure check: unlike AudioMsgEvent's version, it never requests the permission, so binding a
     * row never prompts the user.
     */
    private boolean checkPermission(Context context) {
        if (context instanceof FragmentActivity) {
            WDPermission wdPermission = new WDPermission((FragmentActivity) context);
            if (wdPermission.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static class ViewHolder extends CommonViewHolder {
        public AudioPlayerView mAudioPlayerView;
    }
}
