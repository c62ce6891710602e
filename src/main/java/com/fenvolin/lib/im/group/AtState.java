/*
 * Keeps, for one contact, whether unread messages mention the current user, all members, or both,
 * as a code from 0 to 3 that is saved to the contact table's AT_TYPE column. parseAtType works out
 * a code from a message's JSON "atMessage" list. updateAtType merges that code into the one held
 * here, clearAtType resets it to 0, and both can write the result through ContactDao.
 */
package com.fenvolin.lib.im.group;

import android.content.ContentValues;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.util.IMLog;

import im.db.ContactTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtState {
    /**
     * 0 means no mention; 1 to 3 follow the codes listed in updateAtType.
     */
    private int atType;

    public AtState() {
        atType = 0;
    }

    public AtState(int atType) {
        this.atType = atType;
    }

    public int getAtType() {
        return this.atType;
    }

    public boolean hasAtType() {
        return (atType != 0);
    }

    /**
     * Unlike updateAtType, this always writes to the database.
     */
    public void clearAtType(long contactId) {
        atType = 0;
        saveAtType(contactId);
    }

    /**
     * A merge, done when fromDBOrUI is false, never drops a flag already held: held 2 with new 1
     * gives 3, and held 3 with any non-zero code stays 3. A new 0 still clears the code. When
     * fromDBOrUI is true the new value replaces the old as is. With needCommit false, the database
     * keeps its old value until a later save.
     */
    public void updateAtType(long contactId, int newAtType, boolean fromDBOrUI, boolean needCommit) {
        // 1 = at me, 2 = at all, 3 = at all and me
        if (!fromDBOrUI) {
            if (atType == 3 && newAtType != 0) {
                newAtType = 3;
            }
            if (atType == 2 && newAtType == 1) {
                newAtType = 3;
            }
            if (atType == 1 && newAtType == 2) {
                newAtType = 3;
            }
        }
        atType = newAtType;

        if (needCommit) {
            saveAtType(contactId);
        }
    }

    private void saveAtType(long contactId) {
        ContentValues values = new ContentValues();
        values.put(ContactTable.Columns.AT_TYPE, atType);
        im.dao.ContactDao.updateContact(contactId, values);
        IMLog.debug("save to db atType:" + atType);
    }

    public boolean isAtAll() {
        return atType == 2 || atType == 3;
    }

    public boolean isAtMe() {
        return atType == 1 || atType == 3;
    }

    /**
     * Returns 0 for a null message or JSON object, and for messages whose mMsgDirect is 1.
     * Otherwise each listed id is compared with the current uid. For example, with uid 42 and
     * ["42","6000000000000000000"], both flags are set and the result is 3.
     */
    public static int parseAtType(final IMMessage msg, JSONObject jObj) {
        int atType = 0;
        if (jObj == null) {
            return atType;
        }

        if (msg == null) {
            return atType;
        }

        if (msg.mMsgDirect == 1) {
            return atType;
        }

        boolean isAtMe = false;
        boolean isAtAll = false;
        long curUid = IMSessionManager.getInstance().getCurrentUid();
        try {
            JSONArray atMessages = jObj.optJSONArray("atMessage");
            if (atMessages != null && atMessages.length() > 0) {
                for (int i = 0; i < atMessages.length(); i++) {

                    // A non-string element throws ClassCastException, caught below, and the result
                    // is 0 even if earlier elements matched. A non-numeric string throws
                    // NumberFormatException, also caught below.
                    long atUin = Long.parseLong((String) atMessages.get(i));
                    if (curUid == atUin) {
                        isAtMe = true;
                    } else if (6000000000000000000L == atUin) {
                        // reserved uin that mentions all group members
                        isAtAll = true;
                    }
                }
                // Mention-all outranks mention-me alone, and both together give 3.
                if (isAtAll && isAtMe) {
                    atType = 3;
                } else if (isAtAll) {
                    atType = 2;
                } else if (isAtMe) {
                    atType = 1;
                }
            }
        } catch (JSONException e) {
        } catch (ClassCastException e) {
        } catch (NumberFormatException e) {
        }
        return atType;
    }


}
