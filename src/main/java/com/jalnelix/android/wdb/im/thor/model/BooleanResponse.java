/*
 * Reply of addShielding and delShielding: one flag read from the field relation.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class BooleanResponse implements Serializable {

    public boolean relation;
}
