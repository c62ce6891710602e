/*
 * Holds one conversation's mention state as a small code for mentioned-me, mentioned-everyone,
 * both or neither, merges new codes into it, and writes it to the recent-contact table row keyed
 * by group ID. parseAtTagFromMessage derives such a code from a message's JSON at-list, in the
 * format GroupAtHelper.atInfoToJsonString writes. clearAtTag resets the code and always persists,
 * while updateGroupAtTag persists only when asked.
 */
package com.fenvolin.lib.im.group;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.db.IMTable;
import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.util.IMLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个会话都应该有一个IMGroupAtStatus。
 */
public class IMGroupAtStatus {

    /**
     * The codes act like bit flags: 1 is me, 2 is everyone, 3 is both, which is how isAtMe and
     * isAtAll test them.
     */
    public static final int GROUP_AT_NONE = 0;
    public static final int GROUP_AT_ME = 1;
    public static final int GROUP_AT_ALL = 2;
    public static final int GROUP_AT_ALL_AND_ME = 3;

    private int groupAtTag = GROUP_AT_NONE;

    public IMGroupAtStatus() {
    }

    public IMGroupAtStatus(int initTag) {
        groupAtTag = initTag;
    }

    public int getAtTag() {
        return groupAtTag;
    }

    public boolean hasAtTag() {
        return groupAtTag != GROUP_AT_NONE;
    }

    public void clearAtTag(long gid) {
        groupAtTag = GROUP_AT_NONE;
        updateAtTypeWithDb(gid);
    }

    /**
     * Unless isForce, flags are merged so none is lost: current 1 with new 2, or current 2 with
     * new 1, gives 3, and current 3 stays 3 for any non-zero new code. A new code of 0 always
     * clears, and other pairs such as 2 then 2 simply replace.
     */
    public void updateGroupAtTag(long gid, int newAtTag, boolean isForce, boolean saveToDb) {
        if (!isForce) {
            if (groupAtTag == GROUP_AT_ALL_AND_ME) {
                if (newAtTag != GROUP_AT_NONE) {
                    newAtTag = GROUP_AT_ALL_AND_ME;
                }
            } else if (groupAtTag == GROUP_AT_ALL && newAtTag == GROUP_AT_ME) {
                newAtTag = GROUP_AT_ALL_AND_ME;
            } else if (groupAtTag == GROUP_AT_ME && newAtTag == GROUP_AT_ALL) {
                newAtTag = GROUP_AT_ALL_AND_ME;
            }
        }
        groupAtTag = newAtTag;
        // With saveToDb false the change stays in memory only, so the stored row can lag behind.
        if (saveToDb) {
            updateAtTypeWithDb(gid);
        }
    }

    private void updateAtTypeWithDb(long gid) {
        // Writes the current code into the USER_AT_TYPE column of the row for gid, then logs it.
        ContentValues values = new ContentValues();
        values.put(IMTable.RecentContactTable.USER_AT_TYPE, groupAtTag);
        IMDBCreator.updateRecentContactData(gid, values);
        IMLogger.group("save to db atType:" + groupAtTag);
    }

    public boolean isAtAll() {
        return groupAtTag == IMGroupAtStatus.GROUP_AT_ALL || groupAtTag == IMGroupAtStatus.GROUP_AT_ALL_AND_ME ? true : false;
    }

    public boolean isAtMe() {
        return groupAtTag == IMGroupAtStatus.GROUP_AT_ME || groupAtTag == IMGroupAtStatus.GROUP_AT_ALL_AND_ME ? true : false;
    }


    public static int parseAtTagFromMessage(IMMessage imMsg, JSONObject jsonObject) {
        if (jsonObject == null) {
            return IMGroupAtStatus.GROUP_AT_NONE;
        }
        // 自己发出的消息不计@状态
        if (imMsg == null || imMsg.mMsgDirect == 1) {
            return IMGroupAtStatus.GROUP_AT_NONE;
        }

        // The current session uid is what counts as "me" in the list.
        long atUid = IMSessionManager.getInstance().getCurrentUid();

        try {
            boolean ifAtMe = false;
            boolean isAtALL = false;

            JSONArray array = jsonObject.optJSONArray("atMessage");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Entries are expected as numeric strings; a non-string entry raises
                    // ClassCastException, while a non-numeric string raises NumberFormatException,
                    // which is not caught here.
                    long uid = Long.parseLong((String) array.get(i));
                    if (atUid == uid) {
                        ifAtMe = true;
                    } else if (GroupAtHelper.ATALL_GID == uid) {
                        isAtALL = true;
                    }
                }
                // A list holding both ATALL_GID and the current uid returns 3; a list with
                // neither, or an empty list, falls through to 0.
                if (isAtALL && ifAtMe) {
                    return IMGroupAtStatus.GROUP_AT_ALL_AND_ME;
                } else if (isAtALL) {
                    return IMGroupAtStatus.GROUP_AT_ALL;
                } else if (ifAtMe) {
                    return IMGroupAtStatus.GROUP_AT_ME;
                }
            }
        } catch (JSONException e) {
        } catch (ClassCastException e) {
        }
        return IMGroupAtStatus.GROUP_AT_NONE;
    }
}
