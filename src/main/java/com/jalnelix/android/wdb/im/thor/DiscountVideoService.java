/*
 * Binds two remote calls, each taking a String-keyed map and reporting through a ThorCallback.
 * info.getDiscountInfo fills DiscountInfoResponse, and queryVideoPublicUrl fills
 * GetVideoUrlResponse.
 */
package com.jalnelix.android.wdb.im.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.im.thor.model.DiscountInfoResponse;
import com.jalnelix.android.wdb.im.thor.model.follow.GetVideoUrlResponse;

import java.util.Map;

public interface DiscountVideoService {
    @ThorApi(scope = "imcontact", name = "info.getDiscountInfo", version = "1.0")
    void getDiscountInfo(Map<String, Object> req, ThorCallback<DiscountInfoResponse> callback);

    @ThorApi(scope = "vimg", name = "queryVideoPublicUrl", version = "1.0")
    void getVideoPublicUrl(Map<String, Object> param, ThorCallback<GetVideoUrlResponse> callback);

}
