/*
 * Holds one smart Q&A auto-reply entry with its pictures and makes deep copies of it. The entry's
 * copy copies the numbers and string references, then builds a fresh picture list filled with a
 * copy of each picture. Editing the copy's list or its pictures therefore leaves the source entry
 * untouched.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply;

import java.util.ArrayList;
import java.util.List;

public class AutoReplyInfo {

    /**
     * 问题编号
     */
    public int msgNum;

    /**
     * 信息类型。文本：1，图片：6
     */
    public int msgType;

    /**
     * 问题内容
     */
    public String question;

    /**
     * 回复内容
     */
    public String answer;

    /**
     * 状态, 2：内容审核没通过 3：人审未通过 4：社群问商品，需单独转商品列表次日上新
     */
    public int qaStatus;

    /**
     * 图片信息
     */
    public List<AutoReplyPicture> pictures;

    public static class AutoReplyPicture {
        public AutoReplyPicture() {

        }

        /**
         * Builds a picture known only by its address. picId stays null and status stays 0, which
         * is neither of the documented review values 1 or 2.
         */
        public AutoReplyPicture(String url) {
            this.url = url;
        }
        /**
         * 图片id
         */
        public String picId;

        /**
         * 图片地址
         */
        public String url;

        /**
         * 图片审核状态, 1：审核通过  2：审核不通过
         */
        public int status;

        public AutoReplyPicture copy() {
            AutoReplyPicture picture = new AutoReplyPicture();
            picture.picId = this.picId;
            picture.status = this.status;
            picture.url = this.url;
            return picture;
        }

    }

    public AutoReplyInfo copy() {
        AutoReplyInfo info = new AutoReplyInfo();
        info.msgNum = this.msgNum;
        info.msgType = this.msgType;
        info.question = this.question;
        info.answer = this.answer;
        info.qaStatus = this.qaStatus;
        // A null source list still gives the copy an empty, non-null list, so callers can iterate
        // info.pictures without a null check.
        List<AutoReplyPicture> pictures = new ArrayList<>();
        if (this.pictures != null) {
            for (int i = 0; i < this.pictures.size(); i++) {
                pictures.add(this.pictures.get(i).copy());
            }
        }
        info.pictures = pictures;
        return info;
    }
}
