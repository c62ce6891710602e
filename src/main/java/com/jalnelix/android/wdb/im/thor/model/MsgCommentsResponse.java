/*
 * Reply of commentList, listing CommentInfo entries under messageList.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.util.List;

public class MsgCommentsResponse extends AbsMsgResponse {
    public List<CommentInfo> messageList;
}
