/*
 * Shows a pinned group notice as a one-line title added to the chat's content view, and shows the
 * notice text in a NoticeDialog. The constructor runs applyNotice once, which creates the dialog
 * and marks the view as set up. refreshNotice then updates or removes the title and dialog for
 * later bundles, and restoreTip reopens the dialog while the title is visible. Automatic display
 * happens once for each notice text: the last shown text is stored under the group id, and that
 * stored text is cleared when the user has left the group.
 */
package com.jalnelix.android.wdb.im.ui.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.ui.IMActivity;
import com.fenvolin.qualator.buyer.util.FileUtil;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.wdb.im.R;

public class GroupNoticeTopView {

    /**
     * Both defaults hold the same text. Every title built from them colors its first 5 characters,
     * the bracketed label, with the standard color.
     */
    public String defaultTitleText = "[群公告] 点击查看群公告";
    public String defaultTipText = "[群公告] 点击查看群公告";

    private TextView titleView;

    /**
     * 0：未设置 1：显示文字
     */
    private int titleState = 0;
    /**
     * Set only when applyNotice gets past all its early returns; restoreTip does nothing while it
     * is false.
     */
    private boolean isSetUp = false;
    private boolean isTitleShown = false;
    /**
     * Notice text from the latest bundle; showNoticeDialog compares it with the stored text to
     * decide whether to show the dialog.
     */
    String notifyText;
    long participantId;
    private IMActivity activity;
    private ViewGroup container;
    /**
     * Created only in applyNotice. refreshNotice updates its content but never creates it.
     */
    private NoticeDialog noticeDialog;

    /**
     * The title is placed in contentView; the container argument is not stored.
     */
    public GroupNoticeTopView(IMActivity activity, ViewGroup contentView, ViewGroup container, Bundle bundle) {
        this.activity = activity;
        this.container = contentView;
        applyNotice(bundle);
    }

