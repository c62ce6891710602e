/*
 * Adds a camera entry to the chat input's extra panel. A click checks the caller's flags and free
 * storage, asks for camera permission, creates a timestamped .jpg in the cache directory and
 * starts the system capture activity, which writes the photo to that file. mBulkType is the
 * request code, and onParseData later wraps the remembered path as one outgoing image message.
 * mCameraFilePath is the only state shared by the two steps, so onParseData gives messages only
 * after requestCamera has run on the same instance.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvolin.lib.im.IMFileProvider;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.FileUtils;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.fenvolin.lib.wdpermission.WDPermission;
import com.fenvolin.lib.wdpermission.vdcommon.VDCommonPDefaultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  聊天输入框中+功能项：拍摄
 */

public class IMCameraBulkItem extends IMBulkItem {

    /**
     * Capture target file; if creating it fails after camera permission is granted, storage
     * permission is requested and creation is tried once more.
     */
    private File mCameraTempFile;
    /**
     * Path handed to the camera and read later by onParseData; it stays null until requestCamera
     * runs, and while it is null onParseData returns view data with no messages.
     */
    private String mCameraFilePath;

    public IMCameraBulkItem() {
        super(103, "拍摄", R.drawable.lib_im_chat_more_item_camera_selector, false);
    }

    @Override
    public void onItemClick(final Fragment fragment, View view, Bundle extraData) {
        // A null bundle or an exec_click of false ends the click with nothing done; exec_click
        // counts as true when the key is absent.
        if (null == extraData) {
            return;
        }

        boolean execClick = extraData.getBoolean("exec_click", true);
        if (!execClick) {
            return;
        }

        // Checked before any permission prompt, so the user gets no permission dialog when storage
        // is short.
        if (StorageUtils.isStorageSpaceInsufficient()) {
            Toast.makeText(fragment.getContext(), "存储空间太小，无法使用照相机功能", Toast.LENGTH_SHORT).show();
            return;
        }

        // chat_type defaults to 0 and is used only to tag the click report.
        int chatType = extraData.getInt("chat_type", 0);
        IMReportManager.getInstance().simpleReportWithType(IMReportManager.getInstance().getClickEventID(), "au2a3g.d4jcml3g.xtfsd4e7b9.0", chatType);

        final WDPermission wdPermission = new WDPermission(fragment);
        wdPermission.request(new VDCommonPDefaultListener() {
            @Override
            public void onPermissionGranted() {
                // The name is the current time in milliseconds, e.g. 1234567 gives 1234567.jpg, so
                // captures get distinct names unless two fall in the same millisecond.
                mCameraTempFile = FileUtils.createFile(StorageUtils.getCacheDirectory(fragment.getContext()), System.currentTimeMillis() + ".jpg");
                // A null file is treated as missing storage access: storage permission is
                // requested and, if the card is mounted, creation is retried once; a second null
                // ends the flow without any message.
                if (null == mCameraTempFile) {
                    //申请存储权限
                    wdPermission.request(new VDCommonPDefaultListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (!StorageUtils.isSdCardMounted()) {
                                Toast.makeText(fragment.getContext(), "存储卡不可用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mCameraTempFile = FileUtils.createFile(StorageUtils.getCacheDirectory(fragment.getContext()), System.currentTimeMillis() + ".jpg");
                            if (null != mCameraTempFile) {
                                requestCamera(fragment, mCameraTempFile);
                            }
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    requestCamera(fragment, mCameraTempFile);
                }
            }
        }, new String[]{Manifest.permission.CAMERA});
    }

    private void requestCamera(Fragment fragment, File file) {
        // Saved before launch so that onParseData can find the photo after the capture activity
        // returns.
        mCameraFilePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureFile = new File(mCameraFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(fragment.getContext(), pictureFile));
        fragment.startActivityForResult(intent, mBulkType);
    }

    private Uri getUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = IMFileProvider.getUriForFile(context, IMUtils.getFileProviderName(context), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        IMBulkViewData viewData = new IMBulkViewData();
        Bundle extraData = new Bundle();
        // The result intent's extras, when present, become the view data bundle; otherwise an
        // empty bundle is kept.
        if (null != intent && null != intent.getExtras()) {
            extraData = intent.getExtras();
        }
        if (TextUtils.isEmpty(mCameraFilePath)) {
            return viewData;
        }

        // Builds a single image message that points at the captured file's local path.
        IMMessage message = IMMessage.createSendMessage(EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
        ImageMsgContent msgContent = new ImageMsgContent();
        msgContent.setLocalImgPath(mCameraFilePath);
        message.mMsgContent = msgContent;
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);

        viewData.messageList = messages;
        viewData.bundle = extraData;

        return viewData;
    }

    @Override
    public boolean isSupport(int chatType, int targetId, int accountId) {
        return true;
    }
}
