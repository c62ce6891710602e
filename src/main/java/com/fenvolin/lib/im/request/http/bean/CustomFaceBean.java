/*
 * Face entry that sorts by update time, most recent first.
 */
package com.fenvolin.lib.im.request.http.bean;

public class CustomFaceBean implements Comparable {

	public int groupType;
	public int faceFlag;
	public long faceId;
	public long uid;
	public String faceUrl;
	public int faceType;
	public long gmtUpdate;
	public boolean isSelect;

	/**
	 * Descending by gmtUpdate: for 200 versus 100 it returns -1, so 200 sorts first. Any
	 * non-CustomFaceBean argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		if(this.gmtUpdate > ((CustomFaceBean)o).gmtUpdate){
			return -1;
		}
		return this.gmtUpdate == ((CustomFaceBean)o).gmtUpdate ? 0 : 1;
	}
}
