package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvolin.lib.file.loader.FailReason;
import com.fenvolin.lib.file.loader.FileLoader;
import com.fenvolin.lib.file.loader.LoadResult;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.media.audio.AudioConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Plays the voice messages of one chat screen: downloads remote voice files through AudioLoader,
 * plays one at a time on the speaker or, in communication mode, the earpiece, marks received ones
 * read, and in continuous mode goes on with the following received voice messages.
 * mMsgPlayStatus of a voice content: 1 idle, 2 loading, 3 load failed, 4 playing.
 */
public class AutoPlayManager {

    public static final int STATUS_IDLE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_LOAD_FAIL = 3;
    public static final int STATUS_PLAYING = 4;

    private static boolean sCommunicationMode = false;
    private static AutoPlayManager sForegroundInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IMConversation mConversation;
    private int mChatType;
    private AutoPlayUICallback mUICallback;
    private IMAudioPlayer mPlayer;
    private IMMessage mPlayingMsg;
    private AutoPlayStatusChangeListener mPlayingListener;
    private boolean mContinuous;

    private AutoPlayManager(Context context, IMConversation conversation, int chatType, AutoPlayUICallback callback) {
        mContext = context.getApplicationContext();
        mConversation = conversation;
        mChatType = chatType;
        mUICallback = callback;
        AudioLoader.init(mContext);
    }

    /** The conversation may still be null; setIMConversation gives it later. */
    public static AutoPlayManager newInstance(Context context, IMConversation conversation, int chatType, AutoPlayUICallback callback) {
        return context == null ? null : new AutoPlayManager(context, conversation, chatType, callback);
    }

    public static boolean isInCommunicationMode() {
        return sCommunicationMode;
    }

    public static void setCommunicationMode(boolean communicationMode) {
        sCommunicationMode = communicationMode;
    }

    public static AutoPlayManager getForegroundInstance() {
        return sForegroundInstance;
    }

    /** A newer screen's manager replaces the older one, which stops playing. */
    public static void setForgroundInstance(AutoPlayManager manager) {
        if (sForegroundInstance != null && sForegroundInstance != manager) {
            sForegroundInstance.release();
        }
        sForegroundInstance = manager;
    }

    public static void cleanForgroundInstance() {
        sForegroundInstance = null;
    }

    /** After storage access is granted: voice files that failed to load are tried again. */
    public static void resetInit() {
        AutoPlayManager manager = sForegroundInstance;
        if (manager != null && manager.mConversation != null) {
            for (IMMessage msg : manager.mConversation.getAllMessage()) {
                if (msg.mMsgContent instanceof AudioMsgContent && msg.mMsgContent.mMsgPlayStatus == STATUS_LOAD_FAIL) {
                    msg.mMsgContent.mMsgPlayStatus = STATUS_IDLE;
                }
            }
            manager.uiCallback();
        }
    }

    public void setIMConversation(IMConversation conversation) {
        mConversation = conversation;
    }

    public void setAutoPlayUICallback(AutoPlayUICallback callback) {
        mUICallback = callback;
    }

    /**
     * A tap on a voice row: a tap on the playing one stops it, any other starts it (and, when
     * continuous, the received voice messages after it).
     */
    public void onViewClick(IMMessage msg, AutoPlayStatusChangeListener listener, boolean continuous) {
        if (msg == null || !(msg.mMsgContent instanceof AudioMsgContent)) {
            return;
        }
        boolean wasPlaying = isPlaying(msg);
        release();
        if (wasPlaying) {
            return;
        }
        if (mUICallback != null && !mUICallback.beforePlay()) {
            return;
        }
        mContinuous = continuous;
        mPlayingMsg = msg;
        mPlayingListener = listener;
        loadAndPlay(msg, listener, true);
    }

    /** Makes sure a row's voice file is in the cache, without playing it. */
    public void loadSource(IMMessage msg, AutoPlayStatusChangeListener listener) {
        if (msg != null && msg.mMsgContent instanceof AudioMsgContent
                && msg.mMsgContent.mMsgPlayStatus == STATUS_IDLE && getLocalFile((AudioMsgContent) msg.mMsgContent) == null) {
            loadAndPlay(msg, listener, false);
        }
    }

    /** Stops what is playing; nothing plays on after it. */
    public void release() {
        IMMessage msg = mPlayingMsg;
        mPlayingMsg = null;
        mContinuous = false;
        if (mPlayer != null) {
            IMAudioPlayer player = mPlayer;
            mPlayer = null;
            player.setIMAudioPlayerListener(null);
            player.release();
        }
        if (msg != null && msg.mMsgContent.mMsgPlayStatus == STATUS_PLAYING) {
            setStatus(msg, STATUS_IDLE, mPlayingListener);
        }
        restoreAudioMode();
    }

    /** True when the stream voice plays on is muted. */
    public boolean isNoVolume() {
        return getAudioManager().getStreamVolume(getStreamType()) == 0;
    }

    private boolean isPlaying(IMMessage msg) {
        return mPlayingMsg != null && mPlayingMsg.mMsgID == msg.mMsgID && mPlayer != null;
    }

