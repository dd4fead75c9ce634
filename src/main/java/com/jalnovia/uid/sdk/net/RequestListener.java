/*
 * Callback contract for a request: the three lifecycle hooks do nothing by default, while
 * subclasses must handle the completed response text and any OUCException.
 */
package com.jalnovia.uid.sdk.net;

import com.jalnovia.uid.sdk.exception.OUCException;

public abstract class RequestListener {

    public void onPreExecute() {
    }

    public void onProgressUpdate(Integer progress) {
    }

    public void onFinalize() {
    }

    public abstract void onCompleted(String response);

    public abstract void onException(OUCException e);

}
