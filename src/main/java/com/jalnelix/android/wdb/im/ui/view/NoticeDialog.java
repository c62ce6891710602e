/*
 * A group notice dialog that shows notice text and picks one of two layouts: a plain layout when
 * url is empty, and an activity layout when it is not, which adds a button that opens url. Window
 * size, gravity, dimming and animations are applied in onStart before the dialog is shown. Each
 * content area is capped at 40% of the screen height on its first draw. Closing through dismiss or
 * a cancel clears the chat-top flag and, for notice type 10, reports the group's notice as read.
 * url, content, type and groupId survive recreation through the instance-state bundle.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.text.HttpTextView;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NoticeDialog extends WDDialogFragment {
    HttpTextView noticeText;
    Button activityButton;
    ImageView closeButton;
    View scrollView;
    /**
     * An empty or null url selects the plain layout in both onCreateView and onViewCreated, so it
     * must not change between those calls.
     */
    String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the no-argument constructor is used, so these four fields come back
        // only from this bundle.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            content = savedInstanceState.getString("content");
            noticeType = savedInstanceState.getInt("noticeType");
            groupId = savedInstanceState.getLong("groupId");
        }
        // Theme 0 lets DialogFragment keep its default theme while removing the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("content", content);
        outState.putInt("noticeType", noticeType);
        outState.putLong("groupId", groupId);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onClosed();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after every dismissal and also removes this fragment from its manager.
        removeSelf();
    }

    public void removeSelf() {
        FragmentManager fragmentManager = getFragmentManager();
        // A detached fragment has no manager and nothing to remove.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal run even after the host has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        if (getView() != null && heightRatio > 0) {
            // Drops the listener from an earlier onStart so restarts do not stack listeners.
            if (maxHeightListener != null) {
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(maxHeightListener);
            }
            maxHeightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int viewHeight = getView().getHeight();
                    // With a 2000 px screen and the default heightRatio of 1, the cap is 2000; a
                    // ratio of 0.6 would give 1200.
                    int expectHeight = (int) (AppUtil.getScreenHeight(NoticeDialog.this.getContext()) * heightRatio);
                    if (viewHeight > expectHeight) {
                        // The listener stays registered, and runs on each layout pass, until the
                        // view first grows past the cap.
                        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, expectHeight);
                        getView().setLayoutParams(layoutParams);
                    }
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(maxHeightListener);
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // These are set before super.onStart, which shows the dialog.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            applyWindowParams(dialog);
            if (systemUiFlags != 0) {
                // The window is kept non-focusable while super.onStart shows it; the system UI
                // flags are then applied and focus is restored below.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }

        // Shows the dialog window, so all window setup above must come first.
        super.onStart();
        if (dialog != null) {
            if (systemUiFlags != 0) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (TextUtils.isEmpty(url)) {
            v = inflater.inflate(R.layout.wdb_im_dialog_notice_v1, container);
        } else {
            v = inflater.inflate(R.layout.wdb_im_dialog_notice, container);
        }
        return v;
    }

    int noticeType;
    String content;
    long groupId;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // contentAlpha defaults to 1, fully opaque.
        view.setAlpha(contentAlpha);
        if (TextUtils.isEmpty(url)) {
            noticeText = (HttpTextView) view.findViewById(R.id.tv_notice_msg);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
            // A tap on a link in the notice text closes the dialog.
            noticeText.setUrlClickListener(new HttpTextView.UrlClickListener() {
                @Override
                public void onClick(String url) {
                    dismiss();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    WDUT.trackClickEvent("closeLayer", new JSONObject());
                }
            });

            scrollView = view.findViewById(R.id.scroll_view);
            // Runs once, on the first draw. It caps the scroll view at 40% of the screen (a 2000
            // px screen gives 800, so a measured 1000 becomes 800), removes itself and returns
            // false, which cancels this frame so it is redrawn with the new height.
            noticeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int actualHeight = scrollView.getMeasuredHeight();
                    int maxHeight = (int) (AppUtil.getScreenHeight(getContext()) * 0.4);
                    if (actualHeight > maxHeight) {
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = maxHeight;
                        scrollView.setLayoutParams(layoutParams);
                    }
                    noticeText.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

            noticeText.setLinkUrlText("网页链接");
            noticeText.setUrlText(content);
        } else {
            //活动弹层
            noticeText = (HttpTextView) view.findViewById(R.id.tv_notice_msg);
            // The activity layout adds a button and a gradient overlay to the plain layout's
            // views.
            activityButton = (Button) view.findViewById(R.id.btn_activity);
            closeButton = (ImageView) view.findViewById(R.id.iv_close);
            gradientBackground = (ImageView) view.findViewById(R.id.bg_gradient);
            scrollView = view.findViewById(R.id.scroll_view);
            noticeText.setUrlClickListener(new HttpTextView.UrlClickListener() {
                @Override
                public void onClick(String url) {
                    dismiss();
                }
            });

            noticeText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int textAreaHeight = noticeText.getMeasuredHeight();
                    int actualHeight = scrollView.getMeasuredHeight();
                    int maxHeight = (int) (AppUtil.getScreenHeight(getContext()) * 0.4);
                    if (actualHeight > maxHeight) {
                        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
                        layoutParams.height = maxHeight;
                        scrollView.setLayoutParams(layoutParams);
                    }
                    // The gradient appears once the text is taller than 320 dp, which is 960 px at
                    // a density of 3.
                    if (textAreaHeight > AppUtil.DensityUtil.dip2px(getContext(), 320)) {
                        gradientBackground.setVisibility(View.VISIBLE);
                    } else {
                        gradientBackground.setVisibility(View.GONE);
                    }
                    noticeText.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    WDUT.trackClickEvent("closeLayer", new JSONObject());
                }
            });
            if (TextUtils.isEmpty(url)) {
                activityButton.setVisibility(View.GONE);
            } else {
                activityButton.setVisibility(View.VISIBLE);
                activityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation uses the url field as it is at click time, then closes the
                        // dialog.
                        Nav.from(getContext()).toUri(url);
                        dismiss();
                        org.json.JSONObject jsonObject = new org.json.JSONObject();
                        try {
                            jsonObject.put("url", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The click event carries the opened url, unlike the close event's empty
                        // payload.
                        WDUT.trackClickEvent("activityDetail", jsonObject);
                    }
                });
            }
            noticeText.setLinkUrlText("网页链接");
            noticeText.setUrlText(content);
        }
    }

    /**
     * Only stores the values; the layout and text are read when the view is created, so a view
     * already on screen keeps its old content.
     */
    public void updateContent(String content, String url) {
        this.url = url;
        this.content = content;
    }

    /**
     * When set, this holds left, top, right and bottom decor padding in that order, and it forces
     * the window width to MATCH_PARENT.
     */
    private int[] windowPadding;
    /**
     * A value in (0, 1] is a fraction of the screen; any other value is cast to a pixel width.
     */
    private float widthRatio = 1f, heightRatio = 1f;
    private int gravity = Gravity.CENTER;
    private int systemUiFlags;
    private int offsetX, offsetY;
    private float contentAlpha = 1f;
    /**
     * Used as the window animation style, not as the dialog theme; 0 skips it.
     */
    int themeResId = R.style.wdb_im_DialogStyle;
    private boolean dimBehind = true;
    private boolean canceledOnTouchOutside = false;
    private boolean cancelable = true;
    ImageView gradientBackground;
    private ViewTreeObserver.OnGlobalLayoutListener maxHeightListener;

    private void applyWindowParams(Dialog dialog) {
        Window window = dialog.getWindow();

        // transparent window background
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        int screenWidth = AppUtil.getScreenWidth(getContext());
        int screenHeight = AppUtil.getScreenHeight(getContext());
        // With a 1080 px screen, 0.8 gives 864 px, 600f gives 600 px, and -1f gives -1, which
        // equals MATCH_PARENT.
        if (widthRatio > 0 && widthRatio <= 1) {
            lp.width = (int) (screenWidth * widthRatio);
        } else {
            lp.width = (int) widthRatio;
        }

        lp.gravity = gravity;
        lp.x = offsetX;
        lp.y = offsetY;

        // Runs after the width is computed, so padding overrides widthRatio.
        if (windowPadding != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getDecorView().setPadding(windowPadding[0], windowPadding[1], windowPadding[2], windowPadding[3]);
        }

        // The edited attributes take effect only once they are written back here.
        window.setAttributes(lp);

        if (themeResId != 0) {
            window.setWindowAnimations(themeResId);
        }

        if (dimBehind) {
            // Enable dimming behind this window
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // Disabling dimming behind this window if previously enabled
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Set by both show overloads and cleared by onClosed and dismissAllowingStateLoss; it is not
     * saved across recreation.
     */
    boolean isShowing = false;

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the superclass has started the dismissal, so a close through dismiss also
        // resets state and may report the read.
        onClosed();
    }

    /**
     * Runs after dismiss and after a cancel (back or a tap outside), which does not go through
     * dismiss.
     */
    private void onClosed() {
        IMChatConfig.setShowChatTop(false);
        isShowing = false;
        // Only notice type 10 is reported as read to the server.
        if (10 == noticeType) {
            markNoticeRead();
        }
    }

    private void markNoticeRead() {
        Map<String, String> params = new HashMap<>(1);
        // groupId is sent as its decimal string, for example 42 becomes "42".
        params.put("groupId", String.valueOf(groupId));
        // The request runs asynchronously, and its result and failures are not acted on.
        ThorManager.getInstance().getService(AresService.class).updateNoticeReadStatus(params, new ThorCallback<Boolean>() {
            public void onSuccess(ThorStatus status, Boolean data) {
                handleStatus(status, (Boolean) data);
            }

            public void handleStatus(ThorStatus status, Boolean data) {

            }

            @Override
            public void onFailure(ThorException e) {

            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // This overload marks the dialog as showing after super.show; the transaction overload
        // does it before. Both log the "groupTip" exposure.
        super.show(manager, tag);
        isShowing = true;
        WDUT.trackExposure(new org.json.JSONObject(), WDUT.getCurPage(), "groupTip");
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        isShowing = true;
        WDUT.trackExposure(new org.json.JSONObject(), WDUT.getCurPage(), "groupTip");
        // Returns the value of super.show.
        return super.show(transaction, tag);
    }

    public boolean isShown() {
        return isShowing;
    }

    @Override
    public void dismissAllowingStateLoss() {
        isShowing = false;
        super.dismissAllowingStateLoss();
    }

    /**
     * The fragment framework needs this constructor to recreate the dialog; the fields are then
     * restored in onCreate.
     */
    public NoticeDialog() {
    }

    /**
     * The values are kept only in fields and in the saved-instance bundle, not in the fragment
     * arguments.
     */
    public NoticeDialog(long groupId, int type, String content, String url) {
        this.url = url;
        this.content = content;
        this.noticeType = type;
        this.groupId = groupId;
    }
}
