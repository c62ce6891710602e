/*
 * Extends the shared response callback with a step that turns a JSON response into the result
 * type.
 */
package com.fenvolin.lib.im.request;

import org.json.JSONObject;

public interface IHttpRespHandler<T> extends IRespCallback<T> {
    T parseJson(JSONObject jsonObj);
}
