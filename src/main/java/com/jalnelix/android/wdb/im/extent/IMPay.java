/*
 * Serializable data holder whose fields are all strings; it has no behavior.
 */
package com.jalnelix.android.wdb.im.extent;

import java.io.Serializable;

public class IMPay implements Serializable {

    public String name;

    public String shopLogo;

    public String url;

    public String count;

    public String remark;

}
