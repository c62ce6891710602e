/*
 * Request of resConfig. page and limit have no initializers, so they stay 0 unless set.
 */
package com.jalnelix.android.wdb.im.thor.model;

public class ResConfigReq {

    public String circleId;
    public long groupId;
    public int page;
    public int limit;
}
