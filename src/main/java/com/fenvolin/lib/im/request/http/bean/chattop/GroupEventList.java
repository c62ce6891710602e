/*
 * Holds a group event feed. Each entry carries a picture, text and a jump link, and its type can
 * be checked against the TYPE_ constants, which run from 1 to 3.
 */
package com.fenvolin.lib.im.request.http.bean.chattop;

import java.util.List;

public class GroupEventList {
    public final static int TYPE_NEW  = 1;
    public final static int TYPE_POST = 2;
    public final static int TYPE_MSG  = 3;
    public List<GroupEventBean> groupFeed;
    public static class GroupEventBean {
        /**
         * type : 1
         * pictureUrl : xxxx.jpg
         * pictureType : 1
         * content : 新品上架
         * jumpUrl : xxx
         */
        public int type;
        public String pictureUrl;
        public int pictureType;
        public String content;
        public String jumpUrl;
    }

}
