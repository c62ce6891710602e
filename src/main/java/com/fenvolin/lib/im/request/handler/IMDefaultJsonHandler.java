/*
 * HTTP handler whose parse step runs the overridable transformJson, which returns its input by
 * default. The success step casts the result back to JSONObject and passes it to onJsonSuccess.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.request.IHttpRespHandler;

import org.json.JSONObject;

public class IMDefaultJsonHandler implements IHttpRespHandler {

    @Override
    public Object parseJson(JSONObject jsonObj) {
        return transformJson(jsonObj);
    }

    @Override
    public void onSuccess(Object jsonObj) {
        // An override of transformJson must still return a JSONObject, or this cast throws
        // ClassCastException.
        onJsonSuccess((JSONObject) jsonObj);
    }

    @Override
    public void onError(int error, String msg) {

    }

    @Override
    public void onProgress(int progress) {

    }

    //=========================== public methods ================================

    public JSONObject transformJson(JSONObject jsonObj) {
        return jsonObj;
    }

    public void onJsonSuccess(JSONObject jsonObj) {

    }

}
