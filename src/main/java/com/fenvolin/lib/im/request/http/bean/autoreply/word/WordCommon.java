/*
 * Carries a keyword rule's id, its group id and the keyword auto-reply switch.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

public class WordCommon {

    public String ruleId;
    public String groupId;
    /**
     * 0/1
     */
    public int keywordsAutoReply;
}
