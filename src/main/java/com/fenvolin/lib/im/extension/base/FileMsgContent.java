package com.fenvolin.lib.im.extension.base;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 文件消息：详情"file_id"(按id取下载地址)、"file_name"、"file_size"(字节)、"url"(下载地址)。
 */
public class FileMsgContent extends AbsMsgContent {

    public FileMsgContent(String body, Map<String, Object> detail) {
        super(body, detail);
    }

    public FileMsgContent(String body, Map<String, Object> detail, Map<String, Object> extra) {
        super(body, detail, extra);
    }

    public String getFileName() {
        String name = getStrAttributeFromDetail("file_name");
        return name == null ? "" : name;
    }

    public long getFileSize() {
        return getLongAttributeFromDetail("file_size", 0);
    }

    public String getFileId() {
        return getStrAttributeFromDetail("file_id");
    }

    public String getFileUrl() {
        return getStrAttributeFromDetail("url");
    }

    @Override
    public String getSummary() {
        return "[文件]" + getFileName();
    }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_FILE;
    }

    @Override
    public int getShowType() {
        return BaseConfig.MESSAGE_TYPE_FILE;
    }
}
