package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.others.SystemUtils;

/**
 * Adds or edits a keyword rule (extra rule; an empty ruleId adds): its keywords (separated by
 * ";"), its group and its reply text. Saving or deleting returns the rule, and isDel 0 or 1.
 */
public class WordAutoReplyEditActivity extends IMActivity {

    private static final int REQUEST_GROUP = 1;
    private WordRule mRule;
    private EditText mWordsET;
    private EditText mContentET;
    private TextView mGroupTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRule = (WordRule) getIntent().getSerializableExtra("rule");
        super.onCreate(savedInstanceState);
        getToolBar().setTitle(TextUtils.isEmpty(mRule.ruleId) ? "添加关键词回复" : "编辑关键词回复");
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_edit, parent);
        mWordsET = findViewById(R.id.imWordAutoReplyItemWordET);
        mContentET = findViewById(R.id.imWordAutoReplyContentET);
        mGroupTV = findViewById(R.id.imWordAutoReplyGroupTV);
        StringBuilder words = new StringBuilder();
        for (WordRule.WordRuleSub sub : mRule.ruleList) {
            words.append(words.length() > 0 ? ";" : "").append(sub.keyword);
        }
        mWordsET.setText(words);
        mContentET.setText(mRule.text);
        mGroupTV.setText(TextUtils.isEmpty(mRule.groupName) ? "默认分组" : mRule.groupName);
        mGroupTV.setOnClickListener(v -> startActivityForResult(new Intent(this, WordAutoReplySelectGroupActivity.class)
                .putExtra("groupId", mRule.groupId), REQUEST_GROUP));
        findViewById(R.id.imWordAutoReplySaveLL).setOnClickListener(v -> save());
        View deleteView = findViewById(R.id.imWordAutoReplyItemDelIV);
        deleteView.setVisibility(TextUtils.isEmpty(mRule.ruleId) ? View.GONE : View.VISIBLE);
        deleteView.setOnClickListener(v -> delete());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP && resultCode == RESULT_OK && data != null) {
            WordGroup group = (WordGroup) data.getSerializableExtra("group");
            mRule.groupId = group.groupId;
            mRule.groupName = group.groupName;
            mGroupTV.setText(group.groupName);
        }
    }

    private void save() {
        mRule.ruleList.clear();
        for (String word : mWordsET.getText().toString().split("[;；]")) {
            WordRule.WordRuleSub sub = new WordRule.WordRuleSub();
            sub.keyword = word.trim();
            if (!TextUtils.isEmpty(sub.keyword) && !mRule.ruleList.contains(sub)) {
                mRule.ruleList.add(sub);
            }
        }
        mRule.text = mContentET.getText().toString().trim();
        if (mRule.ruleList.isEmpty() || TextUtils.isEmpty(mRule.text)) {
            showTips("请填写关键词和回复内容");
            return;
        }
        WordAutoReplyManager.getInstance().saveWordAutoReplyRule(mRule, new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {
            @Override
            public void onSuccess(WordCommon data) {
                mRule.ruleId = data.ruleId;
                mRule.groupId = data.groupId;
                if (TextUtils.isEmpty(mRule.groupName)) {
                    mRule.groupName = "默认分组";
                }
                finishWith(0);
            }

            @Override
            public void onError(int code, String msg) {
                showTips(TextUtils.isEmpty(msg) ? "保存失败，请稍后重试" : msg);
            }
        });
    }

    private void delete() {
        WordAutoReplyManager.getInstance().deleteWordAutoReplyRule(mRule.groupId, mRule.ruleId, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                finishWith(1);
            }

            @Override
            public void onError(int code, String msg) {
                showTips(TextUtils.isEmpty(msg) ? "删除失败，请稍后重试" : msg);
            }
        });
    }

    private void finishWith(int isDel) {
        SystemUtils.runInUIThread(() -> {
            setResult(RESULT_OK, new Intent().putExtra("rule", mRule).putExtra("isDel", Integer.valueOf(isDel)));
            finish();
        });
    }

    private void showTips(String tips) {
        SystemUtils.runInUIThread(() -> Toast.makeText(this, tips, Toast.LENGTH_SHORT).show());
    }
}
