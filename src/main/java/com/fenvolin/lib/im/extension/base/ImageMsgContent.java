package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.image.IMImageUtils;

import java.io.File;
import java.util.Map;

/**
 * 图片消息：详情"url"为原图地址，"thumb_url"为缩略图地址（都带?w=&h=尺寸参数）；
 * 本机发送的图片路径只保存在扩展数据"localPath"中。
 */
public class ImageMsgContent extends AbsMsgContent {

    private static final String KEY_URL = "url";
    private static final String KEY_THUMB_URL = "thumb_url";
    private static final String KEY_LOCAL_PATH = "localPath";

    public ImageMsgContent() {
        super("[图片]");
    }

    public ImageMsgContent(String body, Map<String, Object> detail) {
        super(body, detail);
    }

    public ImageMsgContent(String body, Map<String, Object> detail, Map<String, Object> extra) {
        super(body, detail, extra);
    }

    /**
     * 设置要发送的本地图片；在上传得到网络地址前，详情中的地址为本地文件地址。
     */
    public void setLocalImgPath(String path) {
        addAttributeToExtra(KEY_LOCAL_PATH, path);
        IMImageUtils.ImImageSize size = IMImageUtils.getImageSize(path);
        addAttributeToDetail(KEY_URL, "file://" + path + "?w=" + size.width + "&h=" + size.height);
    }

    public String getLocalImgPath() {
        return getStrAttributeFromExtra(KEY_LOCAL_PATH);
    }

    /**
     * 缩略图地址：自己发送且本地文件还在时用本地文件，否则用缩略图地址，没有则用原图地址。
     */
    public String getThumbnailsUrl(boolean isSend) {
        String local = getLocalImgPath();
        if (isSend && !TextUtils.isEmpty(local) && new File(local).isFile()) {
            return local;
        }
        String thumb = getStrAttributeFromDetail(KEY_THUMB_URL);
        return TextUtils.isEmpty(thumb) ? getPreviewPicUrl(false) : thumb;
    }

    /**
     * 大图地址：自己发送且本地文件还在时用本地文件，否则用原图地址。
     */
    public String getPreviewPicUrl(boolean isSend) {
        String local = getLocalImgPath();
        if (isSend && !TextUtils.isEmpty(local) && new File(local).isFile()) {
            return local;
        }
        String url = getStrAttributeFromDetail(KEY_URL);
        return url == null ? "" : url;
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_IMAGE;
    }

    @Override
    public int getShowType() {
        return BaseConfig.MESSAGE_TYPE_IMAGE;
    }
}
