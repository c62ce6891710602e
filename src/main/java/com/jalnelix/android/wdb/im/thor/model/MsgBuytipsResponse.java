/*
 * Reply of populartity, listing CommentInfo entries under myPopulartityList.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.util.List;

public class MsgBuytipsResponse extends AbsMsgResponse {
    public List<CommentInfo> myPopulartityList;
}
