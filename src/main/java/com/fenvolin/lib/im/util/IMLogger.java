/*
 * Wraps the default Logger and adds a category prefix, writing every message as key->text at the
 * chosen level. Debug output is filtered by showKeyList, which the static block fills once.
 * Verbose, info, warn and error messages always go through. The category helpers such as roaming
 * or db are debug calls under their own key, except dbError, which logs at error level.
 */
package com.fenvolin.lib.im.util;

import com.fenvolin.lib.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IMLogger {

    private static Logger logger = IMUtils.getDefaultLogger();

    /**
     * Level codes for show; any other value falls back to info.
     */
    private static final int TAG_V = 0;
    private static final int TAG_I = 1;
    private static final int TAG_D = 2;
    private static final int TAG_W = 3;
    private static final int TAG_E = 4;

    private static final String IMKEY = "imCommon";
    private static final String IMRoaming = "imRoaming";
    private static final String IMUnread = "imUnread";
    private static final String IMContact = "imContact";
    private static final String IMInputState = "imInputState";
    private static final String IMAutoReply = "imReply";
    private static final String IMConversation = "imConver";
    private static final String IMDB = "imDB";
    private static final String IMSearch = "imSearch";
    private static final String IMRct = "imRecent";
    private static final String IMGroup = "imGroup";
    public static final boolean isOpenDbTrace = false;

    // set the show key first
    private static List<String> showKeyList = new ArrayList<String>();

    static {
        showKeyList.add(IMKEY);
        showKeyList.add(IMRoaming);
        showKeyList.add(IMUnread);
        showKeyList.add(IMContact);
        showKeyList.add(IMInputState);
        showKeyList.add(IMAutoReply);
        showKeyList.add(IMConversation);
        showKeyList.add(IMDB);
        showKeyList.add(IMSearch);
        showKeyList.add(IMRct);
        showKeyList.add(IMGroup);
    }

    private static void show(int tag, String key, String txt) {
        // The builder starts at capacity 5 and grows as needed. For example, roaming("sync")
        // writes imRoaming->sync.
        StringBuilder stringBuilder = new StringBuilder(5);
        stringBuilder.append(key).append("->").append(txt);
        switch (tag) {
            case TAG_V: {
                logger.v(stringBuilder.toString());
                break;
            }
            case TAG_I: {
                logger.i(stringBuilder.toString());
                break;
            }
            case TAG_D: {
                logger.d(stringBuilder.toString());
                break;
            }
            case TAG_W: {
                logger.w(stringBuilder.toString());
                break;
            }
            case TAG_E: {
                logger.e(stringBuilder.toString());
                break;
            }
            default: {
                logger.i(stringBuilder.toString());
                break;
            }
        }
    }

    public static void v(String txt) {
        show(TAG_V, IMKEY, txt);
    }

    public static void e(String txt) {
        show(TAG_E, IMKEY, txt);
    }

    /**
     * Error output skips the showKeyList filter, unlike debug output.
     */
    public static void e(String key, String txt) {
        show(TAG_E, key, txt);
    }

    public static void w(String txt) {
        show(TAG_W, IMKEY, txt);
    }

    public static void i(String txt) {
        show(TAG_I, IMKEY, txt);
    }

    public static void d(String txt) {
        d(IMKEY, txt);
    }

    /**
     * This is the only path that checks showKeyList, and d(String) reaches it under imCommon.
     */
    private static void d(String key, String txt) {
        if (showKeyList.contains(key)) {
            show(TAG_D, key, txt);
        }
    }

    public static void roaming(String txt) {
        d(IMRoaming, txt);
    }

    public static void unread(String txt) {
        d(IMUnread, txt);
    }

    public static void conver(String txt) {
        d(IMConversation, txt);
    }

    public static void contact(String txt) {
        d(IMContact, txt);
    }

    public static void inputState(String txt) {
        d(IMInputState, txt);
    }

    public static void autoReply(String txt) {
        d(IMAutoReply, txt);
    }

    public static void db(String txt) {
        d(IMDB, txt);
    }

    /**
     * Unlike db, this logs at error level and is never filtered.
     */
    public static void dbError(String txt) {
        e(IMDB, txt);
    }

    public static void search(String txt) {
        d(IMSearch, txt);
    }

    public static void rct(String txt) {
        d(IMRct, txt);
    }

    public static void group(String txt) {
        d(IMGroup, txt);
    }
}