    private void loadAndPlay(final IMMessage msg, final AutoPlayStatusChangeListener listener, final boolean play) {
        final AudioMsgContent content = (AudioMsgContent) msg.mMsgContent;
        File local = getLocalFile(content);
        if (local != null) {
            if (play) {
                play(msg, local, listener);
            }
            return;
        }
        String url = content.getRemoteAudioPath();
        FileLoader loader = AudioLoader.getAudioLoader();
        if (TextUtils.isEmpty(url) || loader == null) {
            setStatus(msg, STATUS_LOAD_FAIL, listener);
            return;
        }
        setStatus(msg, STATUS_LOADING, listener);
        loader.load(url, new LoadingListener() {
            @Override
            public void onLoadingStarted(String uri) {
            }

            @Override
            public void onLoadingFailed(String uri, FailReason failReason) {
                IMUtils.getDefaultLogger().w("load audio fail:" + uri);
                mMainHandler.post(() -> setStatus(msg, STATUS_LOAD_FAIL, listener));
            }

            @Override
            public void onLoadingCompleted(String uri, final LoadResult loadResult) {
                mMainHandler.post(() -> {
                    content.audioFile = loadResult.getFile();
                    setStatus(msg, STATUS_IDLE, listener);
                    // Plays only if the user has not tapped another row meanwhile.
                    if (play && mPlayingMsg == msg && loadResult.isSuccess()) {
                        play(msg, loadResult.getFile(), listener);
                    }
                });
            }

            @Override
            public void onLoadingCanceled(String uri) {
                mMainHandler.post(() -> setStatus(msg, STATUS_IDLE, listener));
            }
        });
    }

    private File getLocalFile(AudioMsgContent content) {
        String path = content.getLocalAudioPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return new File(path);
        }
        if (content.audioFile != null && content.audioFile.exists()) {
            return content.audioFile;
        }
        String url = content.getRemoteAudioPath();
        File cached = AudioLoader.getAudioCache() == null || TextUtils.isEmpty(url) ? null : AudioLoader.getAudioCache().get(url);
        return cached != null && cached.exists() ? cached : null;
    }

    private void play(final IMMessage msg, File file, final AutoPlayStatusChangeListener listener) {
        applyAudioMode();
        mPlayingMsg = msg;
        mPlayingListener = listener;
        markReaded(msg);
        setStatus(msg, STATUS_PLAYING, listener);
        final IMAudioPlayer player = IMAudioPlayer.create(mContext, file, AudioConfig.AUDIO_FENVOLIN);
        mPlayer = player;
        player.setIMAudioPlayerListener(new IMAudioPlayerListener() {
            @Override
            public void onIMPlayCompleted() {
                boolean continuous = mContinuous;
                finishPlaying(player, msg, listener);
                IMMessage next = continuous ? findNextReceivedAudio(msg) : null;
                if (next != null) {
                    mContinuous = true;
                    mPlayingMsg = next;
                    loadAndPlay(next, listener, true);
                }
            }

            @Override
            public void onIMPlayFocusChanged() {
                finishPlaying(player, msg, listener);
            }

            @Override
            public void onImPlayRelease() {
            }

            @Override
            public void onIMPlayProgress(int msec, int total) {
            }

            @Override
            public void onIMPlayError(String error) {
                IMUtils.getDefaultLogger().w(error);
                finishPlaying(player, msg, listener);
            }
        });
        player.play();
    }

    private void finishPlaying(IMAudioPlayer player, IMMessage msg, AutoPlayStatusChangeListener listener) {
        if (mPlayer == player) {
            mPlayer = null;
            mPlayingMsg = null;
            mContinuous = false;
            restoreAudioMode();
        }
        setStatus(msg, STATUS_IDLE, listener);
    }

    private IMMessage findNextReceivedAudio(IMMessage msg) {
        if (mConversation == null) {
            return null;
        }
        List<IMMessage> list = mConversation.getAllMessage();
        boolean after = false;
        for (IMMessage item : list) {
            if (after && item.mMsgDirect == 2 && item.mMsgContent instanceof AudioMsgContent) {
                return item;
            }
            if (item.mMsgID == msg.mMsgID) {
                after = true;
            }
        }
        return null;
    }

    private void markReaded(IMMessage msg) {
        AudioMsgContent content = (AudioMsgContent) msg.mMsgContent;
        if (msg.mMsgDirect == 2 && !content.isReaded()) {
            content.setReaded(true);
            if (mConversation != null) {
                mConversation.updateExtraAttribute(msg.mMsgID,
                        Collections.<String, Object>singletonMap(AudioMsgContent.KEY_READED, true));
            }
        }
    }

    private void setStatus(IMMessage msg, int status, AutoPlayStatusChangeListener listener) {
        msg.mMsgContent.mMsgPlayStatus = status;
        if (listener != null) {
            listener.statusChange();
        }
        uiCallback();
    }

    private void uiCallback() {
        if (mUICallback != null) {
            mUICallback.uiCallback();
        }
    }

    /** Earpiece: communication mode with the speaker off; speaker: normal mode. */
    private void applyAudioMode() {
        AudioManager am = getAudioManager();
        if (sCommunicationMode) {
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
        } else {
            am.setMode(AudioManager.MODE_NORMAL);
            am.setSpeakerphoneOn(true);
        }
    }

    private void restoreAudioMode() {
        AudioManager am = getAudioManager();
        if (am.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            am.setMode(AudioManager.MODE_NORMAL);
        }
    }

    private int getStreamType() {
        return sCommunicationMode ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
    }

    private AudioManager getAudioManager() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public interface AutoPlayStatusChangeListener {
        void statusChange();
    }

    public interface AutoPlayUICallback {
        void uiCallback();

        boolean beforePlay();
    }

    public interface IMAudioPlayerListener {
        void onIMPlayCompleted();

        void onIMPlayFocusChanged();

        void onImPlayRelease();

        void onIMPlayProgress(int msec, int total);

        void onIMPlayError(String error);
    }
}
