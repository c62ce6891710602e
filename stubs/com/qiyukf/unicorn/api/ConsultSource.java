// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): where a consultation comes from
// and how its session looks.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.lifecycle.SessionLifeCycleOptions;

import java.util.List;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;
    public SessionLifeCycleOptions sessionLifeCycleOptions;
    public int vipLevel;
    public long faqGroupId;
    public List<QuickEntry> quickEntryList;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
