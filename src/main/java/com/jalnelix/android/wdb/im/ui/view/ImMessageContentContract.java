package com.jalnelix.android.wdb.im.ui.view;

import com.jalnelix.android.lib.mvp.base.MvpPresenter;
import com.jalnelix.android.lib.mvp.base.MvpView;
import com.jalnelix.android.wdb.im.thor.model.AbsMsgResponse;

import java.util.List;

public interface ImMessageContentContract {
    interface View2 extends MvpView {

        void appendComments(List<AbsMsgResponse.CommentInfo> comments);

        void showComments(List<AbsMsgResponse.CommentInfo> comments);

        void showEmpty();

        void showLoading();

        void hideLoading();

        void showCount(int count);
    }

    interface Presenter extends MvpPresenter<View2> {
    }

    enum LoadWhat {
        REFRESH, LOAD_MORE
    }
}
