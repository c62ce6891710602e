/*
 * Models one entry of the activityList reply, with a layout type and an isMore flag kept as
 * separate fields.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class ActivityBean  implements Serializable {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;

    /**
     * Starts as TYPE_NORMAL (1). TYPE_MORE (2) is the only other declared value, and nothing here
     * ties it to isMore.
     */
    public int type = TYPE_NORMAL;
    public boolean isMore = false;
    public String activityId;
    public String headImg;
    public int activityType;
    public String activityUrl;
    public int activityNumber;
}
