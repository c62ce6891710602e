/*
 * Wraps a single file URL entry with one f0 field.
 */
package com.fenvolin.lib.im.request.http.bean;

public class FileUrlResponse {

	public FileUrl urls;

	public static class FileUrl {
		public String f0;
	}

}
