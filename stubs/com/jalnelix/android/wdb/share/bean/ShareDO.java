// Stand-in for the maker's share library (com.jalnelix.android.wdb.share): what to share, one entry per panel.
package com.jalnelix.android.wdb.share.bean;

import com.alibaba.fastjson.JSONArray;

public class ShareDO {
    public JSONArray panelList;
}
