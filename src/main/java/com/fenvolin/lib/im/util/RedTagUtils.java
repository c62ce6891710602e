/*
 * Tracks whether each chat-page red dot should still show, using boolean flags in the preference
 * store from IMUtils.getPreferenceEntry(). Each dot has a pair of methods: an isShow method that
 * reads its flag, defaulting to true when the flag was never written, and a clicked method that,
 * if the dot is showing, writes false and hides the given view. A dot cleared this way stays
 * hidden on later reads. The quick-message and recommended-product checks return false outright,
 * so their clicked methods never write a flag or hide a view.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;
import android.view.View;

public class RedTagUtils {
	private static final String SHOW_MORE = "show_more_v2";				//聊天页更多小红点
	public static final String SHOW_MORE_TAG_WITH_BOTTOM = "show_more_tag_with_bottom";   //是否显示底部更多的小红点
	
	private static final String SHOW_EMOJI_BOTTOM_MSG = "show_emoji_bottom";		//聊天页表情新小红点
	private static final String SHOW_QUICK_MSG = "show_quick_msg";
	private static final String SHOW_RECOMEND_PROD = "show_recommend_prod";
	private static final String SHOW_COUPON_MSG = "show_coupon_prod";
	private static final String SHOW_FACE_GROUP_MSG = "show_face_group";
	
	public static boolean isShowMore(Context context){
        return IMUtils.getPreferenceEntry().getBoolean(SHOW_MORE, true);
	}
	
	/**
	 * The flag is cleared only when SHOW_MORE_TAG_WITH_BOTTOM has been set to true; while it is
	 * unset (read as false) a click leaves both the view and the SHOW_MORE flag as they are.
	 */
	public static void clickedMore(Context context, View moreView){
		boolean hasBottomMore = IMUtils.getPreferenceEntry().getBoolean(SHOW_MORE_TAG_WITH_BOTTOM, false);
		if(isShowMore(context) && hasBottomMore){
			IMUtils.getPreferenceEntry().putBoolean(SHOW_MORE, false);
			moreView.setVisibility(View.GONE);
		}
	}
	
	public static boolean isShowEmoji(Context context){
        return IMUtils.getPreferenceEntry().getBoolean(SHOW_EMOJI_BOTTOM_MSG, true);
	}
	
	public static void clickedEmoji(Context context, View emojiView){
		if(isShowEmoji(context)){
			IMUtils.getPreferenceEntry().putBoolean(SHOW_EMOJI_BOTTOM_MSG, false);
			emojiView.setVisibility(View.GONE);
		}
	}
	
	public static boolean isShowQuickMsg(Context context){
        return false;
	}
	
	public static void clickedQuickMsg(Context context, View quickMsgView){
		if(isShowQuickMsg(context)){
			IMUtils.getPreferenceEntry().putBoolean(SHOW_QUICK_MSG, false);
			quickMsgView.setVisibility(View.GONE);
		}
	}
	
	public static boolean isShowRecomendProd(Context context){
        return false;
	}
	
	public static void clickedRecomendProd(Context context, View recomendProdView){
		if(isShowRecomendProd(context)){
			IMUtils.getPreferenceEntry().putBoolean(SHOW_RECOMEND_PROD, false);
			recomendProdView.setVisibility(View.GONE);
		}
	}
	
	public static boolean isShowCoupon(Context context) {
		return IMUtils.getPreferenceEntry().getBoolean(SHOW_COUPON_MSG, true);
	}

	public static void clickedCoupon(Context context, View couponView) {
		if (isShowCoupon(context)) {
			IMUtils.getPreferenceEntry().putBoolean(SHOW_COUPON_MSG, false);
			couponView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The suffix is appended straight to the key, so each face group has its own flag, e.g. suffix
	 * "12" reads the key "show_face_group12"; a null suffix is concatenated as the text "null".
	 */
	public static boolean isShowFaceGroupRed(Context context, String suffix){
		return IMUtils.getPreferenceEntry().getBoolean(SHOW_FACE_GROUP_MSG + suffix, true);
	}

	public static void clickedFaceGroupRed(Context context, String suffix, View faceRedView) {
		if (isShowFaceGroupRed(context, suffix)) {
			IMUtils.getPreferenceEntry().putBoolean(SHOW_FACE_GROUP_MSG + suffix, false);
			faceRedView.setVisibility(View.GONE);
		}
	}
}
