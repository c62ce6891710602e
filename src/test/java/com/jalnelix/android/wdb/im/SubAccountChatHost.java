package com.jalnelix.android.wdb.im;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.im.ui.chat.SubAccountChatFragment;

/**
 * The short example host of the exported sub-account chat: it embeds the fragment for the
 * customer and sub-account of its extras and shows the title the fragment reports.
 */
public class SubAccountChatHost extends FragmentActivity implements SubAccountChatFragment.IChatEventListener {

    static final int CONTAINER_ID = 0x7f7f0001;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        title = new TextView(this);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        root.addView(container);
        root.addView(title);
        setContentView(root);
        SubAccountChatFragment chat = new SubAccountChatFragment();
        chat.setArguments(getIntent().getExtras());
        chat.setChatEventListener(this);
        getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, chat).commitNow();
    }

    @Override
    public void onTitleChange(String newTitle, boolean canBlock) {
        title.setText(newTitle);
    }

    @Override
    public void onFocusChange() {
    }

    @Override
    public void onSubTitleChange(String subTitle) {
    }

    @Override
    public void onSetupTop(Bundle fromMessage) {
    }

    @Override
    public void onInputStatusChange(String inputString, long time) {
    }
}
