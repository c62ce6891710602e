package com.fenvolin.lib.im.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.fenvolin.lib.im.extension.IMReportAdapter;
import com.fenvolin.lib.wdpermission.WDPermission;

/**
 * Base of the library's fragments: inflates {@code lib_im_base_fragment_layout} and lets the
 * subclass fill {@code im_base_fragment_content} in {@link #createContentView(ViewGroup)}.
 */
public abstract class IMFragment extends Fragment {

    protected Activity mActivity;
    protected WDPermission mWdPermission;

    public abstract void createContentView(ViewGroup container);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWdPermission = new WDPermission(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lib_im_base_fragment_layout, container, false);
        createContentView((ViewGroup) root.findViewById(R.id.im_base_fragment_content));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // page-enter report through the report adapter the configuration registered
        IMReportAdapter report = ExtensionConfigManager.getInstance().getReportAdapter();
        if (report != null) {
            report.doReportWithPageTimeEnter(this, null);
        }
    }
}
