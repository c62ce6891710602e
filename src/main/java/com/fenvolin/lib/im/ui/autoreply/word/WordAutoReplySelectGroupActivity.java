package com.fenvolin.lib.im.ui.autoreply.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a rule group (extra groupId: the current one, marked). In mode "filter" the list starts
 * with "全部分组" (groupId "0"). The choice comes back as extra group.
 */
public class WordAutoReplySelectGroupActivity extends IMActivity {

    private static final int PAGE_LIMIT = 100;
    private final List<WordGroup> mDataList = new ArrayList<>();
    private WordAutoReplyGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolBar().setTitle("选择分组");
        loadGroups();
    }

    @Override
    public void createContentView(ViewGroup parent) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_select_group, parent);
        if ("filter".equals(getIntent().getStringExtra("mode"))) {
            WordGroup all = new WordGroup();
            all.groupId = "0";
            all.groupName = "全部分组";
            mDataList.add(all);
        }
        String groupId = getIntent().getStringExtra("groupId");
        mAdapter = new WordAutoReplyGroupAdapter(this, new WordAutoReplyGroupAdapter.WordHolderCreator(), mDataList);
        mAdapter.setEnableControl(false);
        mAdapter.setCurrentGroupId(groupId == null ? "" : groupId);
        mAdapter.setOnItemClickListener((viewType, group) -> {
            setResult(RESULT_OK, new Intent().putExtra("group", group));
            finish();
            return true;
        });
        RecyclerView recyclerView = findViewById(R.id.imWordAutoReplySelectGroupRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    private void loadGroups() {
        WordAutoReplyManager.getInstance().getWordAutoReplyGroupList(1, PAGE_LIMIT, new NetworkCallbackFactory.AbsCommonCallback<List<WordGroup>>() {
            @Override
            public void onSuccess(List<WordGroup> groups) {
                SystemUtils.runInUIThread(() -> {
                    mDataList.addAll(groups);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String msg) {
                SystemUtils.runInUIThread(() -> Toast.makeText(WordAutoReplySelectGroupActivity.this,
                        TextUtils.isEmpty(msg) ? "获取分组失败，请稍后重试" : msg, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
