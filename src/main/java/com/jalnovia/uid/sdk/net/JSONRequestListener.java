/*
 * Parses the response text as a JSON object and routes it to onSuccess or onFailed, using an error
 * code and description read from the object through Values.value; anything thrown along the way
 * goes to onException.
 */
package com.jalnovia.uid.sdk.net;

import com.jalnovia.uid.sdk.exception.OUCException;
import com.jalnovia.uid.sdk.utils.Values;

import org.json.JSONObject;

public abstract class JSONRequestListener extends RequestListener {

    @Override
    public void onCompleted(String response) {
        // The handlers run inside this try, so an exception thrown by onSuccess or onFailed also
        // ends up in onException, wrapped in OUCException.
        try {
            JSONObject json = new JSONObject(response);
            String errCode = Values.value(json, "error_code", Values.value(json, "code", null));
            String errDesc = Values.value(json, "error_description", Values.value(json, "message", null));
            // A null code or the string 0 means success. Any other code, such as 1001, goes to
            // onFailed, and a missing description is passed as an empty string.
            if (errCode == null || errCode.equals("0")) {
                onSuccess(json);
            } else {
                onFailed(errCode, errDesc == null ? "" : errDesc);
            }
        } catch (Exception e) {
            onException(new OUCException(e));
        }
    }

    public abstract void onSuccess(JSONObject json);

    public abstract void onFailed(String errCode, String errDesc);

}
