/*
 * Shows the user's auto-reply groups in a paged list and lets the user add, rename and delete them
 * through a name dialog and a delete sheet. Pages arrive from WordAutoReplyManager and are merged
 * into mDataList, which the adapter shares and which is changed only on the UI thread. The group
 * passed in as the "group" extra is tracked, and changes to it set isEdit or isRemove so that
 * going back returns it to the caller. Network callbacks move UI work onto the UI thread through
 * SystemUtils.runInUIThread.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动回复分组页面
 */
public class WordAutoReplyGroupActivity extends IMActivity {

    private WordAutoReplyGroupActivity mActivity;

    private RecyclerView mRecyclerView;
    private WordAutoReplyGroupAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LoadHelper mRLHelper;
    /**
     * Page to request next: it starts at 1, rises only when a non-empty page arrives, and is reset
     * to 1 by a tap on the error view.
     */
    private int mPage = 1;
    private int mLimit = 5;
    private WordAutoReplyGroupAdapter.OnItemControlListener mItemControlListener;

    private View mNetErrorView;
    private View mLoadingView;
    private View mEmptyView;
    private View mDeleteRL;

    /**
     * Row chosen for deletion, or -1 when no row is chosen; it is reset right after a delete
     * request is sent.
     */
    private int mDeletePosition = -1;

    /**
     * The same list object is handed to the adapter, so the adapter sees every change made here
     * once it is notified.
     */
    private List<WordGroup> mDataList = new ArrayList<>();
    private Dialog mEditDialog;

    /**
     * The group passed in by the caller; edit and delete results are compared against its groupId.
     */
    private WordGroup mGroup;

