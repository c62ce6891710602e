package com.jalnelix.android.wdb.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.im.ui.RecentContactFragment;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.ui.activity.NewFriendActivity;
import com.jalnelix.android.wdb.im.ui.view.MessageBottomDialog;
import com.jalnelix.android.wdb.route.RouteUtils;
import com.qualator.configcenter.ConfigCenter;

import im.presenter.RecentContactAdsPresenter;

/**
 * Message centre: a title bar (with back when opened as a second page), the recent conversations
 * list with "guess you like" ads under it, and a "more" sheet leading to the friend list and groups.
 */
public class ContactsFragment extends Fragment {
    private static final String KEY_SECOND_PAGE = "key_second_page";

    private final RecentContactAdsPresenter adsPresenter = new RecentContactAdsPresenter();
    private RecentContactFragment recentFragment;

    public static ContactsFragment newInstance(boolean secondPage) {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SECOND_PAGE, secondPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wdb_im_fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View back = view.findViewById(R.id.back_img);
        back.setVisibility(getArguments() != null && getArguments().getBoolean(KEY_SECOND_PAGE) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(v -> requireActivity().finish());
        view.findViewById(R.id.btn_more).setOnClickListener(v -> showMoreActions());

        recentFragment = (RecentContactFragment) getChildFragmentManager().findFragmentById(R.id.imapp_id_recent_main);
        if (recentFragment == null) {
            recentFragment = new RecentContactFragment();
            Bundle args = new Bundle();
            args.putInt("key_show_type", 0);
            recentFragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.imapp_id_recent_main, recentFragment).commitNow();
        }
        adsPresenter.attachFragment(recentFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                RecyclerView list = v.findViewById(R.id.im_id_recycler_view);
                if (f instanceof RecentContactFragment && list != null) {
                    list.addOnScrollListener(adsScrollListener);
                }
            }
        }, false);
    }

    /**
     * At the end of the list the next page of "guess you like" is loaded; when the list rests, the
     * ads rows on screen are reported as seen.
     */
    private final RecyclerView.OnScrollListener adsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView list, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE || recentFragment == null) {
                return;
            }
            if (!list.canScrollVertically(1) && adsPresenter.isHasMore()) {
                adsPresenter.attachFragmentLazy(recentFragment);
            }
            LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
            int conversations = recentFragment.getConversations().size();
            int first = Math.max(lm.findFirstVisibleItemPosition() - conversations, 0);
            int last = lm.findLastVisibleItemPosition() - conversations;
            if (last >= first) {
                adsPresenter.startReportTimer(first, last - first + 1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        adsPresenter.stopReportTimer();
        super.onDestroyView();
    }

    private void showMoreActions() {
        MessageBottomDialog dialog = new MessageBottomDialog();
        dialog.setActionListener(v -> {
            int id = v.getId();
            if (id == R.id.tv_friend_list) {
                startActivity(new Intent(v.getContext(), NewFriendActivity.class));
            } else if (id == R.id.container_create_group) {
                String url = (String) ConfigCenter.getInstance().getConfigSync(AppUtil.getAppContext(), "imGroupCreateUrl", String.class);
                if (!TextUtils.isEmpty(url)) {
                    Nav.from(v.getContext()).toUri(url);
                }
            } else if (id == R.id.tv_talk) {
                RouteUtils.route(v.getContext(), RouteUtils.getRouteURL("talk_list"));
            }
        });
        dialog.show(getChildFragmentManager(), "message_more");
    }
}
