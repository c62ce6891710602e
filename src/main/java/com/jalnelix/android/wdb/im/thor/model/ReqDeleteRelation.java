/*
 * Request of deleteFriend, naming the user by userId.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class ReqDeleteRelation implements Serializable {
    public String userId;
}
