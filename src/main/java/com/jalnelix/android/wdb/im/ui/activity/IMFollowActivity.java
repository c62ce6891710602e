/*
 * Paged list of the buyer's followed entries, fetched ten at a time from
 * AresService.buyerFavourList into a FollowAdapter. currentPage starts at 1 and moves on after
 * each handled response. The first page drives the full-screen loading, empty and error states,
 * while later pages append rows and report failure with a toast. Pulling up at the end and
 * retrying from the loading layout both call loadFollowList again. Lifecycle, context, theme and
 * launches are routed through PluginPresenter and ActivityStore like the Qiyu pages.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorLifecycleCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.BasePageRequest;
import com.jalnelix.android.wdb.im.thor.model.follow.FollowFeedResponse;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import im.adapter.FollowAdapter;

@NavAuth
public class IMFollowActivity extends DefaultActivity implements WDLoadingLayout.OnRetryListener, OnRefreshListener {
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected WdRecyclerView recyclerView;
    protected WDLoadingLayout loadingLayout;
    protected FollowAdapter adapter;


    /**
     * 1-based number of the next page to request. It rises only in handleResponse, so after a
     * failed request the same number is asked for again.
     */
    private int currentPage = 1;

    /**
     * A page shorter than this is treated as the last one.
     */
    private final int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wdb_im_activity_follow);
        initViews();
        loadFollowList();

    }

    private void loadFollowList() {
        BasePageRequest body = new BasePageRequest();
        body.setPage(currentPage);
        body.setLimit(pageSize);

        if (currentPage == 1) {
            // 第一页的时候才显示loading
            loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.loading());
        }


        // The callback is constructed with this activity, and its success path casts the untyped
        // data to FollowFeedResponse before handleResponse.
        ThorManager.getInstance().getService(AresService.class).buyerFavourList(body, new ThorLifecycleCallback<FollowFeedResponse>(this) {
            /**
             * 请求成功回调
             *
             * @param thorStatus ThorStatus
             * @param data       请求成功返回数据model
             */
            @Override
            public void onSuccessWithLifecycle(ThorStatus thorStatus, Object data) {
                FollowFeedResponse response = (FollowFeedResponse) data;
                handleResponse(thorStatus, response);
            }

            public void handleResponse(ThorStatus thorStatus, FollowFeedResponse response) {
                // Page 1: an empty or null list shows the empty state and returns before
                // currentPage++, so a retry asks for page 1 again. E.g. 7 items replace the
                // adapter data, pause auto-loading and make currentPage 2, while exactly 10 call
                // onAutoLoadingFinish instead.
                if (currentPage == 1) {
                    // 第一页
                    if (response == null || response.buyerFavourList == null || response.buyerFavourList.size() == 0) {
                        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.empty());
                        return;
                    } else {
                        loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.normal());
                        adapter.setNewData(response.buyerFavourList);
                        if (response.buyerFavourList.size() < pageSize) {
                            recyclerView.pauseAutoLoading();
                        } else {
                            recyclerView.onAutoLoadingFinish();

                        }
                    }

                } else {
                    // 非第一页的时候数据会加载更多
                    if (response != null) {
                        adapter.addData(response.buyerFavourList);
                    }
                    // Later pages: e.g. page 2 returning 10 items calls onAutoLoadingFinish and
                    // moves on to page 3, while 4 items, none or a null response pause
                    // auto-loading. The counter rises in each of these cases.
                    if (response == null || response.buyerFavourList == null || response.buyerFavourList.size() == 0 || response.buyerFavourList.size() < pageSize) {
                        recyclerView.pauseAutoLoading();
                    } else {
                        recyclerView.onAutoLoadingFinish();
                    }
                }

                currentPage++;

            }

            @Override
            public void onFailureWithLifecycle(ThorException exception) {
                // A page 1 failure leaves the error state for onRetry. Later failures show a
                // toast, call onAutoLoadingFinish and keep currentPage, so the next pull asks for
                // the same page.
                if (currentPage == 1) {
                    loadingLayout.updateLoadingState(WDLoadingLayout.LoadingState.error());
                } else {
                    ToastManager.appDefaultToast(IMFollowActivity.this, "获取数据失败");
                    recyclerView.onAutoLoadingFinish();
                }
            }
        });


    }

    private void initViews() {

        CommonTitlebar titlebar = findView(R.id.titlebar);
        titlebar.setDivider(Color.TRANSPARENT);


        recyclerView = findView(R.id.ptr_recycler_view);
        loadingLayout = findView(R.id.loading_view);
        loadingLayout.setOnRetryListener(this);
        adapter = new FollowAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        // 禁用下拉刷新
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_END);
        // 分割线配置，未添加到列表
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(this);
        decoration.setColor(Color.parseColor("#EAEBED"));
        decoration.setDivideHeight(AppUtil.DensityUtil.dip2px(IMFollowActivity.this, 0.5f));
        decoration.setLeftMargin(AppUtil.DensityUtil.dip2px(IMFollowActivity.this, 21.5f));
        recyclerView.removeDefaultItemDecoration();

    }

    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {
        // Loads whatever page currentPage names; of the two pull callbacks, only this one has a
        // body.
        loadFollowList();
    }

    @Override
    public void onRetry(Object object) {
        // Reuses currentPage, which is still 1 after a first-page error or empty result, so it
        // requests the first page again.
        loadFollowList();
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
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStore.detectAppTask(this);
    }

    @Override
    public void setTheme(int resid) {
        // 0 means the presenter has no replacement, and resid is kept.
        int outerStyleId = pluginPresenter.getTheme(resid);
        if (outerStyleId == 0) {
            super.setTheme(resid);
        } else {
            super.setTheme(outerStyleId);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the launch, and ActivityStore records it after.
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

}
