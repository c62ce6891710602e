// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): the service page; it shows the
// consultation's title and its quick-entry buttons (a tap runs the action), and a button that leaves the session.
package com.qiyukf.unicorn.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.QuickEntry;

public class ServiceMessageFragment extends Fragment {
    private ConsultSource mSource;
    private String mTitle;

    /** The consultation shown (set by Unicorn.newServiceFragment). */
    public void setSource(String title, ConsultSource source) {
        mTitle = title;
        mSource = source;
    }

    /** Leaves the session, if the source lets the user close it. */
    public void leaveSession() {
        if (mSource != null && mSource.sessionLifeCycleOptions != null
                && mSource.sessionLifeCycleOptions.canCloseSession && mSource.sessionLifeCycleOptions.listener != null) {
            mSource.sessionLifeCycleOptions.listener.onLeaveSession();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(mTitle);
        root.addView(title);
        if (mSource != null && mSource.quickEntryList != null) {
            for (final QuickEntry entry : mSource.quickEntryList) {
                Button button = new Button(inflater.getContext());
                button.setText(entry.name);
                button.setTextColor(entry.action.getActionFontColor());
                entry.action.setFragment(this);
                button.setOnClickListener(v -> entry.action.onClick());
                root.addView(button);
            }
        }
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSource != null && mSource.quickEntryList != null) {
            for (QuickEntry entry : mSource.quickEntryList) {
                entry.action.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
