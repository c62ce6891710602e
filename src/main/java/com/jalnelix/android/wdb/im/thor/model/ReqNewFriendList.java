/*
 * Request of newFriendList, defaulting to page 1 with limit 20.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class ReqNewFriendList implements Serializable {
    public int page = 1;
    public int limit = 20;
}
