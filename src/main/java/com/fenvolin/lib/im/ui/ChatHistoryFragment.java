package com.fenvolin.lib.im.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.fenvolin.lib.im.HistoryLoader;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.ui.costomview.ChatListView;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.List;

/**
 * The chat history of one contact (argument key_to_userid): the stored messages, latest page
 * first, through the registered rows; a pull at the top loads the page before. It reads into a
 * conversation of its own, so the open chat is left as it is.
 */
public class ChatHistoryFragment extends IMFragment {

    private IMConversation mConversation;
    private MessageAdapter mAdapter;
    private ChatListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConversation = new IMConversation(getArguments().getLong("key_to_userid", 0), getArguments().getInt("key_chat_type", 0));
    }

    @Override
    public void createContentView(ViewGroup container) {
        LayoutInflater.from(getActivity()).inflate(R.layout.lib_im_chat_history_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.im_id_chat_history_container);
        mAdapter = new MessageAdapter(getActivity(), mConversation);
        mListView.setAdapter(mAdapter);
        mListView.setLoadChatListener(new ChatListView.LoadChatListener() {
            @Override
            public void load() {
                loadPage();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        loadPage();
    }

    private void loadPage() {
        final int before = mConversation.getMessageCount();
        HistoryLoader.loadHistory(mConversation, false, HistoryLoader.PAGE_COUNT, new HistoryLoader.LoadListener() {
            @Override
            public void onLoadComplete(final List<IMMessage> data) {
                SystemUtils.runInUIThread(() -> {
                    mListView.loadComplete();
                    if (data == null || data.isEmpty()) {
                        mListView.noNeedLoad();
                        return;
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(before == 0 ? mAdapter.getCount() : mConversation.getMessageCount() - before);
                });
            }

            @Override
            public void onLoadPullAll() {
                SystemUtils.runInUIThread(() -> {
                    mListView.noNeedLoad();
                    mListView.loadComplete();
                });
            }
        });
    }
}
