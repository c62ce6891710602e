/*
 * Request of isFollowed, naming the user by a String userId.
 */
package com.jalnelix.android.wdb.im.thor.model;

public class IsFollowedReq {
    public String userId;
}
