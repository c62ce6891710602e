/*
 * Reply of isFollowed, a single followed flag.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class IsFollowedRes implements Serializable {

    public boolean followed;

}
