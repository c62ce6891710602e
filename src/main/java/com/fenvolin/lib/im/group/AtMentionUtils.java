/*
 * Encodes a group mention as "@" plus a name closed by the U+2005 separator and works with that
 * form in message text. It builds a mention, measures one ending at the cursor so it can be
 * deleted as one unit, pulls every name out of a text with a shared pattern, and renames mentions.
 * It also turns mentioned user ids into the JSON "atMessage" array that AtState.parseAtType reads
 * back.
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

public class AtMentionUtils {
    private final static StringBuilder patternBuilder = new StringBuilder();
    private static Pattern atPattern;
    
    static {
        patternBuilder.append('@');
        patternBuilder.append("[^\\"); // any characters except the U+2005 separator
        patternBuilder.append('\u2005');
        patternBuilder.append("]+");
        patternBuilder.append('\u2005');
        atPattern = Pattern.compile(patternBuilder.toString(), Pattern.CASE_INSENSITIVE);
    }
    
    public static String wrapAtName(String name) {
        if (name == null) {
            name = "";
        }
        return ("@" + name + '\u2005');
    }
    
    public static int getAtTextLength(int selectionStart, String text) {
        if (selectionStart == 0 || TextUtils.isEmpty(text) || selectionStart > text.length()) {
            return 0;
        }
        
        String prefix = text.substring(0, selectionStart);
        char lastChar = prefix.charAt(selectionStart - 1);
        if (lastChar != '\u2005') {
            return 1;
        }
        
        int index = prefix.lastIndexOf('@');
        if (index < 0) {
            return 1;
        }
        return selectionStart - index;
    }
    
    /**
     * The text must not be null. Each match loses its leading "@" and trailing separator, so names
     * can't contain U+2005 but may contain '@'.
     */
    public static List<String> parseAtNames(String text) {
        List<String> atNames = new ArrayList<String>();
        Matcher matcher = atPattern.matcher(text);
        while (matcher.find()) {
            String atName = matcher.group();
            atName = atName.substring(1, atName.length() - 1);
            atNames.add(atName);
        }
        return atNames;
    }

    /**
     * Only wrapped mentions are renamed, and every one of them is. A bare "Ann" without "@" and
     * the separator is left alone.
     */
    public static String replaceAtName(String text, String oldName, String newName) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return text;
        }
        if (oldName.equals(newName)) {
            return text;
        }
        String old = wrapAtName(oldName);
        String _new = wrapAtName(newName);
        return text.replace(old, _new);
    }

    /**
     * Ids are written as strings, e.g. [12, 34] gives {"atMessage":["12","34"]}, which parseAtType
     * relies on when it casts each element to String.
     */
    public static String buildAtMessage(final List<Long> atList) {
        if (atList == null || atList.isEmpty()) {
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (long uin : atList) {
                array.put(uin + "");
            }
            JSONObject obj = new JSONObject();
            obj.put("atMessage", array);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
