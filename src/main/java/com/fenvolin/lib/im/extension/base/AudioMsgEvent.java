/*
 * Handles clicks and long-press menu actions on audio messages, driving the foreground
 * AutoPlayManager. A click plays the tapped message. The long-press menu toggles between speaker
 * and earpiece mode, and for some received messages it offers continuous play. The first time
 * continuous play is used, an explanation dialog appears, and confirming it records a preference
 * so the dialog is skipped afterwards. Every playback path first needs write-external-storage
 * permission and returns early when that is not yet granted.
 */
package com.fenvolin.lib.im.extension.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.audio.AutoPlayManager;
import com.fenvolin.lib.im.extension.MsgEventProxy;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.topsnackbar.TopSnackBar;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

/**
 * 音频消息事件扩展：播放/点击语音
 *
 */
public class AudioMsgEvent extends MsgEventProxy {

    /**
     * Preference key set once the continuous-play dialog has been confirmed with permission
     * granted.
     */
    private static final String ALREADY_USED_FORCE_AUTO_PLAY = "already_used_force_auto_play";
    private static final int ID_TO_NORMAL_MODE = 1;
    private static final int ID_TO_COMMUNTION_MODE = 2;
    private static final int ID_AUTO_PLAY = 3;
    /**
     * Set by AudioMsgItemViewProxy during binding and handed to every onViewClick call, so the
     * bound row can refresh its play state.
     */
    private AutoPlayManager.AutoPlayStatusChangeListener autoPlayStatusChangeListener;

    public AudioMsgEvent() {
        super();
    }

    @Override
    public void click(Context context, Bundle args) {
        // The message arrives serialized in the bundle under "key_message"; content that is not
        // audio is ignored.
        IMMessage message = (IMMessage) args.getSerializable("key_message");
        if (message.mMsgContent instanceof AudioMsgContent) {
            AudioMsgContent audioMsgContent = (AudioMsgContent) message.mMsgContent;
            // The earpiece notice appears only when the tapped message is not already playing,
            // that is, when the click will start playback rather than stop it.
            if (AutoPlayManager.isInCommunicationMode() && audioMsgContent.mMsgPlayStatus != AutoPlayManager.STATUS_PLAYING) {//听筒播放模式
                //语音点击操作提示
                showNotice(true);
            }

            AutoPlayManager autoPlay = AutoPlayManager.getForegroundInstance();
            if (autoPlay == null) {
                return;
            }

            // Uses the mContext field, not the context argument. When permission is missing, a
            // request is started and this click is dropped, so the user must tap again after
            // granting.
            if (!checkPermission(mContext)) {
                return;
            }

            // false starts playback of this message alone; the menu path passes true for
            // continuous play.
            autoPlay.onViewClick(message, autoPlayStatusChangeListener, false);
        }
    }

    public void setPlayStatusChangeListener(AutoPlayManager.AutoPlayStatusChangeListener autoPlayStatusChangeListener) {
        this.autoPlayStatusChangeListener = autoPlayStatusChangeListener;
    }

