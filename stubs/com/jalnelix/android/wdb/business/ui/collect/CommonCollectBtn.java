// Stand-in for the maker's business UI library (com.jalnelix.android.wdb.business.ui): the follow button; a tap
// follows or unfollows the user through the API (ares collect.collectUser / collect.cancelCollectUser), shows
// the new state at once and takes it back if the call fails.
package com.jalnelix.android.wdb.business.ui.collect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnelix.android.lib.protocol.thor.ThorBuilder;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;

import java.util.HashMap;
import java.util.Map;

public class CommonCollectBtn extends ImageView {

    public interface CollectStatusListener {
        /** The state to show now. */
        void onUiCallback(String shopId, boolean followed);

        /** The server has taken the new state. */
        void onServerCallback(String shopId, boolean followed);
    }

    private String mShopId;
    private String mUserId;
    private boolean mFollowed;
    private CollectStatusListener mListener;

    public CommonCollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    public void setShopId(String shopId) {
        mShopId = shopId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setCollectStatusListener(CollectStatusListener listener) {
        mListener = listener;
    }

    private void toggle() {
        final boolean follow = !mFollowed;
        mFollowed = follow;
        if (mListener != null) {
            mListener.onUiCallback(mShopId, follow);
        }
        Map<String, Object> request = new HashMap<>();
        request.put("shopId", mShopId);
        request.put("userId", mUserId);
        ThorManager.getInstance().executeAPIAsync(ThorBuilder.newThorBuilder().setScope("ares")
                .setName(follow ? "collect.collectUser" : "collect.cancelCollectUser").setVersion("1.0")
                .setCallbackOnUI(true).setRequest(request), new ThorCallback<Object>() {
            @Override
            public void onSuccess(ThorStatus status, Object data) {
                if (mListener != null) {
                    mListener.onServerCallback(mShopId, follow);
                }
            }

            @Override
            public void onFailure(ThorException exception) {
                mFollowed = !follow;
                if (mListener != null) {
                    mListener.onUiCallback(mShopId, !follow);
                }
            }
        });
    }
}
