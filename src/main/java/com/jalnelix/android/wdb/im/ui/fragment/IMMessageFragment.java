/*
 * Shows a pull-to-refresh list of comment messages, built on a base MVP fragment and driven by a
 * MessageContentPresenter that receives the fragment arguments' "type" string. Pulling down, the
 * reload button and the first onViewCreated all request a REFRESH, and pulling up requests
 * LOAD_MORE. The presenter answers through the View2 callbacks: list data goes to the adapter, and
 * showCount switches which one of the loading, content, error and no-data views is visible. The
 * root view is inflated once and cached, so the list, adapter and listeners survive view
 * recreation. onDestroyView detaches the cached root from its parent so it can be returned again.
 */
package com.jalnelix.android.wdb.im.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.wdb.business.common.base.BaseMVPFragment;
import com.jalnelix.android.wdb.business.ui.origin.LoadingInfoView;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.AbsMsgResponse;
import com.jalnelix.android.wdb.im.ui.view.ImMessageContentContract;
import com.jalnelix.lib.pulltorefresh.base.WdPullToRefreshBase;
import com.jalnelix.lib.pulltorefresh.base.listener.OnRefreshListener;
import com.jalnelix.lib.pulltorefresh.recyclerview.WdRecyclerView;

import im.adapter.MessageAdapter2;
import im.presenter.MessageContentPresenter;

import java.util.List;

public class IMMessageFragment extends BaseMVPFragment<ImMessageContentContract.View2, MessageContentPresenter> implements ImMessageContentContract.View2, OnRefreshListener {

    /**
     * Makes sure the initial REFRESH is requested only once per fragment instance, even when the
     * cached view is handed out again and onViewCreated runs a second time.
     */
    boolean isFirstLoad = true;
    /**
     * Cached layout root. onCreateView reuses it, so its children are found and wired only on the
     * first call.
     */
    private View rootView;
    private WdRecyclerView recyclerView;
    private MessageAdapter2 messageAdapter;

    /**
     * Found by the same id as recyclerView, so hiding the content state hides the list itself.
     */
    protected View contentView;

    protected LoadingInfoView loadingInfoView;

    protected View errorView;

    protected View noDataView;

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {
        // Ends both the pull-down indicator and the pull-up auto-loading footer, because the
        // presenter may be answering either kind of request.
        recyclerView.onRefreshComplete();
        recyclerView.onAutoLoadingFinish();
    }

    @Override
    public void showComments(List<AbsMsgResponse.CommentInfo> comments) {

        // Adds the received comments to the adapter through addData.
        messageAdapter.addData(comments);
    }

    @Override
    public void appendComments(List<AbsMsgResponse.CommentInfo> comments) {
        // Hands the comments to the adapter through setNewData.
        messageAdapter.setNewData(comments);
    }

    /**
     * Maps the presenter's state code to one of the four view states: 1 content, 0 loading, 2 no
     * data, -1 error. Any other code leaves the visibility unchanged.
     */
    @Override
    public void showCount(int state) {
        switch (state) {
            case 1:
                showContentState();
                break;
            case 0:
                showLoadingState();
                break;
            case 2:
                showNoDataState();
                break;
            case -1:
                showErrorState();
                break;
        }
    }

