/*
 * Big-emoji message payload whose values all live in the detail map. setDetail copies a FaceItem
 * into that map. Faces with a nonzero id also store their id and a custom URL, and have their size
 * query rewritten to 240×240. Faces with id 0 store their URLs unchanged. The getters read the
 * same keys back, and BigFaceMsgEvent uses the id and the custom URL to offer "add to panel".
 */
package com.fenvolin.lib.im.extension.base;

import android.text.TextUtils;

import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.Map;

/**
 * 大表情消息类型
 *
 */
public class BigFaceMsgContent extends AbsMsgContent {

    /**
     * Both this key and FACE_KEY_ANIM_URL hold sendable URLs; FACE_CUSTOM_URL_KEY holds the raw
     * URL used when binding the face.
     */
    public static final String FACE_KEY_URL = "face_item_url";//面板展示大图
    public static final String FACE_KEY_ANIM_URL = "face_item_animation_url";//面板展示大图
    public static final String FACE_CUSTOM_URL_KEY = "face_custom_url";
    public static final String FACE_KEY_ID = "face_id";
    public static final String FACE_KEY_GROUP_NAME = "face_group_name";//组名

    //无参构造
    public BigFaceMsgContent() {
        super();
    }

    //仅传入请求链接
    public BigFaceMsgContent(String loadukrl) {
        super(loadukrl);
    }

    //传入请求链接和请求参数
    public BigFaceMsgContent(String imgUrl, Map<String, Object> condition) {
        super(imgUrl, condition, null);
    }

    public void setDetail(FaceItem faceItem){
        // A nonzero id marks a face that can be bound again later; id 0 skips the id, the custom
        // URL and the size rewrite.
        if (faceItem.faceId != 0) {
            addAttributeToDetail(FACE_KEY_ID, faceItem.faceId);
            //新版接口返回表情和动画N图URL，记录下来
            if (!TextUtils.isEmpty(faceItem.loadUrl)) {
                // Both branches write the same key, so when both URLs are non-empty the animation
                // URL overwrites the static one.
                this.addAttributeToDetail(FACE_CUSTOM_URL_KEY, faceItem.loadUrl);
            }
            if (!TextUtils.isEmpty(faceItem.loadAnimUrl)) {
                this.addAttributeToDetail(FACE_CUSTOM_URL_KEY, faceItem.loadAnimUrl);
            }

            //将URL中的w和h修改为合适的长宽
            String sendUrl = faceItem.loadUrl;
            // The pattern requires the string to end with "w=<digits>&h=<digits>" plus one more
            // character, e.g. "…/a.png?w=120&h=120" becomes "…/a.png?w=240&h=240". The static URL
            // is tried first, then the animation URL.
            if (!TextUtils.isEmpty(faceItem.loadUrl) && faceItem.loadUrl.matches("^.*w=([0-9]+)&h=([0-9]+).$")) {
                sendUrl = faceItem.loadUrl.substring(0, faceItem.loadUrl.indexOf("?")) + "?w=240&h=240";
            } else if (!TextUtils.isEmpty(faceItem.loadAnimUrl) && faceItem.loadAnimUrl.matches("^.*w=([0-9]+)&h=([0-9]+).$")) {
                sendUrl = faceItem.loadAnimUrl.substring(0, faceItem.loadAnimUrl.indexOf("?")) + "?w=240&h=240";
            }
            // Written in this branch even when neither URL matched; the unchanged loadUrl,
            // possibly empty, is stored.
            this.addAttributeToDetail(FACE_KEY_URL, sendUrl);

            //将URL中的w和h修改为合适的长宽 动图地址
            if (!TextUtils.isEmpty(faceItem.loadAnimUrl) && faceItem.loadAnimUrl.matches("^.*w=([0-9]+)&h=([0-9]+).$")) {
                String sendAnimUrl = faceItem.loadAnimUrl.substring(0, faceItem.loadAnimUrl.indexOf("?")) + "?w=240&h=240";
                this.addAttributeToDetail(FACE_KEY_ANIM_URL, sendAnimUrl);
            }
        } else {
            // Empty URLs are skipped, so their keys stay absent.
            if (!TextUtils.isEmpty(faceItem.loadUrl)) {
                this.addAttributeToDetail(FACE_KEY_URL, faceItem.loadUrl);
            }
            if (!TextUtils.isEmpty(faceItem.loadAnimUrl)) {
                this.addAttributeToDetail(FACE_KEY_ANIM_URL, faceItem.loadAnimUrl);
            }
        }

        // Group name is stored in either branch when non-empty.
        if (!TextUtils.isEmpty(faceItem.groupName)) {
            this.addAttributeToDetail(FACE_KEY_GROUP_NAME, faceItem.groupName);
        }
    }

    public void setMsgBody(String msgBody) {
        mMsgBody = msgBody;
    }

    public long getFaceId() {
        // 0 means no id was stored, the same value that setDetail treats as "no id".
        return getLongAttributeFromDetail(FACE_KEY_ID, 0);
    }

    public String getFaceCustomUrl() {
        return getStrAttributeFromDetail(FACE_CUSTOM_URL_KEY);
    }

    public String getFaceUrl() {
        return getStrAttributeFromDetail(FACE_KEY_URL);
    }

    public String getFaceAnimUrl() {
        return getStrAttributeFromDetail(FACE_KEY_ANIM_URL);
    }

    public String getFaceGroupName() { return  getStrAttributeFromDetail(FACE_KEY_GROUP_NAME); }

    @Override
    public int getMediaType() {
        return BaseConfig.MESSAGE_TYPE_BIGFACE;
    }

    @Override
    public int getShowType() {
        return BaseConfig.MESSAGE_TYPE_BIGFACE;
    }
}
