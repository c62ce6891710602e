/*
 * Interprets an IM message's detail map as a financial card. Flat string keys become fields of a
 * FinancialBean, and the "detailInfoList" JSON array becomes a list of labelled rows with their
 * colours. getShowType and getMediaType behave as in the ad content. getSummary falls back to the
 * detail title when the base summary is empty. getFinancialData parses the map again on every call
 * and keeps no state.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class FinancialMsgContent extends AbsMsgContent {

	public FinancialMsgContent(String iSummary, Map<String, Object> iDetail) {
		super(iSummary, iDetail);
	}

	public FinancialMsgContent(String iSummary, Map<String, Object> iDetail,
			Map<String, Object> iExtension) {
		super(iSummary, iDetail, iExtension);
	}

	@Override
	public int getShowType() {
	    // A missing or empty "type" gives 0, and a non-numeric value falls back to 10 from
	    // getMediaType.
	    int showType = 0;
	    String strShowTpe = getStrAttributeFromDetail("type");
	    if (!TextUtils.isEmpty(strShowTpe)) {
	        try {
	            showType = Integer.parseInt(strShowTpe);
	        } catch (NumberFormatException e) {
	            //如果解析其他异常，设置为默认形式
	            showType = getMediaType();
	        }
	    }
	    return showType;
	}

	@Override
	public int getMediaType() {
		return 10;
	}

	@Override
	public String getSummary() {
		String summary = super.getSummary();
		// Only an empty base summary is replaced, and the result is whatever the "title" attribute
		// holds.
		if (TextUtils.isEmpty(summary)) {
			summary = getStrAttributeFromDetail("title");
		}
		return summary;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to a content object. It holds the
	 * card fields read by getFinancialData.
	 */
	public class FinancialBean {
	    public String title;
		public String titleExtend;
	    public String subTitle;
		public int type;
		public String subTitleColour;
		public String jumpText;
		public String jumpUrl;
		public String jumpTextColour;
		public String bannerImage;
		public String bannerUrl;
	    public List<FinancialContent> detailInfoList;
	}

	/**
	 * One labelled row of the card, where each text has its own colour string.
	 */
	public class FinancialContent {
		public String title;
		public String titleColour;
		public String content;
		public String contentColour;
	}

	public FinancialBean getFinancialData() {
		FinancialBean bean = new FinancialBean();
	    try {
	    	bean.title = getStrAttributeFromDetail("title");
			bean.titleExtend = getStrAttributeFromDetail("titleExtend");
	    	bean.subTitle = getStrAttributeFromDetail("subTitle");
			bean.subTitleColour = getStrAttributeFromDetail("subTitleColour");
			bean.jumpText = getStrAttributeFromDetail("jumpText");
			bean.jumpUrl = getStrAttributeFromDetail("jumpUrl");
			bean.jumpTextColour = getStrAttributeFromDetail("jumpTextColour");
			bean.bannerImage = getStrAttributeFromDetail("bannerImage");
			bean.bannerUrl = getStrAttributeFromDetail("bannerUrl");

		    // An empty or malformed detailInfoList, or an element that is not an object, throws
		    // into the catch. The whole method then returns null, discarding the fields already
		    // read.
		    String itemList = getStrAttributeFromDetail("detailInfoList");
		    JSONArray jsonArray = new JSONArray(itemList);
			bean.detailInfoList = new ArrayList<>();
			// Keeps the array order, with one FinancialContent per element. optString turns
			// missing keys into empty strings.
			for (int i=0; i<jsonArray.length(); i++) {
				FinancialContent content = new FinancialContent();
				content.title = jsonArray.optJSONObject(i).optString("title");
				content.content = jsonArray.optJSONObject(i).optString("content");
				content.titleColour = jsonArray.optJSONObject(i).optString("titleColour");
				content.contentColour = jsonArray.optJSONObject(i).optString("contentColour");
				bean.detailInfoList.add(content);
			}
	    } catch (Exception e) {
	    	return null;
	    }
	    return bean;
	}
}
