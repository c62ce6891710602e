/*
 * HTTP handler typed to String whose parseJson returns null, so onSuccess receives null unless a
 * subclass overrides the parse step; all callbacks are empty.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.request.IHttpRespHandler;

import org.json.JSONObject;

public class IMDefaultStringHandler implements IHttpRespHandler<String> {

    @Override
    public String parseJson(JSONObject jsonObj) {
        return null;
    }

    @Override
    public void onSuccess(String s) {

    }

    @Override
    public void onError(int error, String msg) {

    }

    @Override
    public void onProgress(int progress) {

    }

}
