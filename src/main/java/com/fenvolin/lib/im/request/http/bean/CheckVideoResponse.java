/*
 * Wraps one Video entry holding an id and an int status.
 */
package com.fenvolin.lib.im.request.http.bean;

public class CheckVideoResponse {

	public Video videos;

	public static class Video {
		public String id;
	 	public int status;
	}

}
