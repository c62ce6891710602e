/*
 * Screen for a logged-in user that fetches the shielding list through AresService.getShieldingList
 * and shows it in a swipeable pull-to-refresh list. Pull-down and the error view's retry both call
 * loadData again, and showBlockList chooses between the empty state and new rows. Lifecycle,
 * theme, context and activity-start calls are also forwarded to a PluginPresenter, and
 * ActivityStore records starts and finishes.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.business.ui.WDLoadingLayout;
import com.jalnelix.android.wdb.business.ui.origin.CommonTitlebar;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.BlockListResponse;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.ReportRecycleView;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.LinearLayoutItemDecoration;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.android.lib.navcpt.NavAuth;
import com.qualator.framework.bundle.PluginPresenter;

import im.adapter.BlockContactAdapter;

@NavAuth
public class IMBlockListActivity extends DefaultActivity implements WDLoadingLayout.OnRetryListener, OnRefreshListener,
        BlockContactAdapter.EmptyListListener {
    PluginPresenter pluginPresenter = new PluginPresenter(this);

    protected WdRecyclerView recyclerView;
    protected BlockContactAdapter adapter;
    protected TextView footView;

    protected WDLoadingLayout loadingLayout;
    private CommonTitlebar titlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is notified before super.onCreate, so plugin setup comes before the base
        // activity's own creation.
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // Without a login the activity finishes before setContentView, so initView and loadData
        // never run and the view fields stay null.
        if(!AuthorityManager.isLogin(this)){
            finish();
            return;
        }

        setContentView(R.layout.wdb_im_activity_im_block_list);
        initView();
        loadData(true);
    }

    private void initView() {
        titlebar = (CommonTitlebar) findViewById(R.id.titlebar);
        loadingLayout = (WDLoadingLayout) findViewById(R.id.wdb_loading_view);
        recyclerView = (WdRecyclerView) findViewById(R.id.recyclerview);
        loadingLayout.setOnRetryListener(this);
        adapter = new BlockContactAdapter(this);
        // Single mode of the swipe library keeps at most one row swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        ((ReportRecycleView) recyclerView.getContentView()).setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setAdapter(adapter);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh can stay empty.
        recyclerView.setMode(WdPullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView.setOnRefreshListener(this);
        LinearLayoutItemDecoration decoration = new LinearLayoutItemDecoration(this);
        decoration.setColor(Color.parseColor("#eeeeee"));
        decoration.setDivideHeight(1);
        // 66 dp is converted to pixels for the divider inset; at density 2.0 this gives 132 px.
        int marginLeft = (int) DestinyUtil.dpToPx(this, 66);
        decoration.setLeftMargin(marginLeft);
        // The default decoration is removed first so the custom divider configured above takes its
        // place.
        recyclerView.removeDefaultItemDecoration();
        ((ReportRecycleView) recyclerView.getContentView()).addItemDecoration(decoration);
        titlebar.setTitleBarBg(getResources().getColor(R.color.wdb_im_white));
        titlebar.setDivider(8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the IM session is checked each time the
        // screen returns.
        IMSessionManager.getInstance().checkOrConnect(true);
    }

    private void loadData(boolean showLoading) {
        // Pull-down refreshes pass false so the full-screen spinner is not shown over the list.
        if (showLoading) {
            loadingLayout.showLoading();
        }
        AresService service = ThorManager.getInstance().getService(AresService.class);
        service.getShieldingList(new ThorCallback<BlockListResponse>() {

            @Override
            public void onSuccess(ThorStatus thorStatus, BlockListResponse data) {
                handleResponse(thorStatus, data);
            }

            // Skips the UI update once the activity is finishing, since the response can arrive
            // after the user has left.
            public void handleResponse(ThorStatus status, BlockListResponse data) {
                if (isFinishing()) {
                    return;
                }
                showBlockList(data);
            }

            @Override
            public void onFailure(ThorException exception) {
                // Shows the exception's description in the error view; its retry calls onRetry,
                // which reloads with the spinner.
                showError(exception.getDescription());
            }
        });
    }

    private void showError(String errorMsg) {
        loadingLayout.showError(errorMsg);
    }

    private void showBlockList(BlockListResponse data) {
        // Both the loading view and the pull indicator are reset before the data is checked, so
        // every successful load ends here.
        loadingLayout.showNormal();
        recyclerView.onRefreshComplete();
        // A null response, a null list and an empty list all count as empty.
        boolean isEmpty = data == null || data.shieldRelation == null || data.shieldRelation.isEmpty();
        // The empty state appears only when the adapter has no rows yet. For example, with
        // adapter.getCount() at 3, an empty refresh leaves those 3 rows and changes nothing.
        if (adapter.getCount() <= 0 && isEmpty) {
            loadingLayout.updateLoadingState(
                    WDLoadingLayout.LoadingState.empty().setErrorContent("暂无屏蔽的联系人")
            );
        } else {
            if (!isEmpty) {
                // A non-empty result replaces the rows and then attaches the footer.
                adapter.setNewData(data.shieldRelation);
                showFooter();
            }
        }
    }

    @Override
    public void onPullDownToRefresh() {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh() {

    }

    private void showFooter() {
        if (footView == null) {
            // Inflated once with no parent and reused on later refreshes.
            footView = (TextView) LayoutInflater.from(this).inflate(R.layout.wdb_im_view_no_more_data_footview, null);
        }

        // Removed before being re-added so repeated refreshes reuse one footer view.
        recyclerView.removeFooterView(footView);
        recyclerView.addFooterView(footView);
    }

    /**
     * Called through BlockContactAdapter's EmptyListListener, and shows the same empty message as
     * showBlockList.
     */
    @Override
    public void onListEmpty() {
        loadingLayout.updateLoadingState(
                WDLoadingLayout.LoadingState.empty().setErrorContent("暂无屏蔽的联系人")
        );
    }

    @Override
    public void onRetry(Object model) {
        loadData(true);
    }

    @Override
    public void setTheme(int resid) {
        // A zero result means the presenter has no replacement theme, so the requested one is
        // kept.
        int result = pluginPresenter.getTheme(resid);
        if(result != 0)
            resid = result;
        super.setTheme(resid);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by the presenter before the activity attaches to it.
        super.attachBaseContext(pluginPresenter.createContext(base));
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        // Recorded after the start is issued; startActivityIfNeeded below records before calling
        // super instead.
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The presenter sees the intent before the system start call in both
        // startActivityForResult overloads.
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
        // Recorded even when super reports that no activity was started.
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every finish, including the early one from onCreate when not
        // logged in.
        ActivityStore.detectAppTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told after the base class's own onDestroy; onPause below follows the
        // same order.
        pluginPresenter.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }
}