    /**
     * Each state method sets all four views, so exactly one is visible afterwards. The null checks
     * allow a call before onCreateView has found the views.
     */
    public void showErrorState() {
        if (null != loadingInfoView) {
            loadingInfoView.setVisibility(View.GONE);
            loadingInfoView.dimissLoading();
        }
        if (null != this.contentView) {
            this.contentView.setVisibility(View.GONE);
        }
        if (null != this.errorView) {
            this.errorView.setVisibility(View.VISIBLE);
        }
        if (null != this.noDataView) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    public void showContentState() {
        if (null != loadingInfoView) {
            loadingInfoView.setVisibility(View.GONE);
            loadingInfoView.dimissLoading();
        }
        if (null != this.contentView) {
            this.contentView.setVisibility(View.VISIBLE);
        }
        if (null != this.errorView) {
            this.errorView.setVisibility(View.GONE);
        }
        if (null != this.noDataView) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The only state that shows the loading view and starts its animation. The other three hide it
     * and call dimissLoading.
     */
    public void showLoadingState() {
        if (null != loadingInfoView) {
            loadingInfoView.setVisibility(View.VISIBLE);
            loadingInfoView.showLoading();
        }
        if (null != this.contentView) {
            this.contentView.setVisibility(View.GONE);
        }
        if (null != this.errorView) {
            this.errorView.setVisibility(View.GONE);
        }
        if (null != this.noDataView) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    public void showNoDataState() {
        if (null != loadingInfoView) {
            loadingInfoView.setVisibility(View.GONE);
            loadingInfoView.dimissLoading();
        }
        if (null != this.contentView) {
            this.contentView.setVisibility(View.GONE);
        }
        if (null != this.errorView) {
            this.errorView.setVisibility(View.GONE);
        }
        if (null != this.noDataView) {
            this.noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The presenter is read through the base class and cast to its concrete type to reach
     * loadContent.
     */
    public void onPullDownToRefresh() {
        ((MessageContentPresenter) getPresenter()).loadContent(ImMessageContentContract.LoadWhat.REFRESH);
    }

    public void onPullUpToRefresh() {
        ((MessageContentPresenter) getPresenter()).loadContent(ImMessageContentContract.LoadWhat.LOAD_MORE);
    }

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Missing arguments give the presenter a null type rather than throwing.
     */
    public MessageContentPresenter newPresenter() {
        Bundle bundle = getArguments();
        return new MessageContentPresenter(getActivity(), null == bundle ? null : bundle.getString("type"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFirstLoad) {
            isFirstLoad = false;
            ((MessageContentPresenter) getPresenter()).loadContent(ImMessageContentContract.LoadWhat.REFRESH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated without a parent. The view is attached later by whatever container the
            // fragment is added to.
            rootView = inflater.inflate(R.layout.wdb_im_fragment_message, null);

            Bundle bundle = getArguments();
            String type = bundle == null ? null : bundle.getString("type");
            //无标题且类型不是 buytip 时显示“评论我的”

            TextView titleTv = (TextView) rootView.findViewById(R.id.title_txt);

            // A non-empty "title" argument overrides both type-based default titles.
            String title = bundle == null ? null : bundle.getString("title");

            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            } else if ("buytip".equals(type)) {
                titleTv.setText("喜欢我的");
            } else {
                titleTv.setText("评论我的");
            }

            messageAdapter = new MessageAdapter2(type);

            rootView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            recyclerView = (WdRecyclerView) rootView.findViewById(R.id.content);

            // BOTH enables pull-down refresh and pull-up loading, which reach onPullDownToRefresh
            // and onPullUpToRefresh through the listener set below.
            recyclerView.setMode(WdPullToRefreshBase.Mode.BOTH);
            recyclerView.setAdapter(messageAdapter);
            recyclerView.removeDefaultItemDecoration();

            // Lets the user retry from the error state with the same REFRESH request used on first
            // load.
            rootView.findViewById(R.id.reload_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MessageContentPresenter) getPresenter()).loadContent(ImMessageContentContract.LoadWhat.REFRESH);
                }
            });
            contentView = rootView.findViewById(R.id.content);
            loadingInfoView = (LoadingInfoView) rootView.findViewById(R.id.loading);
            errorView = rootView.findViewById(R.id.error);
            noDataView = rootView.findViewById(R.id.no_data);

            // Registered last, after the adapter and the state views are in place.
            recyclerView.setOnRefreshListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root here is needed because onCreateView returns the same view next
        // time, and adding a view that still has a parent throws.
        if (null != rootView && null != rootView.getParent()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * Stops further pull-up auto-loading once the presenter reports there is nothing more to load.
     */
    @Override
    public void showEmpty() {
        recyclerView.pauseAutoLoading();
    }
}
