/*
 * Name, uid and head image of one disturb-list entry.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetDisturbListResp {

    public String name;
    public String uid;
    public String headimg;
}
