// Stand-in for the maker's recommendation library (com.jalnelix.android.wdb.business.common.recommend): one page of recommendations.
package com.jalnelix.android.wdb.business.common.recommend.model.response;

import java.util.List;

public class RecommendResp {
    public List<RecommendItemModel> items;
    public boolean lastPage;
}
