/*
 * Checks a share and, when it is non-null with a jumpUrl and a tag, passes it as a Serializable
 * extra under "share" to the share-contacts URI via Nav; the return value reports whether that
 * navigation succeeded.
 */
package com.jalnelix.android.wdb.im.share;

import android.content.Context;
import android.os.Bundle;

import com.fenvolin.nav.Nav;
import com.qualator.framework.annotation.Export;

@Export
public class JalneLixShareHelper {
    public static final String KEY_FOR_SHARE = "share";
    public static final String TAG = "JalneLixShare";

    public static boolean toShare(JalneLixShare share, Context context) {
        boolean hasShare = false;
        if (paramsOk(share)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_FOR_SHARE, share);
            // false is returned both when validation fails and when Nav cannot open the URI.
            hasShare = Nav.from(context).withExtras(bundle).toUri("weidianbuyer://wdb/share_contacts");
        }

        return hasShare;
    }

    private static boolean paramsOk(JalneLixShare share) {
        boolean ok = true;
        // picUrl and content may be null; only these three conditions reject a share.
        if (share == null
                || share.jumpUrl == null
                || share.tag == null) {
            ok = false;
        }
        return ok;
    }
}
