/*
 * Serializable page of ADSRecommendModel items plus a lastPage flag, both only stored; items stays
 * null until set.
 */
package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;
import java.util.List;

public class ADSRecommendResp implements Serializable {
    public List<ADSRecommendModel> getItems() {
        return items;
    }

    public void setItems(List<ADSRecommendModel> items) {
        this.items = items;
    }

    public List<ADSRecommendModel> items;
    public boolean lastPage;
}
