/*
 * Chat-menu item that lets the user pick up to nine images and turns them into outgoing image
 * messages. onItemClick configures the shared ImagePicker and starts its grid screen for a result
 * with request code 100. onParseData reads the chosen items from the returned Intent and
 * normalises their paths. sendImageMessage then wraps each path in an unsent image message,
 * collected in an IMBulkViewData.
 */
package com.jalnelix.android.wdb.im.extent;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ImageMsgContent;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.others.StorageUtils;
import com.fenvolin.lib.im.wire.msg.EConstMsgMediaTypes;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.imagechooser.imageChooser.ImagePicker;
import com.jalnelix.imagechooser.imageChooser.bean.ImageItem;
import com.jalnelix.imagechooser.imageChooser.loader.PreviewImageLoader;
import com.jalnelix.imagechooser.imageChooser.loader.WdImageLoader;
import com.jalnelix.imagechooser.imageChooser.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

public class IMImageBulkItem2 extends IMBulkItem{

    private static final int MAX_IMAGE_COUNT = 9;

    public IMImageBulkItem2(){
        // 100 is both the item id given to the base class and the request code used in
        // startActivityForResult.
        super(100, "照片", R.drawable.lib_im_chat_image_selector, false);
    }

    @Override
    public void onItemClick(Fragment fragment, View view, Bundle chatArgBundle) {
        if (chatArgBundle != null) {
            // A missing exec_click key counts as true, so only an explicit false suppresses the
            // click. A null bundle also does nothing.
            boolean isExecClick = chatArgBundle.getBoolean("exec_click", true);
            if (isExecClick) {
                if(StorageUtils.isSdcardReady()) {
                    // ImagePicker is a shared instance. Each option is set again on every click,
                    // so settings left by another caller are overwritten before the grid opens.
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.setImageLoader(new WdImageLoader());
                    imagePicker.setPreViewImageLoader(new PreviewImageLoader());
                    imagePicker.setMultiMode(true);
                    imagePicker.setShowCamera(true);
                    imagePicker.setResumeState(false);
                    imagePicker.setCrop(false);
                    // Multi-select is limited to nine images, with no cropping and a camera entry
                    // in the grid.
                    imagePicker.setSelectLimit(9);
                    IMReportManager.getInstance().simpleReport(IMReportManager.getInstance().getClickEventID(),"au2a3g.d4jcml3g.8agyom9529.0");
                    Intent intent = new Intent(fragment.getContext(), ImageGridActivity.class);
                    fragment.startActivityForResult(intent,100);
                }else{
                    Toast.makeText(fragment.getContext(), "外部存储不可用", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent data) {
        IMBulkViewData imBulkViewData = null;
        if (data != null) {
            // The picker returns its selection as a serializable ArrayList of ImageItem under
            // extra_result_items.
            List<ImageItem> result = (ArrayList<ImageItem>)data.getSerializableExtra("extra_result_items");
            if (result != null && !result.isEmpty()) {
                List<String> imgPaths = new ArrayList<String>(result.size());
                for (int i = 0; i < result.size(); i++) {
                    ImageItem imageItem = result.get(i);
                    // Items with null or empty paths are dropped, so the message list can be
                    // shorter than the selection.
                    if (!TextUtils.isEmpty(imageItem.path)) {
                        if(imageItem.path.contains("file:")){
                            imgPaths.add(imageItem.path.substring(imageItem.path.indexOf(":")+1,imageItem.path.length()));
                        }else{
                            imgPaths.add(imageItem.path);
                        }
                    }
                }
                // Null is returned when there is no Intent, no selection, or no usable path.
                imBulkViewData = sendImageMessage(imgPaths);
            }
        }
        return imBulkViewData;
    }

    @Override
    public boolean isSupport(int chatType, int groupType, int groupIdentity) {
        // Offered in every chat, whatever the chat type, group type or group identity.
        return true;
    }

    private IMBulkViewData sendImageMessage(List<String> imgs) {

        IMBulkViewData imBulkViewData = null;
        if (imgs != null && !imgs.isEmpty() ) {
            List<IMMessage> messageList = new ArrayList<IMMessage>();
            for (int i = 0; i < imgs.size(); i++) {
                // One message per path, in selection order; each carries only its local path in an
                // ImageMsgContent.
                IMMessage message = IMMessage.createSendMessage(
                        EConstMsgMediaTypes.MSG_MEDIA_TYPE_IMG.getValue());
                ImageMsgContent imgContent = new ImageMsgContent();
                imgContent.setLocalImgPath(imgs.get(i));
                message.mMsgContent = imgContent;
                messageList.add(message);
            }
            imBulkViewData = new IMBulkViewData();
            imBulkViewData.messageList = messageList;
        }
        return imBulkViewData;
    }


}
