/*
 * Shows a paged list of new friends with pull-down refresh and pull-up loading, lets the user
 * delete a friend after a confirmation dialog, and wires the invite layout to a share URL that
 * comes back with each list response. onCreate builds the views, then the loading layout's
 * callback sends the first request; each pull gesture sets isRefreshing and calls
 * loadNewFriendList, which derives pageNo from that flag and routes the response to the adapter,
 * the empty state or the no-more footer. isRefreshing and pageNo are fields shared between the
 * request and its asynchronous callback, so the callback reads the flag as it stands when the
 * response arrives, not as it was when the request left. The lifecycle, theme and start-activity
 * overrides forward to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.messager.WDMessager;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.DeleteRelationResponse;
import com.jalnelix.android.wdb.im.thor.model.NewFriendListResponse;
import com.jalnelix.android.wdb.im.thor.model.ReqDeleteRelation;
import com.jalnelix.android.wdb.im.thor.model.ReqNewFriendList;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import im.adapter.NewFriendAdapter;
import im.recommend.ImUtil;

@NavAuth
public class NewFriendActivity extends DefaultActivity {
    private WdRecyclerView recyclerView;
    private View inviteLayout;
    private NewFriendAdapter adapter;
    private WDLoadingLayout loadingLayout;
    private CommonTitlebar titleBar;
    /**
     * Created by the field initializer, so it already exists when attachBaseContext runs, which
     * Android calls before onCreate.
     */
    PluginPresenter pluginPresenter = new PluginPresenter(this);
    /**
     * True means the next response replaces the list and restarts at page 1; false means it
     * appends the following page.
     */
    private boolean isRefreshing = true;
    /**
     * Page number of the latest request, starting at 1.
     */
    private int pageNo = 1;
    /**
     * Inflated once by showNoMoreDataFoot and reused on later calls.
     */
    protected TextView emptyFootView;

    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_im_activity_new_friend);
        initViews();
        initTitleBarAndList();
        isRefreshing = true;
        // The first load runs inside the loading callback, so the loading view stays up until
        // handleNewFriendList calls showData or the failure path calls showRetry.
        loadingLayout.showLoading(new WDLoadingLayout.LoadingCallback() {
            @Override
            public void onLoading() {
                loadNewFriendList();
            }
        });
    }

    private void initViews() {
        recyclerView = (WdRecyclerView) findViewById(R.id.recycler_view);
        inviteLayout = findViewById(R.id.layout_invite);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.loading_layout);
        titleBar = (CommonTitlebar) findViewById(R.id.titleBar);
    }

    private void initTitleBarAndList() {
        titleBar.setTitleBarBg(getResources().getColor(R.color.wdb_im_white));
        titleBar.setDivider(8);
        titleBar.addImageWidget(CommonTitlebar.Position.Right, R.drawable.wdb_im_ic_black_list, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WDBRoute.imBlockList(view.getContext());
                WDUT.commitClickEvent("message_new_screen");
            }
        });

        ReportRecycleView reportRecycleView = (ReportRecycleView) recyclerView.getContentView();
        //不允许边缘带有阴影
        reportRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new NewFriendAdapter();
        recyclerView.setAdapter(adapter);
        // BOTH turns on pull-down and pull-up, and each is routed to the matching method of the
        // listener set below.
        recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
        LinearLayoutItemDecoration divider = new LinearLayoutItemDecoration(this);
        divider.setColor(Color.parseColor("#eeeeee"));
        divider.setDivideHeight(1);
        // The default decoration is removed first, so the list draws only the custom divider and
        // not two.
        recyclerView.removeDefaultItemDecoration();
        reportRecycleView.addItemDecoration(divider);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                // Pull-down restarts from page 1 and replaces the list.
                isRefreshing = true;
                loadNewFriendList();
            }

            @Override
            public void onPullUpToRefresh() {
                // Pull-up asks for the next page and appends it.
                isRefreshing = false;
                loadNewFriendList();
            }
        });

        adapter.setListener(new NewFriendAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(final int position, final String userId, final String friendId) {
                CommonDialog.newInstance()
                        .setTitleText("确认删除该好友吗")
                        .setBodyText("删除之后你们的对话在临时消息内")
                        .setLeftButtonText("取消")
                        .setCommonButtonText("确定")
                        .setCommonButtonTextColor(getResources().getColor(R.color.wdb_im_red))
                        .setCommonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReqDeleteRelation reqDeleteRelation = new ReqDeleteRelation();
                                reqDeleteRelation.userId = userId;

                                ((AresService) ThorManager.getInstance().getService(AresService.class)).deleteFriend(
                                        reqDeleteRelation, new ThorCallback<DeleteRelationResponse>() {
                                            @Override
                                            public void onSuccess(ThorStatus thorStatus, DeleteRelationResponse o) {
                                                handleDeleteResponse(thorStatus, (DeleteRelationResponse) o);
                                            }

                                            public void handleDeleteResponse(ThorStatus status, DeleteRelationResponse data) {
                                                // A response that is null or has result false shows
                                                // no toast and leaves the list as it is.
                                                if (data != null && data.result) {
                                                    // The list may have been refreshed between the tap
                                                    // and the response, so an index outside the current
                                                    // data skips the removal, yet the success toast and
                                                    // the post still happen.
                                                    if (position < adapter.getData().size() && position >= 0) {
                                                        adapter.remove(position);
                                                        adapter.notifyDataSetChanged();
                                                    }
                                                    Toast.makeText(AppUtil.getAppContext(), "删除成功~", Toast.LENGTH_SHORT).show();
                                                    // Posts the deleted friendId under
                                                    // "im_delete_friend" so WDMessager subscribers
                                                    // elsewhere can react.
                                                    WDMessager.getInstance().post("im_delete_friend", friendId);
                                                }
                                            }

                                            @Override
                                            public void onFailure(ThorException e) {
                                                Toast.makeText(AppUtil.getAppContext(), "删除失败~", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                );
                            }
                        })
                        .showDialog(NewFriendActivity.this);
            }
        });
    }

    /**
     * Called on each response with data, so the listener is replaced each time and the latest
     * invitationUrl wins; before the first such response this class sets no listener.
     */
    private void bindInviteClick(final String url) {
        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WDUT.commitClickEvent("msg_newfriend");
                ImUtil.shareInvite(url);
            }
        });
    }

    /**
     * Example: after pages 1 and 2, a pull-up sets pageNo to 3; if that fails it goes back to 2,
     * and a pull-down sets it to 1 whatever it was.
     */
    private void loadNewFriendList() {
        ReqNewFriendList request = new ReqNewFriendList();
        if (isRefreshing) {
            pageNo = 1;
        } else {
            ++pageNo;
        }
        request.page = pageNo;
        ((AresService) ThorManager.getInstance().getService(AresService.class)).newFriendList(request,
                new ThorLifecycleCallback<NewFriendListResponse>(this) {
                    @Override
                    public void onSuccessWithLifecycle(ThorStatus thorStatus, Object o) {
                        handleNewFriendList(thorStatus, (NewFriendListResponse) o);
                    }

                    public void handleNewFriendList(ThorStatus status, NewFriendListResponse data) {
                        // showData runs first even for an empty result; on refresh the empty
                        // branch then replaces it with the message and the empty state.
                        loadingLayout.showData();
                        // Stops the indicator that the current gesture started, chosen by the same
                        // flag that set the page.
                        if (isRefreshing) {
                            recyclerView.onRefreshComplete();
                        } else {
                            recyclerView.onAutoLoadingFinish();
                        }
                        if (data != null) {
                            bindInviteClick(data.invitationUrl);
                        }
                        // A null response, a null list or an empty list all count as no data.
                        if (data == null || data.userRelList == null || data.userRelList.isEmpty()) {
                            if (isRefreshing) {
                                loadingLayout.showTextMessage("你还没有朋友哦~快去邀请吧！");
                                loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty()
                                        .setErrorContent("暂时没联系过的人哦~"));
                            } else {
                                // On load-more an empty page stops auto-loading and shows the
                                // footer; pageNo keeps the value of that empty page.
                                recyclerView.pauseAutoLoading();
                                showNoMoreDataFoot();
                            }
                        } else {

                            // Refresh replaces the adapter data with the new list; load-more adds
                            // the page to the end.
                            if (isRefreshing) {
                                adapter.setNewData(data.userRelList);
                            } else {
                                adapter.addData(data.userRelList);
                            }
                        }
                    }

                    @Override
                    public void onFailureWithLifecycle(ThorException e) {
                        // The retry view is shown on any failure, load-more included.
                        loadingLayout.showRetry();
                        if (isRefreshing) {
                            recyclerView.onRefreshComplete();
                        } else {
                            recyclerView.onAutoLoadingFinish();
                            // The next pull-up asks for the page that failed.
                            --pageNo;
                        }
                    }
                });
    }

    private void showNoMoreDataFoot() {
        if (emptyFootView == null) {
            emptyFootView = (TextView) LayoutInflater.from(this).inflate(R.layout.wdb_im_view_no_more_data_footview, null);
        }
        // Removing before adding keeps a single footer when this runs more than once.
        recyclerView.removeFooterView(emptyFootView);
        recyclerView.addFooterView(emptyFootView);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by the presenter before the activity uses it.
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        // A theme of 0 from the presenter means no replacement, so the requested resid is used.
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Unlike the other start overrides, the start is recorded before the activity is launched.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The presenter sees the intent first, then the start goes ahead and is recorded.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }
}
