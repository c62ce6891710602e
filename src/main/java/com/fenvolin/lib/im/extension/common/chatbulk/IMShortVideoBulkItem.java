/*
 * Adds a video entry with two sources. A click shows a configured tip toast or opens a bottom
 * dialog. Choosing local video first checks the shop's open status over the network, and only
 * status 1 opens the local picker; choosing the material library opens its picker directly. The
 * picker answers through a ChooseResultListener rather than an activity result, so the remembered
 * openType decides whether the returned JSON is parsed as one local video or as a list of library
 * videos, and the outcome is pushed with notifyData. mContext, set on every click, serves all
 * later dialogs, toasts and the picker, which casts it to Activity.
 */
package com.fenvolin.lib.im.extension.common.chatbulk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvolin.lib.im.IMChatConfig;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.extension.IMBulkItem;
import com.fenvolin.lib.im.extension.base.ShortVideoMsgContent;
import com.fenvolin.lib.im.request.CommonRequestManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean;
import com.fenvolin.lib.im.ui.bottom.IMBulkViewData;
import com.fenvolin.lib.im.ui.costomview.CustomDialog;
import com.fenvolin.lib.im.ui.costomview.bottomdialog.IMCommonBottomDialog;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.others.SystemUtils;
import com.fenvolin.lib.im.util.others.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送视频功能
 * 添加视频功能选项
 */
public class IMShortVideoBulkItem extends IMBulkItem {

    /**
     * Set from the fragment on each click; it must be an Activity context because openVideoSelect
     * casts it.
     */
    private Context mContext;
    /**
     * Written by openVideoSelect and read when the picker answers, so it must not change between
     * opening the picker and its result.
     */
    private int openType = 0; //0：选择本地视频入口，1：选择短视频素材库入口

    public IMShortVideoBulkItem() {
        super(111, "视频", R.drawable.lib_im_chat_more_item_short_video_selector, false);
    }

    @Override
    public void onItemClick(final Fragment fragment, View view, Bundle extraData) {
        mContext = fragment.getContext();
        // When showTips is set, only the tip text appears and no dialog opens.
        if (showTips) {
            ToastUtils2.showToast(mContext, tipsContent);
        } else {
            showDialog(fragment.getChildFragmentManager());
        }
    }

