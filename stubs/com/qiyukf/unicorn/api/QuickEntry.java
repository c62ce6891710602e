// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): a quick-entry button.
package com.qiyukf.unicorn.api;

import com.qiyukf.unicorn.api.customization.action.BaseAction;

public class QuickEntry {
    public final BaseAction action;
    public final String name;
    public final String iconUrl;

    public QuickEntry(BaseAction action, String name, String iconUrl) {
        this.action = action;
        this.name = name;
        this.iconUrl = iconUrl;
    }
}
