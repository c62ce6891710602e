package com.jalnelix.android.wdb.im.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvolin.qualator.buyer.util.BPluginDebugUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.qualator.configcenter.ConfigCenter;

public class MessageBottomDialog extends IMBaseDialog implements View.OnClickListener {

    View otherView;
    View createGroupContainer;
    View talkView;
    View addFriendView;
    View friendListView;
    View cancelView;

    ActionListener actionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.widthValue = 1f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_im_dialog_message_bottom, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otherView = view.findViewById(R.id.wdb_im_other);
        createGroupContainer = view.findViewById(R.id.container_create_group);
        talkView = view.findViewById(R.id.tv_talk);
        addFriendView = view.findViewById(R.id.tv_add_friend);
        friendListView = view.findViewById(R.id.tv_friend_list);
        cancelView = view.findViewById(R.id.tv_cancel);

        String groupCreateUrl = (String) ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "imGroupCreateUrl", String.class);
        if (!TextUtils.isEmpty(groupCreateUrl)) {
            createGroupContainer.setVisibility(View.VISIBLE);
        } else {
            createGroupContainer.setVisibility(View.GONE);
        }
        talkView.setVisibility(BPluginDebugUtil.isDebug() ? View.VISIBLE : View.GONE);

        otherView.setOnClickListener(this);
        createGroupContainer.setOnClickListener(this);
        talkView.setOnClickListener(this);
        addFriendView.setOnClickListener(this);
        friendListView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        this.dismiss();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onAction(View v);
    }
}
