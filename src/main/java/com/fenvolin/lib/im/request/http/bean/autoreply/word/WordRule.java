/*
 * Represents a keyword auto-reply rule inside a group: the keywords that trigger it, each with a
 * match type, and the reply text and image. Rules compare by ruleId and keywords compare by their
 * text, so duplicates are found by id or by word alone.
 */
package com.fenvolin.lib.im.request.http.bean.autoreply.word;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordRule implements Serializable {
    public String groupId = "";
    public String groupName = "";

    /**
     * 规则id
     */
    public String ruleId = "";

    public String text = "";
    public String img = "";

    /**
     * 1 无风险 2 有风险
     */
    public int imgRisk = 0;

    /**
     * 规则列表
     */
    public List<WordRuleSub> ruleList = new ArrayList<>();

    /**
     * Hashes only ruleId, which keeps it in step with equals.
     */
    @Override
    public int hashCode() {
        return ruleId.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        WordRule info = (WordRule) o;
        // A rule equals another only when both ruleIds are non-empty and match. A rule with an
        // empty id equals no rule.
        if (!TextUtils.isEmpty(ruleId) && !TextUtils.isEmpty(info.ruleId)) {
            return info.ruleId.equals(ruleId);
        }
        return false;
    }

    public static class WordRuleSub implements Serializable {

        public String keyword = "";

        /**
         * New keywords start with match type 2.
         */
        public int matchType = 2;

        @Override
        public int hashCode() {
            return keyword.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            WordRuleSub info = (WordRuleSub) o;
            // Keywords compare by text alone, so two entries with the same word but different
            // match types count as one.
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(info.keyword)) {
                return info.keyword.equals(keyword);
            }
            return false;
        }
    }
}