    private void showDialog(FragmentManager manager) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.lib_im_video_select_dialog, null);
        final IMCommonBottomDialog dialog = new IMCommonBottomDialog(contentView);
        // Each option closes the dialog before acting; local video goes through the shop-status
        // check, while the library option (openType 1) skips it.
        contentView.findViewById(R.id.imIdLocalVideoLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkShopStatus();
            }
        });
        contentView.findViewById(R.id.imIdVideoMaterialLibraryTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openVideoSelect(1);
            }
        });
        dialog.show(manager);
    }

    /**
     * 封装本地视频消息
     */
    private IMBulkViewData assembleLocalVideoMsg(String typeJson) throws JSONException {
        // Expects the keys videoPath, thumbPath and duration; a missing key throws JSONException,
        // which onResult catches before passing null to notifyData.
        if (TextUtils.isEmpty(typeJson)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(typeJson);

        List<IMMessage> msgList = new ArrayList<>();

        String videoPath = jsonObject.getString("videoPath");
        String imgPath = jsonObject.getString("thumbPath");
        String duration = jsonObject.getString("duration");

        // Always exactly one message here, while the library path can produce several.
        IMMessage message = IMMessage.createSendMessage(12);
        ShortVideoMsgContent msgContent = new ShortVideoMsgContent();
        msgContent.setLocalVideo(duration, videoPath, imgPath);
        message.mMsgContent = msgContent;
        msgList.add(message);

        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = msgList;

        return viewData;
    }

    /**
     * 封装从短视频素材库选择的视频消息
     */
    private IMBulkViewData assembleLibraryVideoMsg(String typeJson) throws JSONException {
        if (TextUtils.isEmpty(typeJson)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(typeJson);

        // optJSONArray gives null for a missing or non-array datas, which returns null just like
        // an empty array.
        JSONArray array = jsonObject.optJSONArray("datas");

        if (array == null || array.length() == 0) {
            return null;
        }

        List<IMMessage> list = new ArrayList<>();

        // Every entry needs vid, cover_url and duration; one bad entry throws and drops the whole
        // batch, e.g. three entries with the second lacking vid send nothing.
        for (int i = 0; i < array.length(); i++) {
            JSONObject videoJson = array.getJSONObject(i);
            String vid = videoJson.getString("vid");
            String imgUrl = videoJson.getString("cover_url");
            String duration = videoJson.getString("duration");

            //封装短视频素材库视频IMMessage
            IMMessage message = IMMessage.createSendMessage(12);
            ShortVideoMsgContent msgContent = new ShortVideoMsgContent();
            // Library videos carry a remote id and a cover URL instead of local paths; the last
            // argument is left null.
            msgContent.setDetail(vid, duration, imgUrl, null);
            message.mMsgContent = msgContent;

            list.add(message);
        }

        IMBulkViewData viewData = new IMBulkViewData();
        viewData.messageList = list;

        return viewData;
    }

    /**
     * 检查是否已开通商城版
     */
    private void checkShopStatus() {
        // The status request is asynchronous; both outcomes are posted to the UI thread before
        // showing dialogs or toasts.
        CommonRequestManager.INSTANCE.checkShopStatus(new NetworkCallbackFactory.AbsCommonCallback<MallShopBean>() {

            @Override
            public void onSuccess(final MallShopBean mallShopBean) {
                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // mallShopBean must not be null here, since its openStatus is read
                        // directly.
                        checkShopStatusResult(mallShopBean.openStatus);
                    }
                });
            }

            @Override
            public void onError(int i, final String s) {

                SystemUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        //网络错误
                        if (TextUtils.isEmpty(s)) {
                            ToastUtils2.showToast(mContext, "网络存在问题，请稍后再试");
                        } else {
                            ToastUtils2.showToast(mContext, s);
                        }
                    }
                });
            }
        });
    }

    private void checkShopStatusResult(int openStatus) {
        // 1 opens the local picker; 0 means not yet opened and any other value counts as expired,
        // and that choice sets the dialog's message and positive button text.
        if (openStatus == 1) {
            //已开通商城版
            openVideoSelect(0);
        } else { //提示未开通或已过期
            CustomDialog aPersonalDialog = new CustomDialog(mContext);
            aPersonalDialog.setMessage(openStatus == 0 ? "开通商城版后，可直接从手机中实时发送视频。" : "您的商城版已过期，续费后可正常使用该功能。");
            aPersonalDialog.setPositiveButton(openStatus == 0 ? "立即使用" : "去续费", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The positive button opens a fixed mall page through the chat's URL handler.
                    IMUtils.processUrlInMsg(mContext, "https://mall.example/h5/micromall/#/index?wfr=imbdsp_app&leadSign=3703028717");
                }
            });
            aPersonalDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            aPersonalDialog.show();
        }
    }

    private void openVideoSelect(int openType) {
        // Stored before the picker opens so that onResult can choose the parser.
        this.openType = openType;

        // With no chooser configured nothing opens, though openType has already been updated.
        if (IMChatConfig.getChooseMediaListener() != null) {
            Bundle extraData = new Bundle();
            // Choose type 1 is the local video page and 3 the material library; both use the value
            // 111 under key_choose_code and a limit of one.
            if (openType == 0) { //去打开本地视频页面
                extraData.putInt("key_choose_type", 1);
            } else { //去打开短视频素材库页面
                extraData.putInt("key_choose_type", 3);
            }
            extraData.putInt("key_choose_code", 111);
            extraData.putInt("key_choose_max_count", 1);
            IMChatConfig.getChooseMediaListener().openChooser((Activity)mContext, extraData, new IMChatConfig.ChooseResultListener() {

                @Override
                public void onResult(String typeJson) {

                    IMBulkViewData messageData = null;
                    try {
                        // An openType other than 0 or 1 leaves messageData null.
                        if (IMShortVideoBulkItem.this.openType == 0) {
                            messageData = assembleLocalVideoMsg(typeJson);
                        } else if (IMShortVideoBulkItem.this.openType == 1) {
                            messageData = assembleLibraryVideoMsg(typeJson);
                        }
                    }catch (JSONException e) {

                    }

                    // notifyData runs even when parsing threw or returned null, so the receiver
                    // gets null in those cases.
                    notifyData(messageData);
                }

                @Override
                public void onResult(List<String> list) {

                }
            });
        }
    }

    @Override
    public IMBulkViewData onParseData(Intent intent) {
        // Returns null because results arrive through the listener in openVideoSelect, not through
        // an activity result.
        return null;
    }
}
