/*
 * Shows a group announcement on a chat screen in two parts: a one-line centred title added to the
 * root container, and an expandable panel in the notice container that holds the full text and a
 * "more" link. loadBundle, at construction, and refreshBundle, later, read the notice text, the
 * show-on-top flag and the group id from a Bundle. If the group has not been exited, the text is
 * non-empty and the flag is set, they add the title and expand the panel. showNotice and
 * hideNotice then switch between expanded (state 1) and collapsed (state 0) through
 * applyNoticeState, but only once ready and topShown are both true. Collapsing clears the shared
 * IMChatConfig top flag, and detach nulls the activity, after which show and hide return early.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.qualator.configcenter.ConfigCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群公告Bar
 */
class GroupNoticeBar {
    /**
     * Host screen; detach sets it to null, which makes showNotice and hideNotice return at once
     * and updateArrow skip.
     */
    private IMActivity activity;
    /**
     * Collapse animation in progress; each new collapse replaces it, and it is reset to null when
     * it ends.
     */
    ObjectAnimator animator;
    /**
     * Text shown in the top title; the real notice text appears only in the expanded panel.
     */
    public String defaultTitle = "[群公告] " + "点击查看群公告";

    /**
     * Set only at the end of loadBundle, after the exited-group and empty-text checks pass;
     * together with topShown it gates showNotice and hideNotice.
     */
    private boolean ready = false;
    private boolean topShown = false;
    /**
     * 标题bar是否展开了
     */
    private int noticeState = 0;

    /**
     * 父view
     */
    private ViewGroup rootContainer;

    /**
     * 容器
     */
    private ViewGroup noticeContainer;
    /**
     * Created only when the bundle asks for a top notice; refreshBundle sets it back to null when
     * that flag is turned off.
     */
    private TextView titleView;

    /**
     * Values from the latest bundle: participantId is the group id sent to the notice page and to
     * the read-status call, and groupType 10 makes a collapse mark the notice read.
     */
    String noticeText;
    long participantId;
    int groupType;

    /**
     * Applies the bundle straight away, so a flagged notice is already expanded when the
     * constructor returns.
     */
    public GroupNoticeBar(IMActivity activity, ViewGroup rootContainer, ViewGroup noticeContainer, Bundle bundle) {
        this.activity = activity;
        this.rootContainer = rootContainer;
        this.noticeContainer = noticeContainer;

        this.loadBundle(bundle);
    }

    public void loadBundle(Bundle bundle) {
        String notice = bundle.getString("key_chatac_group_notify");
        boolean showChatTop = bundle.getInt("key_chatac_group_notify_top") == 1;
        bundle.getString("key_chatac_group_extension");
        int groupType = bundle.getInt("key_chatac_grouptype");
        long participantId = bundle.getLong("key_participant_id");

        noticeText = notice;
        this.groupType = groupType;
        this.participantId = participantId;

        // Looks up the group with contact type 1; for an exited group the method returns before
        // anything is shown and ready stays false.
        IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(participantId, 1);
        if (groupInfo.isExitGroup()) {
            return;
        }

        if (TextUtils.isEmpty(notice)) {
            return;
        }
        // A value of 1 under "key_chatac_group_notify_top" adds the title and expands the panel.
        if (showChatTop) {
            titleView = new TextView(activity);
            titleView.setId(R.id.wdb_im_title_view);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(defaultTitle);
            titleView.setTextColor(activity.getResources().getColor(R.color.im_chat_top_tip));
            titleView.setTextSize(12);
            titleView.setCompoundDrawablePadding(8);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // CENTER_HORIZONTAL is a RelativeLayout rule, so it takes effect when rootContainer
            // lays out as a RelativeLayout.
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootContainer.addView(titleView, lp);

            topShown = true;
            noticeState = 1;
            IMChatConfig.setShowChatTop(true);
            // Expands at once, so the full notice is the first thing the user sees.
            applyNoticeState(noticeState);
        } else {
            // Without the top flag nothing is added; ready still becomes true, but topShown false
            // keeps showNotice and hideNotice inert.
            topShown = false;
            noticeState = 0;
            IMChatConfig.setShowChatTop(false);
        }

        ready = true;
    }

    /**
     * 刷新群公告
     */
    public void refreshBundle(Bundle b) {
        // Unlike loadBundle, this leaves groupType unchanged and does not touch ready.
        noticeText = b.getString("key_chatac_group_notify");
        boolean showChatTop = b.getInt("key_chatac_group_notify_top") == 1;
        b.getString("key_chatac_group_extension");
        b.getInt("key_chatac_grouptype");
        this.participantId = b.getLong("key_participant_id");

        IMChatGroupInfo groupInfo = (IMChatGroupInfo) IMContactManager.getContact(participantId, 1);
        // These early returns leave the bar that is already on screen as it was.
        if (groupInfo.isExitGroup()) {
            return;
        }

        if (TextUtils.isEmpty(noticeText)) {
            return;
        }
        if (showChatTop) {
            // Reuses an existing title so a second view with the same id is not added.
            if (titleView == null) {
                titleView = new TextView(activity);
                titleView.setId(R.id.wdb_im_title_view);
                titleView.setMaxLines(1);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setText(defaultTitle);
                titleView.setTextColor(activity.getResources().getColor(R.color.im_chat_top_tip));
                titleView.setTextSize(12);
                titleView.setCompoundDrawablePadding(8);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rootContainer.addView(titleView, lp);
            } else {
                titleView.setText(defaultTitle);
            }

            topShown = true;
            noticeState = 1;
            IMChatConfig.setShowChatTop(true);
            applyNoticeState(noticeState);
        } else {
            // Turning the flag off removes both the panel and the title, so a later refresh with
            // the flag on builds them again.
            noticeContainer.removeAllViews();
            rootContainer.removeView(titleView);
            titleView = null;
            noticeState = 0;
            topShown = false;
            IMChatConfig.setShowChatTop(false);
        }
    }

