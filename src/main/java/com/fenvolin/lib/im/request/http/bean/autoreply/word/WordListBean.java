/*
 * One page of keyword auto-reply rules, with the server's total count.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import java.util.List;

public class WordListBean {
    public List<WordRule> ruleList;
    public int totalCount;

}
