package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

/**
 * The tip shown while a voice message is recorded: a volume meter and a hint for the status
 * (0 recording, 1 release to cancel, 2 too short, 4 no volume for playing). In the last 10 s it
 * counts down, and at the maximum length it asks the listener to complete the recording.
 */
public class RecordTipView extends FrameLayout {

    private static final int COUNT_DOWN_SECONDS = 10;

    private ImageView mVolumeIV;
    private TextView mHintTV;
    private int mStatus;
    private long mStartTime;
    private boolean mRecording;
    private RecordForceCompleteListener mForceCompleteListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            int left = (int) ((IMAudioRecorder.MAX_RECORD_TIME - (SystemClock.uptimeMillis() - mStartTime) + 999) / 1000);
            if (left <= 0) {
                mRecording = false;
                if (mForceCompleteListener != null) {
                    mForceCompleteListener.onRecordForceCompleted();
                }
                return;
            }
            if (left <= COUNT_DOWN_SECONDS && mStatus == 0) {
                mHintTV.setText("还可以说" + left + "秒");
            }
            postDelayed(this, 200);
        }
    };

    public RecordTipView(Context context) {
        this(context, null);
    }

    public RecordTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lib_im_record_tip_widget, this, true);
        mVolumeIV = (ImageView) findViewById(R.id.recording);
        mHintTV = (TextView) findViewById(R.id.recording_hint);
    }

    public void setRecordForceCompleteListener(RecordForceCompleteListener listener) {
        mForceCompleteListener = listener;
    }

    public void setStatus(int status) {
        mStatus = status;
        mHintTV.setBackgroundColor(status == 1 ? getResources().getColor(R.color.lib_im_record_cancel_bg) : Color.TRANSPARENT);
        if (status == 1) {
            mHintTV.setText(R.string.release_to_cancel);
        } else if (status == 2) {
            mHintTV.setText(R.string.record_too_short);
            postDelayed(this::hideIfNotRecording, 1000);
        } else if (status == 4) {
            mHintTV.setText(R.string.record_no_volume);
            postDelayed(this::hideIfNotRecording, 2000);
        } else {
            mHintTV.setText(R.string.move_up_to_cancel);
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public void initRecordViewStatus() {
        setStatus(0);
        setCurrentDecibel(0);
    }

    public void startRecord() {
        mStartTime = SystemClock.uptimeMillis();
        mRecording = true;
        removeCallbacks(mTick);
        post(mTick);
    }

    public void endRecord() {
        mRecording = false;
        removeCallbacks(mTick);
    }

    /** Takes the recorder's amplitude (mean square of the samples) and shows it in the meter. */
    public void setCurrentDecibel(int amplitude) {
        double db = amplitude > 0 ? 10 * Math.log10(amplitude) : 0;
        // about 30 dB of quiet room up to 90 dB fills the meter
        int level = (int) Math.max(0, Math.min(10000, (db - 30) * 10000 / 60));
        mVolumeIV.setImageLevel(level);
    }

    private void hideIfNotRecording() {
        if (!mRecording && (mStatus == 2 || mStatus == 4)) {
            setVisibility(GONE);
        }
    }

    public interface RecordForceCompleteListener {
        void onRecordForceCompleted();
    }
}
