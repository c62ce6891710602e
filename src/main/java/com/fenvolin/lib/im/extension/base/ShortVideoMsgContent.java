package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.io.File;
import java.util.Map;

/**
 * 短视频消息：详情"vid"(素材库视频id)、"duration"(秒)、"cover_url"(封面)、"video_url"(播放地址)；
 * 本机选择的视频文件和封面只保存在扩展数据中。
 */
public class ShortVideoMsgContent extends AbsMsgContent {

    private static final String KEY_VID = "vid";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_COVER_URL = "cover_url";
    private static final String KEY_VIDEO_URL = "video_url";
    private static final String KEY_LOCAL_VIDEO = "localVideoPath";
    private static final String KEY_LOCAL_THUMB = "localThumbPath";

    public ShortVideoMsgContent() {
        super("[视频]");
    }

    public ShortVideoMsgContent(String body, Map<String, Object> detail) {
        super(body, detail);
    }

    public ShortVideoMsgContent(String body, Map<String, Object> detail, Map<String, Object> extra) {
        super(body, detail, extra);
    }

    /**
     * 本地视频：时长(秒)、视频文件和封面图；在上传得到网络地址前，详情中的地址为本地文件地址。
     */
    public void setLocalVideo(String duration, String videoPath, String thumbPath) {
        addAttributeToExtra(KEY_LOCAL_VIDEO, videoPath);
        if (!TextUtils.isEmpty(thumbPath)) {
            addAttributeToExtra(KEY_LOCAL_THUMB, thumbPath);
            addAttributeToDetail(KEY_COVER_URL, "file://" + thumbPath);
        }
        addAttributeToDetail(KEY_DURATION, duration);
        addAttributeToDetail(KEY_VIDEO_URL, "file://" + videoPath);
    }

    /**
     * 素材库视频：视频id、时长、封面和播放地址(可为空，打开时再按id获取)。
     */
    public void setDetail(String vid, String duration, String coverUrl, String videoUrl) {
        addAttributeToDetail(KEY_VID, vid);
        addAttributeToDetail(KEY_DURATION, duration);
        addAttributeToDetail(KEY_COVER_URL, coverUrl);
        if (!TextUtils.isEmpty(videoUrl)) {
            addAttributeToDetail(KEY_VIDEO_URL, videoUrl);
        }
    }

    public String getVid() {
        return getStrAttributeFromDetail(KEY_VID);
    }

    public String getDuration() {
        return getStrAttributeFromDetail(KEY_DURATION);
    }

    public String getCoverUrl(boolean isSend) {
        String local = getStrAttributeFromExtra(KEY_LOCAL_THUMB);
        if (isSend && !TextUtils.isEmpty(local) && new File(local).isFile()) {
            return local;
        }
        return getStrAttributeFromDetail(KEY_COVER_URL);
    }

    public String getVideoUrl() {
        return getStrAttributeFromDetail(KEY_VIDEO_URL);
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_SHORTVIDEO;
    }

    @Override
    public int getShowType() {
        return BaseConfig.MESSAGE_TYPE_SHORTVIDEO;
    }
}
