/*
 * Reply of deleteFriend, whose single flag is read from the field result.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class DeleteRelationResponse implements Serializable {
    public boolean result;
}
