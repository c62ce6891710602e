/*
 * Request of activityList: a group id plus paging that defaults to page 1 and limit 6.
 */
package com.jalnelix.android.wdb.im.thor.model;

public class ActivityListReq {
    public long groupId;
    public int page = 1;
    public int limit = 6;
}
