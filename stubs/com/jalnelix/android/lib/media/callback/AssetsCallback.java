// Stand-in for the maker's media picker library (com.jalnelix.android.lib.media): the outcome of a pick.
package com.jalnelix.android.lib.media.callback;

import com.jalnelix.android.lib.media.base.AssetInterface;

import java.util.List;

public interface AssetsCallback {
    void onResult(List<AssetInterface> assets);

    void onFailed(int code, String message);

    void onCancel();
}
