package com.jalnelix.android.wdb.im.ui.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.UserStatusRes;

public class CreateGroupTipDialog extends IMBaseDialog implements View.OnClickListener {
    TextView enterButton, cancelButton;
    TextView titleView, contentView;

    UserStatusRes.DialogInfoBean dialogInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gravity = Gravity.CENTER;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_im_dialog_create_group_tip, container);
    }

    public void setDialogInfo(UserStatusRes.DialogInfoBean dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton = view.findViewById(R.id.tv_cancel);
        enterButton = view.findViewById(R.id.tv_enter);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        if (dialogInfo != null) {
            titleView.setText(dialogInfo.title);
            contentView.setText(dialogInfo.subTitle);
            enterButton.setText(dialogInfo.rightBtn);
            cancelButton.setText(dialogInfo.leftBtn);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_enter && dialogInfo != null) {
            Nav.from(getActivity()).toUri(dialogInfo.jumpUrl);
        }
        this.dismiss();
    }
}
