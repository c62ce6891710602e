package com.fenvolin.lib.im.ui.costomview.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.request.http.bean.EvaluateBean;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

/**
 * The seller rates the customer of the chat (argument to_uid) with one of three grades; a saved
 * rating is announced with the local evaluate broadcast.
 */
public class EvaluateBottomDialog extends DialogFragment {

    private final CompoundButton[] mGrades = new CompoundButton[3];

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.lib_im_chat_evaluate_layout, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGrades[0] = view.findViewById(R.id.ck_evaluate_one);
        mGrades[1] = view.findViewById(R.id.ck_evaluate_two);
        mGrades[2] = view.findViewById(R.id.ck_evaluate_three);
        for (final CompoundButton grade : mGrades) {
            grade.setOnClickListener(v -> select(grade));
        }
        view.findViewById(R.id.fry_evaluate_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btn_evaluate_send_save).setOnClickListener(v -> save());
        RequestManager.sendThorRequest(HttpRequestFactory.createGetCustomerEvaluate(getArguments().getLong("to_uid")),
                new NetworkCallbackFactory.AbsCommonCallback<EvaluateBean>() {
                    @Override
                    public void onSuccess(EvaluateBean bean) {
                        if (bean.hasEvaluateBefore && bean.grade >= 1 && bean.grade <= 3) {
                            SystemUtils.runInUIThread(() -> select(mGrades[bean.grade - 1]));
                        }
                    }
                });
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "EvaluateBottomDialog");
    }

    private void select(CompoundButton chosen) {
        for (CompoundButton grade : mGrades) {
            grade.setChecked(grade == chosen);
        }
    }

    private void save() {
        int grade = 0;
        for (int i = 0; i < mGrades.length; i++) {
            grade = mGrades[i].isChecked() ? i + 1 : grade;
        }
        final Context context = requireContext().getApplicationContext();
        RequestManager.sendThorRequest(HttpRequestFactory.createSaveCustomerEvaluate(getArguments().getLong("to_uid"), grade),
                new NetworkCallbackFactory.AbsCommonCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(IMUtils.EvaluateActionUtil.getEvaluateAction(context)));
                        SystemUtils.runInUIThread(() -> dismissAllowingStateLoss());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        SystemUtils.runInUIThread(() -> Toast.makeText(context, TextUtils.isEmpty(msg) ? "评价失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show());
                    }
                });
    }
}