    @Override
    public void setupLongItem() {
        try {
            // Only the mode that is not current is offered, so exactly one of the two mode items
            // appears.
            if (AutoPlayManager.isInCommunicationMode()) {
                addItem(ID_TO_NORMAL_MODE, "扬声器播放");
            } else {
                addItem(ID_TO_COMMUNTION_MODE, "听筒播放");
            }
            // Continuous play is offered only for messages whose direction is 2 (the value that
            // selects the received layout in AudioMsgItemViewProxy) and whose chat type is 1.
            if (mMessage != null && mMessage.mMsgDirect == 2 && mMessage.mChatType == 1) {
                addItem(ID_AUTO_PLAY, "连续播放");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.setupLongItem();
    }

    @Override
    public void onItemClick(int itemId) {
        // Every menu action needs the foreground player, so without one the item does nothing.
        if (AutoPlayManager.getForegroundInstance() == null) {
            return;
        }

        if (itemId == ID_TO_NORMAL_MODE) {
            // The mode flag changes first, then the notice for the new mode is shown and the
            // current player is released.
            AutoPlayManager.setCommunicationMode(false);
            showNotice(false);
            AutoPlayManager.getForegroundInstance().release();
            return;
        }

        if (itemId == ID_TO_COMMUNTION_MODE) {
            AutoPlayManager.setCommunicationMode(true);
            showNotice(true);
            AutoPlayManager.getForegroundInstance().release();
            return;
        }

        if (itemId == ID_AUTO_PLAY) {
            AutoPlayManager.getForegroundInstance().release();

            // The first use goes through the dialog. Because the preference is set only after a
            // confirmed, permitted start, denying permission makes the dialog show again next
            // time.
            if (!isUsedForceAutoPlay()) {
                showAutoPlayDailog(mContext);
            } else {
                if (!checkPermission(mContext)) {
                    return;
                }

                // true asks the player to keep playing from this message onward.
                AutoPlayManager.getForegroundInstance().onViewClick(mMessage, autoPlayStatusChangeListener, true);
                if (AutoPlayManager.isInCommunicationMode()) {
                    showNotice(true);
                }
            }
        }
    }

    private void showAutoPlayDailog(final Context context) {
        // Only a positive button is shown, and the dialog is dismissed whether or not permission
        // was granted.
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setMessage("语音消息会从本条开始连续播放，点击正在播放的语音，则会终止。");
        dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (checkPermission(context)) {
                    AutoPlayManager.getForegroundInstance().onViewClick(mMessage, autoPlayStatusChangeListener, true);
                    if (AutoPlayManager.isInCommunicationMode()) {
                        showNotice(true);
                    }
                    alreadyUsedForceAutoPlay();
                }

                dialog.dismiss();
            }
        });
        dialog.hideNegativeButton();
        dialog.show();
    }

    /**
     * Returns true only for a FragmentActivity that already holds the permission; any other
     * context returns false without asking. When permission is missing, the request runs
     * asynchronously and, on grant, resets AutoPlayManager's initialisation, while this call still
     * returns false.
     */
    private boolean checkPermission(Context context) {
        boolean result = false;

        if (context instanceof FragmentActivity) {
            WDPermission wdPermission = new WDPermission((FragmentActivity) context);
            if (wdPermission.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                result = true;
            } else {
                //权限未获取则请求获取
                wdPermission.request(
                        new VDCommonPDefaultListener() {
                            public void onPermissionGranted() {
                                AutoPlayManager.resetInit();
                            }
                        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
            }
        }

        return result;
    }

    private void alreadyUsedForceAutoPlay() {
        // Persisted through IMUtils' preference store, so the flag survives across screens that
        // use the same store.
        IMUtils.getPreferenceEntry().putBoolean(ALREADY_USED_FORCE_AUTO_PLAY, true);
    }

    private boolean isUsedForceAutoPlay() {
        return IMUtils.getPreferenceEntry().getBoolean(ALREADY_USED_FORCE_AUTO_PLAY, false);
    }

    private void showNotice(boolean communicationMode) {
        // The notice needs an Activity in order to find an anchor view.
        if (!(mContext instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) mContext;
        // Tries the activity layout container first, then the fragment container; with neither
        // present, no notice is shown.
        View content = activity.findViewById(R.id.im_base_content);
        if (content == null) {
            content = activity.findViewById(R.id.im_base_fragment_content);
        }
        if (content == null) {
            return;
        }

        final Drawable drawable;
        String title = "";
        if (communicationMode) {
            drawable = activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_receiver);
            title = "当前为听筒播放模式";
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_speaker);
            title = "当前为扬声器播放模式";
        }

        try {
            // Any failure while building or showing the snackbar is swallowed, so a notice problem
            // never interrupts the click or menu action that triggered it.
            final TopSnackBar topSnackBar = TopSnackBar.make(content, title, 0)
                    .setActionTextColor(activity.getResources().getColor(R.color.im_white))
                    .setBackGroundColor(Color.parseColor("#AA000000"));
            TextView message = topSnackBar.getMessageView();
            message.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            message.setCompoundDrawablePadding((int) activity.getResources().getDimension(R.dimen.im_audio_notify_icon_padding));
            // The action has empty text and a close icon drawn on its end side; tapping it
            // dismisses the bar.
            topSnackBar.getActionView().setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.lib_im_audio_notify_close), null);
            topSnackBar.setAction("", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topSnackBar.dismiss();
                }
            });
            topSnackBar.show();
        } catch (Exception e) {

        }
    }
}
