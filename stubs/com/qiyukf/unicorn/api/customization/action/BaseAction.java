// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): a quick-entry action of the
// service page; it runs in the service fragment that shows it.
package com.qiyukf.unicorn.api.customization.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public abstract class BaseAction {
    public final int iconRes;
    public final int titleRes;
    private Fragment fragment;

    protected BaseAction(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    /** Binds the action to the service fragment that shows it. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public Activity getActivity() {
        return fragment == null ? null : fragment.getActivity();
    }

    public abstract void onClick();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract int getActionFontColor();
}
