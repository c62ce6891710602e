/*
 * Reply of getUserPermission: three independent permission flags.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class IMBackUserResponse implements Serializable {
    public boolean canWriteSaying;
    public boolean canAddFavour;
    public boolean canAddComment;
}
