/*
 * Shows the keyword auto-reply rules as a paged list filtered by one group, together with an
 * on/off switch for the feature. onCreate builds an all-groups filter (groupId "0"), then fetches
 * the switch state and the first page. loadData requests page mPage of mLimit rules, and
 * refreshData merges the result into mDataList, which the adapter renders directly. Choosing a
 * group, managing groups and adding or editing a rule each open another screen under request codes
 * 1000 to 1003, and onActivityResult updates mFilterGroup, mPage and mDataList from what comes
 * back. Network callbacks post their view work through SystemUtils.runInUIThread.
 */
package com.fenvolin.lib.im.ui.autoreply.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordCommon;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordGroup;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordListBean;
import com.fenvolin.lib.im.request.http.bean.autoreply.word.WordRule;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.widget.LoadHelper;
import com.fenvolin.lib.im.util.others.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class WordAutoReplyMainActivity extends IMActivity {

    private WordAutoReplyMainActivity mActivity;
    private boolean isOpen = false;
    /**
     * Next page to request, starting at 1. refreshData increments it after each non-empty page,
     * and every reload of the filtered list sets it back to 1 first.
     */
    private int mPage = 1;
    private int mLimit = 5;
    /**
     * Backing list shared with the adapter. It is only cleared, added to or removed from, never
     * replaced, so the adapter always sees the same list after notifyDataSetChanged.
     */
    private List<WordRule> mDataList = new ArrayList<>();
    private LoadHelper mRLHelper;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private View mLoadingView;
    private View mEmptyView;
    private View mNetErrorView;
    private WordAutoReplyMainAdapter mAdapter;
    private WordAutoReplyMainAdapter.OnItemControlListener mItemControlListener;
    private ImageView mSwitchIV;
    private TextView mGroupTV;
    /**
     * Current group filter. A groupId of "0" means all groups, and both goRuleEdit and the
     * group-removal result depend on that value.
     */
    private WordGroup mFilterGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added to the window, so it comes before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The filter must exist before loadData runs, because loadData reads its groupId.
        mFilterGroup = new WordGroup();
        mFilterGroup.groupId = "0";
        mFilterGroup.groupName = "全部分组";
        mFilterGroup.groupType = 2;
        initView();
        getSwitchStatus();
        loadData();
    }

    @Override
    public void createContentView(ViewGroup viewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_word_auto_reply_main, viewGroup);
    }

    private void initView() {
        getToolBar().setTitle("关键词回复");
        mLoadingView = findViewById(R.id.imCustomLoadView);
        mNetErrorView = findViewById(R.id.imNetErrorRL);
        mEmptyView = findViewById(R.id.imNoDataLL);
        mSwitchIV = findViewById(R.id.imWordAutoReplySwitchIV);
        mGroupTV = findViewById(R.id.imWordAutoReplyGroupTV);
        mRecyclerView = findViewById(R.id.imWordAutoReplyRecyclerView);
        findViewById(R.id.imWordAutoReplySwitchRL).setOnClickListener(view -> setSwitchStatus());
        findViewById(R.id.imWordAutoReplyGroupRL).setOnClickListener(view -> goGroupSelect());
        findViewById(R.id.imWordAutoReplyControlGroupTV).setOnClickListener(view -> goGroupManager());
        findViewById(R.id.imWordAutoReplyControlRuleTV).setOnClickListener(view -> goRuleEdit(null));
        // A retry restarts at page 1, so refreshData clears whatever rows were shown before.
        mNetErrorView.setOnClickListener(view -> {
            mPage = 1;
            loadData();
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRLHelper = new LoadHelper(mRecyclerView);
        mRLHelper.setLoading(0);
        // The helper's load callback fetches the next page using the current mPage.
        mRLHelper.setOnLoadListener(this::loadData);
        mAdapter = new WordAutoReplyMainAdapter(mActivity, new WordAutoReplyMainAdapter.WordHolderCreator(), mDataList);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((value, obj) -> {
            goRuleEdit(obj);
            return true;
        });
        setShortCutItemControlListener();
    }

    private void setShortCutItemControlListener() {
        mItemControlListener = new WordAutoReplyMainAdapter.OnItemControlListener() {
            @Override
            public void onEditClick(int position) {
                // The position indexes mDataList directly, because it is the same list the adapter
                // displays.
                WordRule rule = mDataList.get(position);
                goRuleEdit(rule);
            }

            @Override
            public void onDeleteClick(int position) {
                deleteRule(position);
            }
        };
        mAdapter.setItemControlListener(mItemControlListener);
    }

    private void deleteRule(int position) {
        CustomDialog dialog = new CustomDialog(mActivity);
        dialog.setMessage("确认删除该关键词回复吗?");
        // Only the confirm button deletes; cancel just dismisses the dialog.
        dialog.setPositiveButton("确认", (dialogInterface, i) -> handleDeleteRule(position));
        dialog.setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss());
        dialog.show();
    }

    private void handleDeleteRule(int position) {
        showLoading();
        // The rule is captured before the request, so the success path removes it by equals rather
        // than by a position that could have shifted in the meantime.
        final WordRule rule = mDataList.get(position);
        WordAutoReplyManager.getInstance().deleteWordAutoReplyRule(rule.groupId, rule.ruleId, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                SystemUtils.runInUIThread(() -> {
                    mDataList.remove(rule);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                showTips(TextUtils.isEmpty(msg)?"删除请求失败，请稍后重试":msg);
            }
        });
    }

    private void getSwitchStatus() {
        WordAutoReplyManager.getInstance().getWordAutoReplySwitchStatus(new NetworkCallbackFactory.AbsCommonCallback<WordCommon>() {
            @Override
            public void onSuccess(WordCommon data) {
                // Any value other than 1 is treated as off.
                isOpen = data.keywordsAutoReply == 1;
                SystemUtils.runInUIThread(() -> refreshSwitch());
            }

            @Override
            public void onError(int code, String msg) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    // Code 19 shows the message and closes the screen; every other error only
                    // shows a message.
                    if (code == 19) {
                        showTips(TextUtils.isEmpty(msg) ? "尚无操作权限,请联系店主开通" : msg);
                        finish();
                    } else {
                        showTips(TextUtils.isEmpty(msg) ? "获取开关状态失败，请稍后重试" : msg);
                    }
                }
            }
        });
    }

    private void setSwitchStatus() {
        // Requests the opposite of the current state. isOpen flips only after the server confirms,
        // so a failed call leaves the icon as it was.
        int status = isOpen ? 0 : 1;
        WordAutoReplyManager.getInstance().setWordAutoReplySwitchStatus(status, new NetworkCallbackFactory.AbsCommonCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                isOpen = !isOpen;
                SystemUtils.runInUIThread(() -> refreshSwitch());
            }

            @Override
            public void onError(int code, String msg) {
                showTips(TextUtils.isEmpty(msg) ? "设置开关状态失败，请稍后重试" : msg);
            }
        });
    }

    private void refreshSwitch() {
        if (isOpen) {
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_on);
        } else {
            mSwitchIV.setBackgroundResource(R.drawable.lib_im_ic_switch_off);
        }
    }

    /**
     * isAdd prepends a single rule that was just created; otherwise a fetched page is appended.
     * A fetch of page 1 clears the list first. mPage advances only on a non-empty fetched page:
     * after page 1 returns 5 rules, mPage is 2, and an empty page leaves it as it was.
     */
    private void refreshData(List<WordRule> dataList, boolean isAdd) {
        // The helper is set to state 1 on every result. It goes back to 0, the state set in
        // initRecyclerView, when the page is null or empty.
        mRLHelper.setLoading(1);
        if (mPage == 1 && !isAdd) {
            mDataList.clear();
        }
        if (dataList != null && dataList.size() > 0) {
            if (isAdd) {
                mDataList.addAll(0, dataList);
            } else {
                mPage++;
                mDataList.addAll(dataList);
            }
        } else {
            mRLHelper.setLoading(0);
        }
        // A successful result always hides the error view. The list or the empty view is then
        // shown depending on whether mDataList has rows; for example, an empty page 1 shows the
        // empty view.
        mNetErrorView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mDataList.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshErrorView() {
        mNetErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void loadData() {
        // Sends the filter's groupId, so "0" asks for rules across all groups.
        WordAutoReplyManager.getInstance().getWordAutoReplyRuleList(mFilterGroup.groupId, mPage, mLimit, new NetworkCallbackFactory.AbsCommonCallback<WordListBean>() {
            @Override
            public void onSuccess(WordListBean data) {
                SystemUtils.runInUIThread(() -> refreshData(data.ruleList, false));
            }

            @Override
            public void onError(int code, String msg) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (code == 19) {
                        showTips(TextUtils.isEmpty(msg) ? "尚无操作权限,请联系店主开通" : msg);
                        finish();
                    } else {
                        // Other errors swap the list for the error view, and clicking that view
                        // retries from page 1.
                        SystemUtils.runInUIThread(() -> refreshErrorView());
                        showTips(TextUtils.isEmpty(msg) ? "拉取规则数据失败，请稍后重试" : msg);
                    }
                }
            }
        });
    }

    private void goGroupSelect() {
        Intent intent = new Intent(mActivity, WordAutoReplySelectGroupActivity.class);
        intent.putExtra("mode", "filter");
        // Passes the current groupId along with mode "filter". The chosen WordGroup comes back
        // under request 1000.
        intent.putExtra("groupId", mFilterGroup.groupId);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while the screen is closing are ignored.
        if (isFinishing()) return;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1000) {//分组选择结果
                // The chosen group replaces the filter object. The list is cleared right away so
                // old rows don't show while the new page loads.
                mFilterGroup = (WordGroup) data.getSerializableExtra("group");
                mDataList.clear();
                mPage = 1;
                mGroupTV.setText(mFilterGroup.groupName);
                loadData();
            } else if (requestCode == 1001) {//添加规则后数据
                WordRule rule = (WordRule) data.getSerializableExtra("rule");
                // A new rule outside the current filter switches the filter to the rule's group
                // and reloads from page 1. For example, with the all-groups filter "0" and a rule
                // in group "7", the screen switches to group "7". Otherwise the rule is prepended
                // without a fetch.
                if (!mFilterGroup.groupId.equals(rule.groupId)) {
                    mFilterGroup.groupId = rule.groupId;
                    mFilterGroup.groupName = rule.groupName;
                    mGroupTV.setText(mFilterGroup.groupName);
                    mPage = 1;
                    loadData();
                } else {
                    List<WordRule> dataList = new ArrayList<>();
                    dataList.add(rule);
                    refreshData(dataList, true);
                }
            } else if (requestCode == 1002) {//编辑规则后数据
                WordRule rule = (WordRule) data.getSerializableExtra("rule");
                // An isDel of 0 updates the rule; any other value removes it from the list.
                int isDel = (Integer) data.getSerializableExtra("isDel");
                if (isDel == 0) {
                    if (!mFilterGroup.groupId.equals(rule.groupId)) {
                        mFilterGroup.groupId = rule.groupId;
                        mFilterGroup.groupName = rule.groupName;
                        mGroupTV.setText(mFilterGroup.groupName);
                        mPage = 1;
                        loadData();
                    } else {
                        // indexOf matches by WordRule.equals against the returned copy, and the
                        // edited rule is put back at the same position.
                        int position = mDataList.indexOf(rule);
                        mDataList.remove(position);
                        mDataList.add(position, rule);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    int position = mDataList.indexOf(rule);
                    mDataList.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 1003) {//分组结果数据
                WordGroup group = (WordGroup) data.getSerializableExtra("group");
                String type = data.getStringExtra("type");
                // "edit" only renames the filter label. "remove" resets the filter to all groups,
                // whichever group was removed. In either case, and for any other type, the list
                // reloads from page 1.
                if ("edit".equals(type)) {
                    mFilterGroup.groupName = group.groupName;
                    mGroupTV.setText(mFilterGroup.groupName);
                } else if ("remove".equals(type)) {
                    mFilterGroup.groupId = "0";
                    mFilterGroup.groupName = "全部分组";
                    mGroupTV.setText(mFilterGroup.groupName);
                }
                mPage = 1;
                loadData();
            }

        }

    }

    private void goGroupManager() {
        Intent intent = new Intent(mActivity, WordAutoReplyGroupActivity.class);
        // Passes the current filter group; the outcome returns under request 1003.
        intent.putExtra("group", mFilterGroup);
        startActivityForResult(intent, 1003);
    }

    private void goRuleEdit(WordRule rule) {
        // A null rule means adding. The new rule is pre-filled with the filter group unless the
        // filter is all groups.
        if (rule == null) {
            rule = new WordRule();
            if (!mFilterGroup.groupId.equals("0")) {
                rule.groupId = mFilterGroup.groupId;
                rule.groupName = mFilterGroup.groupName;
            }
        }
        Intent intent = new Intent(mActivity, WordAutoReplyEditActivity.class);
        intent.putExtra("rule", rule);
        // An empty ruleId marks a new rule (request 1001); anything else is an edit (1002). The
        // code decides how onActivityResult merges the result.
        startActivityForResult(intent, TextUtils.isEmpty(rule.ruleId) ? 1001 : 1002);
    }

    /**
     * These helpers post to the UI thread because network callbacks call them.
     */
    private void showLoading() {
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.VISIBLE));
    }

    private void hideLoading() {
        SystemUtils.runInUIThread(() -> mLoadingView.setVisibility(View.GONE));
    }

    private void showTips(String errorMsg) {
        SystemUtils.runInUIThread(() -> Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show());
    }

}
