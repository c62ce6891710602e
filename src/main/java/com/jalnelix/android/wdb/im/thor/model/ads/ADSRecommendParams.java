package com.jalnelix.android.wdb.im.thor.model.ads;

import java.io.Serializable;

/**
 * Request of the recommend list: the source page asking, the page number and the sellers of the
 * conversation list (JSON {buyerId: last message time}).
 */
public class ADSRecommendParams implements Serializable {
    public String source;
    public int page = 1;
    public String sellerInfo;
}
