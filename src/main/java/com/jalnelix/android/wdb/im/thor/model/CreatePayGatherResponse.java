/*
 * Reply of createWeiPayInfo. One model carries the id, url and shop fields alongside the String
 * error fields errMsg, errJumpUrl and errType.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class CreatePayGatherResponse implements Serializable {

    public String id;
    public String url;
    public String shopLogo;
    public String shopName;
    public String errMsg;
    public String errJumpUrl;
    public String errType;
}
