// Stand-in for the maker's permission library (com.fenvolin.lib.wdpermission): answers from the real Android
// permission state and asks the user for missing permissions through a headless fragment.
package com.fenvolin.lib.wdpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

public class WDPermission {
    private static final String TAG = "WDPermission";
    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public WDPermission(FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public WDPermission(Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    private Context context() {
        return mActivity != null ? mActivity : mFragment.requireContext();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void request(VDCommonPDefaultListener listener, String[] permissions) {
        boolean all = true;
        for (String p : permissions) {
            all &= isGranted(p);
        }
        if (all) {
            listener.onPermissionGranted();
            return;
        }
        FragmentManager fm = mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.permissions = permissions;
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Asks for the permissions once it is attached and reports the user's answer. */
    public static class RequestFragment extends Fragment {
        VDCommonPDefaultListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // re-created after a configuration change without its listener: nobody waits for it
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            boolean granted = grantResults.length == perms.length && grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                listener.onPermissionGranted();
            } else {
                Log.w(TAG, "permissions denied");
            }
        }
    }
}
