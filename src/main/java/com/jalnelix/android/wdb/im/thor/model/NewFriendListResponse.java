/*
 * Reply of newFriendList: an invitation URL plus a list of UserRel entries. Each entry holds a
 * user's ids, names, logos and a reason string.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewFriendListResponse implements Serializable {

    public String invitationUrl;
    /**
     * A freshly built instance holds an empty list rather than null.
     */
    public List<UserRel> userRelList = new ArrayList<>();

    public static final class UserRel implements Serializable {

        public String logo;
        public String nickName;
        public String reason;
        public String userId;
        public String uid;
        public String employeesLogo;
    }

}
