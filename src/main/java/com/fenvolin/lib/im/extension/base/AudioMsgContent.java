/*
 * Audio message payload that keeps its values in two attribute maps. The remote URL and the
 * duration go in the detail map, while the local file path and the played flag go in the extra
 * map. getAudioPlayPath picks the local file when it exists on disk and falls back to the remote
 * URL. Both the media type and the show type are BaseConfig.MESSAGE_TYPE_AUDIO, the value that
 * BaseConfig's MessageHandle ties to AudioMsgItemViewProxy and AudioMsgEvent.
 */
package com.fenvolin.lib.im.extension.base;

import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.io.File;
import java.util.Map;

public class AudioMsgContent extends AbsMsgContent {

    /**
     * These two keys live in the detail map; the local path ("localPath") and KEY_READED live in
     * the extra map instead.
     */
    private static final String AUDIO_URL_FIELD = "url";//Uri 音频文件链接
    private static final String AUDIO_DURATION_FIELD = "duration";//音频时长
    public static final String KEY_READED = "readed"; //语音是否被播放

    /**
     * A plain field, not an attribute, so it is not stored with the content's attribute maps.
     */
    private boolean isAutoPlay = false;

    public AudioMsgContent() {
        super();
    }

    public AudioMsgContent(String content) {
        this(content, null);
    }

    public AudioMsgContent(String content, Map<String, Object> condition) {
        this(content, condition, null);
    }

    public AudioMsgContent(String content, Map<String, Object> condition, Map<String, Object> attribute) {
        super(content, condition, attribute);
    }

    public File audioFile;

    // 设置本地语音路径
    public void setLocalAudioPath(String localAudioPath) {

        // Written to the extra map, not the detail map, unlike the remote URL.
        addAttributeToExtra("localPath", localAudioPath);
    }

    // 设置远程语音路径
    public void setRemoteAudioPath(String remoteAudioPath) {

        addAttributeToDetail(AUDIO_URL_FIELD, remoteAudioPath);
    }

    // 获取本地路径
    public String getLocalAudioPath() {

        return getStrAttributeFromExtra("localPath");
    }

    // 获取远程路径
    public String getRemoteAudioPath() {

        String url = getStrAttributeFromDetail(AUDIO_URL_FIELD);
        // A missing URL becomes "" rather than null, so Uri.parse in getAudioPlayPath always gets
        // a non-null string.
        if (url != null) {
            return url;
        } else {
            return "";
        }
    }

    //获取播放路径
    public Uri getAudioPlayPath() {
        String localAudioPath = getLocalAudioPath();
        if (!TextUtils.isEmpty(localAudioPath) && (new File(localAudioPath)).exists()) {
            return Uri.parse("file://" + localAudioPath);
        } else {
            return Uri.parse(getRemoteAudioPath());
        }
    }

    public void setAudioNoSupportTip(String mMsgBody) {
        // Overwrites the inherited message body with the given tip text.
        this.mMsgBody = mMsgBody;
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    public int getAudioTimeLength() {
        // Returns 0 when no duration was stored.
        return getIntAttributeFromDetail(AUDIO_DURATION_FIELD, 0);
    }

    public boolean isReaded(){
        // Returns false until setReaded has stored a value.
        return getBooleanAttributeFromExtra(KEY_READED, false);
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setReaded(boolean readed){
        addAttributeToExtra(KEY_READED, readed);
    }

    public void setAudioTimeLength(int timeLength) {

        addAttributeToDetail(AUDIO_DURATION_FIELD, timeLength);
    }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_AUDIO;
    }

    @Override
    public int getShowType() {
        return BaseConfig.MESSAGE_TYPE_AUDIO;
    }
}
