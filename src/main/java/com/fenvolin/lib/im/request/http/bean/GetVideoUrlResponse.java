/*
 * Wraps one Video entry holding two URL strings, f0 and f20.
 */
package com.fenvolin.lib.im.request.http.bean;

public class GetVideoUrlResponse {

	public Video videos;

	public static class Video {
		public String f0;
		public String f20;
	}
}
