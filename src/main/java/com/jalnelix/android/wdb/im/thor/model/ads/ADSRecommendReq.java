package com.jalnelix.android.wdb.im.thor.model.ads;

import com.jalnelix.android.wdb.im.thor.model.BasePageRequest;

/**
 * Request of the "guess you like" ads list: a page of recommendations.
 */
public class ADSRecommendReq extends BasePageRequest {
}
