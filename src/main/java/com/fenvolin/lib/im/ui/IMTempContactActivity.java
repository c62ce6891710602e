package com.fenvolin.lib.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

/**
 * The temporary conversations (people who are no contacts yet), opened from their folded row in
 * the conversation list (extra title).
 */
public class IMTempContactActivity extends IMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        getToolBar().setTitle(TextUtils.isEmpty(title) ? "临时会话" : title);
    }

    @Override
    public void createContentView(ViewGroup parent) {
        if (getSupportFragmentManager().findFragmentById(parent.getId()) != null) {
            return;
        }
        RecentContactFragment fragment = new RecentContactFragment();
        Bundle args = new Bundle();
        args.putInt("key_user_relation", 2);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(parent.getId(), fragment).commit();
    }
}
