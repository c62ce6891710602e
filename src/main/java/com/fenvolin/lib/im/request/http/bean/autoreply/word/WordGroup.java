/*
 * A named keyword-rule group with its rule count; groupType defaults to 2.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import java.io.Serializable;

public class WordGroup implements Serializable {
    public String groupId = "";

    public String groupName = "";

    public int ruleCount = 0;

    public int groupType = 2;
}
