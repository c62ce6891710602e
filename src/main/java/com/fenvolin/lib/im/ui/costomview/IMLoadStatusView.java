/*
 * Shows a connection-status banner for the IM session. It registers itself as a login and
 * connection listener on the IMSessionManager singleton, and it switches its inflated layout
 * between hidden, a spinning progress indicator and a network-error panel as events arrive. Each
 * callback that changes views routes the change through SystemUtils.runInUIThread. Connecting,
 * reconnecting and receiving-data events show the spinner, success and receive-complete hide the
 * whole banner, and a failed reconnection shows the error panel, as does a closed connection while
 * no network is available.
 */
package com.fenvolin.lib.im.ui.costomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.fenvolin.lib.im.ILoginListener;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;

public class IMLoadStatusView extends LinearLayout implements ILoginListener {
    private ViewGroup mRootVG;
    private View mProgressView;
    private ViewGroup mNetworkStatusVG;
    private Context mContext;

    public IMLoadStatusView(Context context) {
        this(context, null);
    }

    public IMLoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.lib_im_network_error, this, true);
        mContext = context;
        mRootVG = (ViewGroup) findViewById(R.id.root_layout);
        mProgressView = findViewById(R.id.loadProgressTV);
        mNetworkStatusVG = (ViewGroup) findViewById(R.id.networkStatuslayout);
        // When not logged in, the spinner starts at construction so the banner is visible before
        // any connection event arrives; otherwise the inflated layout keeps its default
        // visibility.
        if (!IMSessionManager.getInstance().isLogin()) {
            showProgressView();
        }
        // Registration happens here and again in onAttachedToWindow, and is undone in
        // onDetachedFromWindow.
        IMSessionManager.getInstance().addConnListener(this);
    }

    /**
     * GONE both hides the view with id topLine and frees the space it took.
     */
    public void setTopPaddingVisible(boolean visible) {
        findViewById(R.id.topLine).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMSessionManager.getInstance().addConnListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSessionManager.getInstance().removeConnListener(this);
    }

    @Override
    public void onStartConnect() {
        // Reuses the reconnecting display; the 0 has no effect because onReconnecting never reads
        // its argument.
        onReconnecting(0);
    }

    @Override
    public void onConnectionSuccess() {
        // Hides the root group, which hides the spinner and the error panel with it.
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConnectionClosed() {
        // A close while the network is still reported available leaves the banner unchanged.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showNetworkError();
        }
    }

    @Override
    public void onReconnectionFailed() {
        showNetworkError();
    }

    @Override
    public void onReconnecting(int seconds) {
        // Hiding the error panel here keeps the spinner and the error panel from showing at the
        // same time.
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(View.VISIBLE);
                showProgressView();
                mNetworkStatusVG.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onReceivingData() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(View.VISIBLE);
                showProgressView();
                mNetworkStatusVG.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onReceiveDataComplete() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirrors the reconnecting state: the root is visible, the spinner is stopped and gone, and
     * the error panel is shown.
     */
    private void showNetworkError() {
        SystemUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mRootVG.setVisibility(View.VISIBLE);
                hideProgressView();
                mNetworkStatusVG.setVisibility(VISIBLE);
            }
        });
    }

    private void showProgressView() {
        // A fresh animation is loaded on each call. Clearing the old one first makes the spinner
        // restart from the beginning. The root is also forced visible, so the constructor call
        // shows the banner too.
        Animation rotateAnim = AnimationUtils.loadAnimation(mContext, R.anim.lib_im_translate);
        mProgressView.clearAnimation();
        mProgressView.startAnimation(rotateAnim);
        mProgressView.setVisibility(View.VISIBLE);
        mRootVG.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        // Stops the running animation before hiding, so the spinner is left with no animation
        // attached.
        mProgressView.clearAnimation();
        mProgressView.setVisibility(View.GONE);
    }
}
