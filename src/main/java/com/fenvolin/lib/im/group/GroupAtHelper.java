/*
 * Builds, extracts, renames and deletes group-chat mention markers in message text, where each
 * marker is '@', a name, then the U+2005 four-per-em space as a closing tag. The building,
 * extracting, renaming and cursor-deletion helpers all share this one marker format, so changing
 * either tag changes how each of them reads and writes text. Mentioned user IDs are serialized
 * separately, as a JSON object holding a list of ID strings.
 */
package com.fenvolin.lib.im.group;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAtHelper {

    private static final char AT_START_TAG = '@';
    private static final char AT_END_TAG = '\u2005';

    private static final StringBuilder ZHENGZE = new StringBuilder();

    static {
        // The pattern is '@', then one or more characters other than the end tag, then the end
        // tag; the backslash escapes the end tag inside the character class.
        ZHENGZE.append(AT_START_TAG);
        ZHENGZE.append("[^\\");
        ZHENGZE.append(AT_END_TAG);
        ZHENGZE.append("]+");
        ZHENGZE.append(AT_END_TAG);
    }

    private static Pattern sinaPatten = Pattern.compile(ZHENGZE.toString(), Pattern.CASE_INSENSITIVE);

    /**
     * Used in an at-list as the uid meaning everyone was mentioned; IMGroupAtStatus compares each
     * listed uid against it.
     */
    public static final long ATALL_GID = 6000000000000000000L;

    /**
     * 将用户名拼装成@string的形式
     */
    public static String getAtString(String userName) {
        // A null name yields only the two tags.
        return new StringBuilder().append(AT_START_TAG)
                .append(userName == null ? "" : userName)
                .append(AT_END_TAG).toString();
    }

    /**
     * 当@消息中间点击删除的时，需要一次性将整个@消息删除掉
     */
    public static int deleteAt(int selectionIndex, String content) {
        // Returns 0 when the cursor is at the start, the text is empty, or the cursor is past the
        // end.
        if (selectionIndex == 0 || TextUtils.isEmpty(content) || selectionIndex > content.length()) {
            return 0;
        }
        int deleteNum = 1;
        String preStr = content.substring(0, selectionIndex);
        // If the character just before the cursor closes a marker, the whole span back to the
        // nearest '@' is deleted; e.g. "@Ann" plus U+2005 with cursor 5 gives startIndex 0 and
        // deleteNum 5. With no '@' before the cursor, deleteNum stays 1.
        if (preStr.charAt(selectionIndex - 1) == AT_END_TAG) {
            int startIndex = preStr.lastIndexOf(AT_START_TAG);
            if (startIndex >= 0) {
                deleteNum = selectionIndex - startIndex;
            }
        }
        return deleteNum;
    }

    /**
     * 返回消息中@的用户
     */
    public static List<String> getAtUser(String inputString) {
        List<String> atUserList = new ArrayList<String>();
        // inputString must not be null, since Pattern.matcher throws on null.
        Matcher matcher = sinaPatten.matcher(inputString);

        while (matcher.find()) {
            String tmpString = matcher.group();
            // Strips the leading '@' and trailing end tag, so "@Ann" plus U+2005 yields "Ann".
            tmpString = tmpString.substring(1, tmpString.length() - 1);
            atUserList.add(tmpString);
        }
        return atUserList;
    }

    /**
     * 替换消息中的@用户名
     */
    public static String replace(String inputString, String oldName, String newName) {
        // Returns the input unchanged when any argument is empty or both names are equal.
        if (TextUtils.isEmpty(inputString) || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName) || oldName.equals(newName)) {
            return inputString;
        }
        String oldNameStr = getAtString(oldName);
        String newNameStr = getAtString(newName);
        // Only full markers are replaced, so a bare "@Ann" without the end tag, or the marker for
        // "Annie", is left as is.
        return inputString.replace(oldNameStr, newNameStr);
    }

    /**
     * 将群聊中被@成员的uid列表转换为json字符串
     * 形如：{"atMessage":["uid1", "uid2"]}
     */
    public static String atInfoToJsonString(List<Long> userList) {
        // A null or empty list gives an empty string, not an empty JSON object.
        if (userList == null || userList.isEmpty()) {
            return "";
        }
        String msgString = "";
        try {
            JSONArray array = new JSONArray();
            for (long uid : userList) {
                // Each uid is written as a string, e.g. [12, 34] gives {"atMessage":["12","34"]};
                // IMGroupAtStatus.parseAtTagFromMessage casts entries back to String.
                array.put(uid + "");
            }
            JSONObject job = new JSONObject();
            job.put("atMessage", array);
            msgString = job.toString();
        } catch (JSONException e) {
            msgString = "";
            e.printStackTrace();
        }
        return msgString;
    }

}