    public void applyNotice(Bundle bundle) {
        // 群公告内容
        final String content = bundle.getString("key_chatac_group_notify");
        notifyText = content;
        participantId = bundle.getLong("key_participant_id");
        // 0或其他：取消置顶 1：置顶
        int groupNotifyPin = bundle.getInt("key_chatac_group_notify_top");
        String groupExtensionJson = bundle.getString("key_chatac_group_extension");
        int groupType = bundle.getInt("key_chatac_grouptype");
        String groupAnncLink = "";
        // The contact is looked up as a group (second argument 1). If the user has left the group,
        // the stored text is cleared so the next pinned notice is shown again.
        IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(participantId, 1);

        if (contact.isExitGroup()) {
            FileUtil.saveString(activity, participantId + "", "");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Only type 11 reads groupAnncLink from the extension JSON, and a missing extension ends
        // setup early. Other types pass an empty link to the dialog.
        if (11 == groupType) {
            if (TextUtils.isEmpty(groupExtensionJson)) {
                return;
            }
            JSONObject groupExtensionJsonObj = JSON.parseObject(groupExtensionJson);
            groupExtensionJsonObj.getString("ringId");
            groupAnncLink = groupExtensionJsonObj.getString("groupAnncLink");
            LogUtil.getLogger().d("KEY_CHATACT_EXTRA_GROUP_EXTENSION--GroupChatTopConfig-" + groupExtensionJson);
        }

        noticeDialog = new NoticeDialog(participantId, groupType, content, groupAnncLink);
        // The title is added only when the pin value is 1. Any other value, including the 0
        // returned for a missing key, dismisses a showing dialog and leaves no title.
        if (1 == groupNotifyPin) {
            String title = defaultTitleText;
            // 该公告内容未弹出过，则自动弹窗
            showNoticeDialog(false);

            SpannableString titleString = new SpannableString(title);
            titleString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.wdb_im_standar_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleView = new TextView(activity);
            titleView.setId(R.id.wdb_im_title_view);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(titleString);
            titleView.setTextColor(activity.getResources().getColor(R.color.im_chat_top_tip));
            titleView.setTextSize(12);
            titleView.setCompoundDrawablePadding(8);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The horizontal-center rule has effect only when contentView is a RelativeLayout.
            container.addView(titleView, params);
            isTitleShown = true;
            titleState = 1;
        } else {
            if (noticeDialog != null && noticeDialog.getDialog() != null && noticeDialog.getDialog().isShowing())
                noticeDialog.dismiss();
            isTitleShown = false;
            titleState = 0;
        }
        isSetUp = true;
    }

    /**
     * Uses the same reads and early returns as applyNotice, but reuses the existing dialog and
     * title. When pinned it updates them or adds the title; when not pinned it removes the title.
     * It never sets isSetUp.
     */
    public void refreshNotice(Bundle bundle) {
        // 群公告内容
        String content = bundle.getString("key_chatac_group_notify");
        notifyText = content;
        // 0或其他：取消置顶 1：置顶
        int groupNotifyPin = bundle.getInt("key_chatac_group_notify_top");
        String groupExtensionJson = bundle.getString("key_chatac_group_extension");
        int groupType = bundle.getInt("key_chatac_grouptype");
        String groupAnncLink = "";
        participantId = bundle.getLong("key_participant_id");
        IMChatGroupInfo contact = (IMChatGroupInfo) IMContactManager.getContact(participantId, 1);

        if (contact.isExitGroup()) {
            FileUtil.saveString(activity, participantId + "", "");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (11 == groupType) {
            if (TextUtils.isEmpty(groupExtensionJson)) {
                return;
            }
            JSONObject groupExtensionJsonObj = JSON.parseObject(groupExtensionJson);
            groupExtensionJsonObj.getString("ringId");
            groupAnncLink = groupExtensionJsonObj.getString("groupAnncLink");
            LogUtil.getLogger().d("KEY_CHATACT_EXTRA_GROUP_EXTENSION--GroupChatTopConfig-" + groupExtensionJson);
        }

        if (1 == groupNotifyPin) {
            String title = defaultTitleText;
            // Shows the dialog automatically only when it is not already showing and the text
            // differs from the stored text.
            if (noticeDialog != null && !noticeDialog.isShown()) {
                showNoticeDialog(false);
            }
            if (noticeDialog != null) {
                noticeDialog.updateContent(content, groupAnncLink);
            }
            SpannableString titleString = new SpannableString(title);
            titleString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.wdb_im_standar_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (titleView == null) {
                titleView = new TextView(activity);
                titleView.setId(R.id.wdb_im_title_view);
                titleView.setMaxLines(1);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setText(titleString);
                titleView.setTextColor(activity.getResources().getColor(R.color.im_chat_top_tip));
                titleView.setTextSize(12);
                titleView.setCompoundDrawablePadding(8);
                final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                container.addView(titleView, params);
            } else {
                titleView.setText(titleString);
            }
            titleState = 1;
            isTitleShown = true;
        } else {
            container.removeView(titleView);
            titleView = null;
            if (noticeDialog != null && noticeDialog.getDialog() != null && noticeDialog.getDialog().isShowing())
                noticeDialog.dismiss();
            titleState = 0;
            isTitleShown = false;
        }
    }

    public void restoreTip() {
        // Requires a live activity (release sets it to null), a visible title and completed setup.
        // It then resets the title and opens the dialog even for a text already shown.
        if (activity != null && !activity.isFinishing() && isTitleShown && isSetUp) {
            setTitleText(defaultTitleText);
            setTitleState(1);
        }
    }

    /**
     * Without force, it returns when notifyText equals the text stored under the group id;
     * otherwise it stores the new text first and then shows. For example, stored "A" with notice
     * "A" shows nothing, while notice "B" stores "B" and shows.
     */
    private void showNoticeDialog(boolean forceShow) {
        if (!forceShow) {
            final String compareValue = FileUtil.loadString(activity, participantId + "");
            if (compareValue.equals(notifyText)) {
                return;
            }
            FileUtil.saveString(activity, participantId + "", notifyText);
        }
        final String tag = "NoticeDialog";
        noticeDialog.show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Only drops the activity, so restoreTip does nothing afterwards; the title and dialog are
     * left as they are.
     */
    public void release() {
        activity = null;
    }

    private void setTitleText(String title) {
        SpannableString titleString = new SpannableString(title);
        titleString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.wdb_im_standar_color)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleString);
    }

    /**
     * State 0 dismisses a showing dialog. Any other state opens the dialog with force when it is
     * not already shown.
     */
    private void setTitleState(int state) {
        titleState = state;
        switch (state) {
            case 0:
                if (noticeDialog != null && noticeDialog.getDialog() != null && noticeDialog.getDialog().isShowing())
                    noticeDialog.dismiss();
                break;
            default:
                if (!noticeDialog.isShown()) {
                    showNoticeDialog(true);
                }
                break;
        }
    }
}
