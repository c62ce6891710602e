/*
 * Interprets an IM message's detail map as an ad message. The "type" string picks a show type. The
 * "itemList" JSON array is split so that its first element becomes the main ad and the remaining
 * elements form the secondary list. The view proxy calls getMainADS and getADSList on each bind,
 * and getSummary depends on getShowType, so all of them read the same detail keys. Each call
 * parses the map again, and no parsed state is kept.
 */
package com.fenvolin.lib.im.extension.buyer.ads;

import android.text.TextUtils;

import com.fenvolin.lib.im.extension.AbsMsgContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ADSMsgContent extends AbsMsgContent {

	public ADSMsgContent(String iSummary, Map<String, Object> iDetail) {
		super(iSummary, iDetail);
	}

	public ADSMsgContent(String iSummary, Map<String, Object> iDetail,
			Map<String, Object> iExtension) {
		super(iSummary, iDetail, iExtension);
	}

	@Override
	public int getShowType() {
	    // A missing or empty "type" leaves 0. A non-numeric value falls back to getMediaType(),
	    // which is 10, so "7" gives 7 and "abc" gives 10.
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
		// Only show type 1 replaces the base summary with the main ad title, or with "" when
		// itemList is absent or cannot be parsed. The final check also turns a null result into
		// "".
		if (getShowType() == 1) {
			if (getMainADS() != null) {
				summary = getMainADS().title;
			} else {
				summary = "";
			}
		}
		if (TextUtils.isEmpty(summary)) {
			summary = "";
		}
		return summary;
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing content object, as in
	 * content.new ADSMsgBean().
	 */
	public class ADSMsgBean {
	    public String title;
	    public String imageUrl;
	    public String jumpUrl;
	}

	public ADSMsgBean getMainADS() {
	    ADSMsgBean bean = null;
	    try {
		    String itemList = getStrAttributeFromDetail("itemList");
		    if (TextUtils.isEmpty(itemList)) {
		        return null;
		    }
		    JSONArray jsonArray = new JSONArray(itemList);
		    // An empty array yields null, the same as a missing itemList. A first element that is
		    // not an object throws inside the try and also yields null.
		    if (jsonArray.length() > 0) {
		    	bean = new ADSMsgBean();
			    bean.title = jsonArray.optJSONObject(0).optString("title");
			    bean.imageUrl = jsonArray.optJSONObject(0).optString("imageUrl");
			    bean.jumpUrl = jsonArray.optJSONObject(0).optString("jumpUrl");
		    }
	    } catch (Exception e) {
	    	return null;
	    }
	    return bean;
	}

	public List<ADSMsgBean> getADSList() {
		List<ADSMsgBean> list = new ArrayList<>();
	    try {
		    String itemList = getStrAttributeFromDetail("itemList");
		    if (TextUtils.isEmpty(itemList)) {
		        return list;
		    }
			list = new ArrayList<>();
		    JSONArray jsonArray = new JSONArray(itemList);
			// The loop starts at 1 because element 0 is the main ad returned by getMainADS, so an
			// array of three items gives a list of two.
			for (int i=1; i<jsonArray.length(); i++) {
				ADSMsgBean bean = new ADSMsgBean();
				bean.title = jsonArray.optJSONObject(i).optString("title");
				bean.imageUrl = jsonArray.optJSONObject(i).optString("imageUrl");
				bean.jumpUrl = jsonArray.optJSONObject(i).optString("jumpUrl");
				list.add(bean);
			}
	    } catch (Exception e) {
			// A bad element discards the items already added, so callers get an empty list rather
			// than null.
			list.clear();
	    }
	    return list;
	}
}
