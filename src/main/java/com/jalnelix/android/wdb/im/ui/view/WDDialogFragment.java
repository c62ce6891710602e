package com.jalnelix.android.wdb.im.ui.view;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment base whose show does not fail when the host has already saved its state.
 */
public class WDDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            return;
        }
        super.show(manager, tag);
    }
}