    /**
     * These flags decide whether onBackPressed returns a result instead of a plain back press.
     */
    private boolean isEdit = false;
    private boolean isRemove = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        mGroup = (WordGroup) getIntent().getSerializableExtra("group");
        initView();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_group,parent);
    }

    private void initView() {
        getToolBar().setTitle("分组管理");
        mLoadingView = findViewById(R.id.imCustomLoadView);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.imNoDataLL);
        mDeleteRL = findViewById(R.id.imWordAutoReplyGroupDeleteRL);
        // The two delete buttons pass different type codes (1 and 0) to the delete request.
        findViewById(R.id.imWordAutoReplyGroupDeleteTV0).setOnClickListener(v ->  handleDeleteWordGroup(1));
        findViewById(R.id.imWordAutoReplyGroupDeleteTV1).setOnClickListener(v ->  handleDeleteWordGroup(0));
        findViewById(R.id.imWordAutoReplyGroupDeleteRL).setOnClickListener(v ->  mDeleteRL.setVisibility(View.GONE));
        findViewById(R.id.imWordAutoReplyGroupCancelTV).setOnClickListener(v ->  mDeleteRL.setVisibility(View.GONE));
        mRecyclerView = findViewById(R.id.imWordAutoReplyGroupRecyclerView);
        // A new WordGroup has no groupId, so the dialog treats it as an add and not an edit.
        findViewById(R.id.imWordAutoReplyGroupAddLL).setOnClickListener(v ->  handlerWordGroup(new WordGroup()));
        mNetErrorView.setOnClickListener(v -> {
            mPage = 1;
            loadData();
        });
        initRecyclerView();
    }

    private void initRecyclerView(){
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        mRLHelper.setOnLoadListener(WordAutoReplyGroupActivity.this::loadData);

        //初始化与RecyclerView有关的view
        mAdapter = new WordAutoReplyGroupAdapter(WordAutoReplyGroupActivity.this,new WordAutoReplyGroupAdapter.WordHolderCreator(), mDataList);
        mAdapter.setEnableControl(true);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(WordAutoReplyGroupActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        setShortCutItemControlListener();

    }

    private void setShortCutItemControlListener(){
        mItemControlListener = new WordAutoReplyGroupAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int position) {
                // The position comes from the adapter, so it indexes mDataList directly.
                WordGroup group = mDataList.get(position);
                handlerWordGroup(group);
            }

            @Override
            public void onDeleteClick(int position) {
                mDeletePosition = position;
                mDeleteRL.setVisibility(View.VISIBLE);
            }
        };
        mAdapter.setItemControlListener(mItemControlListener);
    }

    /**
     * Builds a new dialog on each call; an empty groupId picks the add flow and any other groupId
     * picks the rename flow.
     */
    private void handlerWordGroup(WordGroup wordGroup){
        mEditDialog = new Dialog(mActivity, R.style.lib_im_default_dialog);
        View dialogV = LayoutInflater.from(mActivity).inflate(R.layout.lib_im_shortcut_group_edit_dialog,null);
        TextView titleTV = dialogV.findViewById(R.id.im_id_shortcut_group_dialog_title);
        EditText et = dialogV.findViewById(R.id.im_id_shortcut_group_dialog_et);
        TextView mnuTV = dialogV.findViewById(R.id.im_id_shortcut_group_dialog_num_tv);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the counter in step with the 10-character LengthFilter set below.
                mnuTV.setText(s.length()+"/10");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        titleTV.setText(TextUtils.isEmpty(wordGroup.groupId)?"添加分组":"编辑分组");
        et.setText(wordGroup.groupName);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        if(!TextUtils.isEmpty(wordGroup.groupName)){
            // Puts the cursor after the existing name so typing continues at its end.
            et.setSelection(wordGroup.groupName.length());
        }
        mnuTV.setText(wordGroup.groupName.length()+"/10");
        dialogV.findViewById(R.id.im_id_shortcut_group_dialog_cancel).setOnClickListener(v -> mEditDialog.dismiss());
        dialogV.findViewById(R.id.im_id_shortcut_group_dialog_ok).setOnClickListener(v -> {
            // Names are trimmed; an empty result leaves the dialog open and shows a toast.
            final String newName = et.getText().toString().trim();
            if(!TextUtils.isEmpty(newName)){
                mEditDialog.dismiss();
                if(TextUtils.isEmpty(wordGroup.groupId)){
                    // For an add, the name is set on the object before the request; a rename
                    // applies it only on success.
                    wordGroup.groupName = newName;
                    handleAddGroup(wordGroup);
                }else {
                    handleEditGroup(wordGroup, newName);
                }
            }else {
                showErrorTip("分组名不能为空");
            }
        });
        mEditDialog.setContentView(dialogV);
        mEditDialog.show();
        // The keyboard request is posted so it runs after the dialog window has come up, and the
        // requestFocus below triggers this listener.
        et.setOnFocusChangeListener((v, hasFocus) -> et.post(() -> {
            InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }));
        et.requestFocus();
    }

    private void handleAddGroup(final WordGroup group){
        WordAutoReplyManager.getInstance().addWordAutoReplyGroup(group.groupName, new NetworkCallbackFactory.AbsCommonCallback<WordCommon>(){

            @Override
            public void onSuccess(WordCommon wordCommon) {
                showLoading(false);
                // The server returns the new id; the same object is then put first in the list by
                // addData.
                group.groupId = wordCommon.groupId;
                WordGroup oldGroup = group;
                SystemUtils.runInUIThread(() -> addData(oldGroup));
            }

            @Override
            public void onError(int errorCode, String errorString) {
                IMLog.e("添加分组失败 "+errorString);
                showErrorTip(TextUtils.isEmpty(errorString)?"添加分组失败，请稍后重试":errorString);
                showLoading(false);
            }
        });
    }

    private void handleEditGroup(final WordGroup group,final String newName){
        WordAutoReplyManager.getInstance().editWordAutoReplyGroup(newName,group.groupId, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showLoading(false);
                group.groupName = newName;
                // Renaming the tracked group copies the new name into mGroup so it goes back to
                // the caller; when the tracked id is "0", any rename is reported.
                if(group.groupId.equals(mGroup.groupId)){
                    mGroup.groupName = group.groupName;
                    isEdit = true;
                }
                if(mGroup.groupId.equals("0")){
                    isEdit = true;
                }
                // The group was changed in place, so a full refresh is enough to redraw it.
                SystemUtils.runInUIThread(() -> mAdapter.notifyDataSetChanged());
            }

            @Override
            public void onError(int errorCode, String errorString) {
                IMLog.e("编辑分组失败 "+errorString);
                showErrorTip(TextUtils.isEmpty(errorString)?"编辑分组失败，请稍后重试":errorString);
                showLoading(false);
            }
        });
    }

    private void handleDeleteWordGroup(int type){
        // The sheet is closed first, so every early return below also dismisses it.
        mDeleteRL.setVisibility(View.GONE);
        if (mDeletePosition < 0) {
            showErrorTip("分组删除失败，请稍后重试");
            return;
        }
        // The group is taken before the request so that the callback works on that object even
        // after the list changes.
        WordGroup group = mDataList.get(mDeletePosition);
        if (!NetworkUtils.isNetworkConnected(this)) {
            showErrorTip((String) getResources().getText(R.string.no_network_error_tip));
            return;
        }
        // A visible loading view means a request is still running, and it blocks a second delete.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            ToastUtils2.showToast(WordAutoReplyGroupActivity.this, "正在删除，请稍等");
            return;
        }
        if (IMSessionManager.getInstance().getCurLoginInfo() == null) {
            IMLog.logMessage("get logininfo fail");
            return;
        }
        showLoading(true);
        WordAutoReplyManager.getInstance().deleteWordAutoReplyGroup(group.groupId, type,new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                showLoading(false);
                // As with renames, deleting the tracked group or any delete while the tracked id
                // is "0" makes back return a "remove" result.
                if(group.groupId.equals(mGroup.groupId) || mGroup.groupId.equals("0")){
                    isRemove = true;
                }
                SystemUtils.runInUIThread(() -> {
                    // The row is removed by its group, so later inserts do not shift it. The list
                    // is only changed on the UI thread.
                    mDataList.remove(group);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int errorCode, String errorString) {
                showLoading(false);
                showErrorTip(TextUtils.isEmpty(errorString)?"删除分组失败，请稍后重试":errorString);

            }
        });
        // Runs as soon as the request is sent, not in the callback. The early returns above leave
        // the chosen position set.
        mDeletePosition = -1;
    }

    private void addData(WordGroup group){
        // New groups go to the top of the list, so positions held by other rows shift by one.
        mDataList.add(0,group);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshData(List<WordGroup> newData){
        // LoadHelper is set to 1 on every arriving page and to 0 when a page comes back empty. For
        // example, page 1 with 5 groups makes mPage 2; an empty page 2 leaves mPage at 2.
        mRLHelper.setLoading(1);
        if (mPage == 1) {
            // Page 1 replaces the list; later pages are appended.
            mDataList.clear();
        }
        if (newData != null && newData.size() > 0) {
            mPage++;
            mDataList.addAll(newData);
        } else {
            mRLHelper.setLoading(0);
        }
        mNetErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The empty view is chosen by the whole list, not by this page, so an empty later page
        // keeps the rows already shown.
        if (mDataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshErrorView(){
        // Tapping this view reloads from page 1.
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void loadData() {
        // Requests mLimit (5) groups for page mPage; the outcome is handled on the UI thread.
        WordAutoReplyManager.getInstance().getWordAutoReplyGroupList(mPage,mLimit,new NetworkCallbackFactory.AbsCommonCallback<List<WordGroup>>() {
            @Override
            public void onSuccess(List<WordGroup> newData) {
                SystemUtils.runInUIThread(() -> refreshData(newData));
            }

            @Override
            public void onError(int errorCode, String errorString) {
                SystemUtils.runInUIThread(() -> refreshErrorView());
                showErrorTip(TextUtils.isEmpty(errorString)?"获取分组列表请求失败，请稍后重试":errorString);
            }
        });
    }

    private void showLoading(boolean isShow){
        // Can be called from any thread because the visibility change is posted to the UI thread.
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(isShow?View.VISIBLE:View.GONE));
    }

    private void showErrorTip(String tip){
        SystemUtils.runInUIThread(() -> {
            Toast.makeText(mActivity,tip,Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onBackPressed() {
        // If both flags are set, "remove" replaces "edit" because both use the "type" key.
        if(isEdit || isRemove){
            Intent intent = new Intent();
            intent.putExtra("group",mGroup);
            if(isEdit){
                intent.putExtra("type","edit");
            }
            if(isRemove){
                intent.putExtra("type","remove");
            }
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }
}
