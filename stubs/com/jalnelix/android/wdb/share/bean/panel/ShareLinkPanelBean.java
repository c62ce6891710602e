// Stand-in for the maker's share library (com.jalnelix.android.wdb.share): a link share panel.
package com.jalnelix.android.wdb.share.bean.panel;

public class ShareLinkPanelBean {
    public static class LinkPanel {
        public String title;
        public String content;
        public String url;
        public String imageUrl;
        public String scene;
    }

    public int panelType;
    public LinkPanel content;
}