    /**
     * Collapses the panel; for group type 10 the collapse also marks the notice read.
     */
    public void hideNotice() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (topShown && ready) {
            applyNoticeState(0);
        }
    }

    /**
     * Rebuilds and expands the panel with the current noticeText.
     */
    public void showNotice() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (topShown && ready) {
            applyNoticeState(1);
        }
    }

    /**
     * activity终结后调用
     */
    public void detach() {
        activity = null;
        // Clears the shared flag so it no longer reports a top notice after the screen ends.
        IMChatConfig.setShowChatTop(false);
    }

    /**
     * Up arrow while expanded, down arrow while collapsed; the 3dp padding replaces the 8 px set
     * when the title was created.
     */
    private void updateArrow(boolean arrowUp) {
        if (titleView == null || activity == null) {
            return;
        }
        Drawable arrowIcon = arrowUp ? activity.getResources().getDrawable(R.drawable.wdb_im_ic_group_notice_arrow_up) :
                activity.getResources().getDrawable(R.drawable.wdb_im_ic_group_notice_arrow_down);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowIcon, null);
        titleView.setCompoundDrawablePadding(AppUtil.DensityUtil.dip2px(activity, 3));
    }

    /**
     * Moves the view up by offsetY pixels over 300 ms. The target translationY is absolute, so a
     * 120 px panel ends at -120; the view stays in the container, shifted out of sight.
     */
    private void animateTranslation(final View view, final int offsetY) {
        animator = ObjectAnimator.ofFloat(view, "translationY", -offsetY);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                animator = null;
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * State 1 builds a fresh panel; any other value collapses the current one. The arrow is
     * updated in both cases.
     */
    private void applyNoticeState(int state) {
        LogUtil.getLogger().d("onShowNotice");
        noticeState = state;
        boolean arrowUp = noticeState == 1;
        if (noticeState == 1) {
            // Clearing first keeps a single panel child, so the collapse branch's getChildAt(0)
            // finds the current panel.
            noticeContainer.removeAllViews();
            final View view = View.inflate(activity, R.layout.wdb_im_group_chat_top_view, null);

            final NoticeText groupMessage = view.findViewById(R.id.tv_group_notify);
            final TextView groupMore = view.findViewById(R.id.tv_more);
            groupMessage.setText(noticeText);

            groupMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from config key "imGroupNoticeUrl" at click time; if it is
                    // empty the tap does nothing, otherwise groupId is appended, e.g. id 42 gives
                    // ...?groupId=42.
                    String url = (String) ConfigCenter
                            .getInstance()
                            .getConfigSync(AppUtil.getAppContext(), "imGroupNoticeUrl", String.class);
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url)
                                .buildUpon()
                                .appendQueryParameter("groupId", participantId + "")
                                .build();
                        Nav.from(AppUtil.getAppContext()).toUri(uri.toString());
                    }
                }
            });
            // The "more" link is visible only while NoticeText reports its text as trimmed.
            groupMessage.setOnVisibleClickListener(new NoticeText.TrimVisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean trimmed) {
                    if (trimmed) {
                        groupMore.setVisibility(View.VISIBLE);
                    } else {
                        groupMore.setVisibility(View.GONE);
                    }
                }
            });

            groupMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same navigation as tapping the notice text.
                    String url = (String) ConfigCenter
                            .getInstance()
                            .getConfigSync(AppUtil.getAppContext(), "imGroupNoticeUrl", String.class);
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url).buildUpon()
                                .appendQueryParameter("groupId", participantId + "")
                                .build();
                        Nav.from(AppUtil.getAppContext()).toUri(uri.toString());
                    }
                }
            });

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            noticeContainer.addView(view, lp);

            // Logs a "groupTip" exposure event every time the panel expands.
            WDUT.trackExposure(new JSONObject(), WDUT.getCurPage(), "groupTip");
        } else {
            // With no panel there is nothing to animate or mark read, but the shared flag is still
            // cleared.
            if (noticeContainer.getChildCount() > 0) {
                View view = noticeContainer.getChildAt(0);
                // 按公告view的高度上移收起
                int translationY = view.getHeight();
                animateTranslation(view, translationY);
                // Only group type 10 updates the read status on collapse.
                if (10 == groupType) {
                    // 更新公告已读状态
                    markNoticeRead();
                }
            }
            LogUtil.getLogger().d("onHideNotice");
            IMChatConfig.setShowChatTop(false);
        }

        updateArrow(arrowUp);
    }

    /**
     * Sends the group id to the read-status service. Both callbacks are empty, so the result and
     * any failure are ignored.
     */
    private void markNoticeRead() {
        Map<String, String> params = new HashMap<>(1);
        params.put("groupId", String.valueOf(participantId));
        AresService aresServiceProtocolService = (AresService) ThorManager.getInstance().getService(AresService.class);
        aresServiceProtocolService.updateNoticeReadStatus(params, new ThorCallback<Boolean>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, Boolean result) {
            }

            @Override
            public void onFailure(ThorException thorException) {
            }
        });
    }
}
