/*
 * Reply of getSellerIMId, holding one numeric imId.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class IMResult implements Serializable {
    public long imId;
}
