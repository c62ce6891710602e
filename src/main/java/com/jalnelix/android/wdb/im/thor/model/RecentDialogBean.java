/*
 * Pairs an int type with a String value. The only constructor requires both, and isShow starts
 * false.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class RecentDialogBean implements Serializable {
    public int type;
    public String value;
    public boolean isShow = false;

    public RecentDialogBean(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
