// Stand-in for the maker's business base library (com.jalnelix.android.wdb.business.common.base): a fragment that
// creates its presenter and attaches itself to it while its view exists.
package com.jalnelix.android.wdb.business.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.mvp.base.MvpView;

public abstract class BaseMVPFragment<V extends MvpView, P extends MvpPresenter> extends Fragment implements MvpView {
    private MvpPresenter mPresenter;

    public abstract MvpPresenter createPresenter();

    public MvpPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        return mPresenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getPresenter().attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getPresenter().detachView(getRetainInstance());
    }
}
