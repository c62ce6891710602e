/*
 * Wraps the FollowFeedItem list under buyerFavourList, which is null until assigned.
 */
package com.jalnelix.android.wdb.im.thor.model.follow;

import java.util.ArrayList;

public class FollowFeedResponse {
    
    public ArrayList<FollowFeedItem> buyerFavourList;
    
}
