// Stand-in for the maker's URI router (com.fenvolin.nav): opens the app's own activity that declares (in the
// manifest) a VIEW intent filter for the URI; a URI no activity of the app serves opens nothing, nor does a
// @NavAuth page while no user is signed in.
package com.fenvolin.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.qualator.android.lib.navcpt.NavAuth;

public class Nav {
    private final Context mContext;
    private Bundle mExtras;
    private int mRequestCode = -1;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    public Nav withExtras(Bundle extras) {
        mExtras = extras;
        return this;
    }

    public Nav forResult(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public boolean toUri(String uri) {
        return uri != null && toUri(Uri.parse(uri));
    }

    public boolean toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(mContext.getPackageName());
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        ResolveInfo page = mContext.getPackageManager().resolveActivity(intent, 0);
        if (page == null) {
            Log.w("Nav", "no page serves " + uri);
            return false;
        }
        if (needsAuth(page.activityInfo.name) && !AuthorityManager.isLogin(mContext)) {
            Log.w("Nav", "sign-in needed for " + uri);
            return false;
        }
        if (mContext instanceof Activity) {
            if (mRequestCode >= 0) {
                ((Activity) mContext).startActivityForResult(intent, mRequestCode);
            } else {
                mContext.startActivity(intent);
            }
        } else {
            mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    private static boolean needsAuth(String activityClass) {
        try {
            return Class.forName(activityClass).isAnnotationPresent(NavAuth.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
