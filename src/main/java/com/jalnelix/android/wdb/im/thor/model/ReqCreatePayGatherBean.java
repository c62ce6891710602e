/*
 * Holds a price as a String, an int type and a note.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class ReqCreatePayGatherBean implements Serializable {

    public String price;
    public int type;
    public String note;
}
