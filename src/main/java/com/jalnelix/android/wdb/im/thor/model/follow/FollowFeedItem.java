/*
 * Plain record for one follow-feed entry: follow state, icon, content and a long receive time,
 * plus a nested serializable Sender with id, nickname and avatar URL.
 */
package com.jalnelix.android.wdb.im.thor.model.follow;

import java.io.Serializable;

public class FollowFeedItem {
    
    public boolean follow;
    public String icon;
    public String content;
    public Sender senderInfo;
    public long receiveTime;
    
    public static class Sender implements Serializable{
        public String userId;
        public String userNickName;
        public String userHeadUrl;
    }
}
