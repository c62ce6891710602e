package com.fenvolin.lib.im.ui.autoreply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.autoreply.word.WordAutoReplyMainActivity;

/**
 * The auto-reply entries of the chat settings: the greeting reply and the keyword replies.
 */
public class AutoReplySettingsActivity extends IMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("自动回复");
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_auto_reply_settings_layout, parent);
        findViewById(R.id.im_id_autoreply_welcome_rl).setOnClickListener(v ->
                startActivity(new Intent(this, AutoReplyMainActivity.class)));
        findViewById(R.id.imWordAutoReplyLL).setOnClickListener(v ->
                startActivity(new Intent(this, WordAutoReplyMainActivity.class)));
    }
}
