/*
 * Holds one Video object whose only fields are the strings f0 and f20.
 */
package com.jalnelix.android.wdb.im.thor.model.follow;

public class GetVideoUrlResponse {

	public static class Video{
		public String f0;
		public String f20;
	}
	
	public Video videos;
	
}
