/*
 * Plain data holder for one search hit group: counts, identity fields and its list of matched
 * messages.
 */
package com.fenvolin.lib.im.request.http.bean.search;

import java.util.List;

public class SearchMsgBean {

	public long	realUid;
	public int	searchCount;
	public String	note;
	public String	searchId;

	public long	searchIdLong;
	public String nickName;
	public String headUrl;
	public int	searchType;

	public List<SearchMsgDetailsBean> msgDetailList;

}
