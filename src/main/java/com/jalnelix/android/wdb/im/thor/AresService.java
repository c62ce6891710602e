/*
 * Declares the remote calls the IM code makes. Each method is tied by its @ThorApi annotation to a
 * scope, an API name and a version across ten scopes. Each takes a model object, a map or no
 * request at all. No method returns a value: results come back through a ThorCallback whose type
 * argument names the response model. The same API name can be bound under different scopes and
 * versions with different models.
 */
package com.jalnelix.android.wdb.im.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendResp;
import com.jalnelix.android.wdb.im.thor.model.ActivityBean;
import com.jalnelix.android.wdb.im.thor.model.ActivityListReq;
import com.jalnelix.android.wdb.im.thor.model.BasePageRequest;
import com.jalnelix.android.wdb.im.thor.model.BlockListResponse;
import com.jalnelix.android.wdb.im.thor.model.BooleanResponse;
import com.jalnelix.android.wdb.im.thor.model.CreatePayGatherResponse;
import com.jalnelix.android.wdb.im.thor.model.DeleteRelationResponse;
import com.jalnelix.android.wdb.im.thor.model.GetInvitUrlResp;
import com.jalnelix.android.wdb.im.thor.model.IMBackUserResponse;
import com.jalnelix.android.wdb.im.thor.model.IMResult;
import com.jalnelix.android.wdb.im.thor.model.IsFollowedReq;
import com.jalnelix.android.wdb.im.thor.model.IsFollowedRes;
import com.jalnelix.android.wdb.im.thor.model.MsgBuytipsResponse;
import com.jalnelix.android.wdb.im.thor.model.MsgCommentsResponse;
import com.jalnelix.android.wdb.im.thor.model.NewFriendListResponse;
import com.jalnelix.android.wdb.im.thor.model.ReqDeleteRelation;
import com.jalnelix.android.wdb.im.thor.model.ReqNewFriendList;
import com.jalnelix.android.wdb.im.thor.model.ResConfigReq;
import com.jalnelix.android.wdb.im.thor.model.ResConfigRes;
import com.jalnelix.android.wdb.im.thor.model.SuccessResponse;
import com.jalnelix.android.wdb.im.thor.model.UserStatusRes;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendParams;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendReq;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendResp;
import com.jalnelix.android.wdb.im.thor.model.ads.ADSRecommendResult;
import com.jalnelix.android.wdb.im.thor.model.follow.FollowFeedResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface AresService {
    /**
     * Adds a shielding entry under scope ares. Its counterpart delShielding goes to a different
     * scope and API (imrelation, block.delete), yet both report through BooleanResponse.
     */
    @ThorApi(scope = "ares", name = "im.addShielding", version = "1.0")
    void addShielding(Map<String, Object> req, ThorCallback<BooleanResponse> callback);

    @ThorApi(scope = "imrelation", name = "block.delete", version = "1.0")
    void delShielding(Map<String, Object> req, ThorCallback<BooleanResponse> callback);

    /**
     * Takes no request argument. The callback receives a BlockListResponse whose contacts compare
     * by imId alone.
     */
    @ThorApi(scope = "ares", name = "im.getShieldingList", version = "1.0")
    void getShieldingList(ThorCallback<BlockListResponse> callback);

    @ThorApi(scope = "ares", name = "huitouke.getUserPermission", version = "1.0")
    void getUserPermission(Map<String, Object> req, ThorCallback<IMBackUserResponse> callback);

    /**
     * commentList, populartity and buyerFavourList share the BasePageRequest type but each reads
     * into its own model. The first two extend AbsMsgResponse and so carry CommentInfo items.
     */
    @ThorApi(scope = "ares", name = "msg.commentList", version = "1.3")
    void commentList(BasePageRequest req, ThorCallback<MsgCommentsResponse> callback);

    /**
     * Marked deprecated, so each call draws a compiler warning. It answers with an IMResult
     * holding a single imId.
     */
    @Deprecated
    @ThorApi(scope = "ares", name = "shop.getSellerIMId", version = "1.1")
    void getSellerIMId(Map<String, Object> req, ThorCallback<IMResult> callback);

    @ThorApi(scope = "ares", name = "msg.populartity", version = "1.0")
    void populartity(BasePageRequest req, ThorCallback<MsgBuytipsResponse> callback);

    @ThorApi(scope = "ares", name = "msg.buyerFavourList", version = "1.0")
    void buyerFavourList(BasePageRequest req, ThorCallback<FollowFeedResponse> callback);

    /**
     * The request model holds just a userId, and the outcome arrives as
     * DeleteRelationResponse.result.
     */
    @ThorApi(scope = "ares", name = "relation.delete", version = "1.1")
    void deleteFriend(ReqDeleteRelation reqDeleteRelation, ThorCallback<DeleteRelationResponse> callback);

    /**
     * Takes the concrete HashMap of String values rather than a Map, and the reply is read as a
     * plain String.
     */
    @ThorApi(scope = "octopus", name = "octopus.batchUpdatePushSwitch", version = "1.0")
    void batchUpdatePushSwitch(HashMap<String, String> map, ThorCallback<String> callback);

    /**
     * A default ReqNewFriendList asks for page 1 with limit 20.
     */
    @ThorApi(scope = "ares", name = "relation.getUserRels", version = "1.1")
    void newFriendList(ReqNewFriendList reqNewFriendList, ThorCallback<NewFriendListResponse> callback);

    /**
     * collectUser and cancelCollectUser take the same HashMap shape and both answer with
     * SuccessResponse.success.
     */
    @ThorApi(scope = "ares", name = "collect.collectUser", version = "1.0")
    void collectUser(HashMap<String, Object> map, ThorCallback<SuccessResponse> callback);

    @ThorApi(scope = "ares", name = "collect.cancelCollectUser", version = "1.0")
    void cancelCollectUser(HashMap<String, Object> map, ThorCallback<SuccessResponse> callback);

    /**
     * The reply is a bare list of ActivityBean rather than a wrapper object. ActivityListReq
     * defaults to page 1 and limit 6.
     */
    @ThorApi(scope = "circle", name = "group.activityList", version = "1.0")
    void activityList(ActivityListReq activityListReq, ThorCallback<List<ActivityBean>> callback);

    @ThorApi(scope = "archer", name = "isFollowed", version = "1.0")
    void isFollowed(IsFollowedReq isFollowedReq, ThorCallback<IsFollowedRes> callback);

    @ThorApi(scope = "space", name = "group.setGroupTop", version = "1.0")
    void setGroupTop(Map<String, Object> req, ThorCallback<String> callback);

    @ThorApi(scope = "circle", name = "group.resConfig", version = "1.0")
    void resConfig(ResConfigReq resConfigReq, ThorCallback<ResConfigRes> callback);

    /**
     * The name recommend.guessULike is bound three times: here under ares 1.0, and below under
     * warlock 1.7 and 1.2. Each binding has its own request and response types, so changing one
     * leaves the other two untouched.
     */
    @ThorApi(scope = "ares", name = "recommend.guessULike", version = "1.0")
    void adsRecommendList(ADSRecommendReq req, ThorCallback<ADSRecommendResp> callback);

    /**
     * The wildcard callback type lets callers pass a callback typed for any subclass of
     * RecommendResp.
     */
    @ThorApi(scope = "warlock", name = "recommend.guessULike", version = "1.7")
    void guessYouLikeNewest(HashMap<String, Object> param, ThorCallback<? extends RecommendResp> callback);

    @ThorApi(scope = "wxapp", name = "wx.generateOpenLink", version = "2.0")
    void getMPURLScheme(Map<String, String> req, ThorCallback<String> callback);

    @ThorApi(scope = "warlock", name = "recommend.guessULike", version = "1.2")
    void recommendADSList(ADSRecommendParams paramsVO, ThorCallback<ADSRecommendResult> callback);

    @ThorApi(scope = "torches", name = "group.updateNoticeReadStatus", version = "1.0")
    void updateNoticeReadStatus(Map<String, String> req, ThorCallback<Boolean> callback);

    /**
     * Calls group.userGroupList in scope space and reads the reply into UserStatusRes.
     */
    @ThorApi(scope = "space", name = "group.userGroupList", version = "1.0")
    void userStatus(Map<String, String> req, ThorCallback<UserStatusRes> callback);

    @ThorApi(scope = "ares", name = "relation.invitationUrl", version = "1.0")
    void getInvitationUrl(Map<String, Object> req, ThorCallback<GetInvitUrlResp> callback);

    /**
     * The same CreatePayGatherResponse carries both the result fields and errMsg, errJumpUrl and
     * errType.
     */
    @ThorApi(scope = "bjtrade", name = "CreateWeiPayInfo", version = "2.0")
    void createWeiPayInfo(Map<String, Object> req, ThorCallback<CreatePayGatherResponse> callback);

}
