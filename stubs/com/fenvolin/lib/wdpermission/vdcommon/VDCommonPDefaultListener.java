// Stand-in for the maker's permission library (com.fenvolin.lib.wdpermission): told when all requested permissions are granted.
package com.fenvolin.lib.wdpermission.vdcommon;

public abstract class VDCommonPDefaultListener {
    public abstract void onPermissionGranted();
}
