package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;

/**
 * The voice bubble of a chat row: length, a play icon that animates while playing, and a dot for
 * a received voice not yet played. Its look (received or sent) follows the first bound message.
 */
public class AudioPlayerView extends LinearLayout {

    private IMMessage mMessage;
    private ImageView mPlayIV;
    private TextView mLengthTV;
    private View mReadedView;
    private View mPlayLL;
    private String mLengthText;

    public AudioPlayerView(Context context) {
        super(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(IMMessage msg, int durationMs) {
        mMessage = msg;
        if (mPlayIV == null) {
            LayoutInflater.from(getContext()).inflate(msg.mMsgDirect == 2
                    ? R.layout.lib_im_audio_player_receive : R.layout.lib_im_audio_player_send, this, true);
            mPlayIV = (ImageView) findViewById(R.id.im_id_audio_play);
            mLengthTV = (TextView) findViewById(R.id.im_id_audio_length);
            mReadedView = findViewById(R.id.im_id_audio_readed);
            mPlayLL = findViewById(R.id.im_id_audio_play_ll);
        }
        int seconds = Math.max(1, Math.round(durationMs / 1000f));
        mLengthText = seconds + "\"";
        // the bubble grows with the length, up to 60 s
        float density = getResources().getDisplayMetrics().density;
        mPlayLL.setMinimumWidth((int) ((60 + Math.min(seconds, 60) * 2) * density));
    }

    public void refreshStatus() {
        if (mMessage == null || !(mMessage.mMsgContent instanceof AudioMsgContent)) {
            return;
        }
        AudioMsgContent content = (AudioMsgContent) mMessage.mMsgContent;
        boolean received = mMessage.mMsgDirect == 2;
        mReadedView.setVisibility(received && !content.isReaded() ? VISIBLE : GONE);
        int status = content.mMsgPlayStatus;
        if (status == AutoPlayManager.STATUS_PLAYING) {
            mPlayIV.setImageResource(received ? R.drawable.lib_im_audio_receive_playing_list : R.drawable.lib_im_audio_send_playing_list);
            Drawable d = mPlayIV.getDrawable();
            if (d instanceof AnimationDrawable) {
                ((AnimationDrawable) d).start();
            }
        } else {
            mPlayIV.setImageResource(received ? R.drawable.lib_im_audio_play_receive_icon : R.drawable.lib_im_audio_play_send_icon);
        }
        mPlayIV.setAlpha(status == AutoPlayManager.STATUS_LOADING ? 0.4f : 1f);
        mLengthTV.setText(status == AutoPlayManager.STATUS_LOAD_FAIL
                ? getResources().getString(R.string.audio_loading_fail) : mLengthText);
    }
}
