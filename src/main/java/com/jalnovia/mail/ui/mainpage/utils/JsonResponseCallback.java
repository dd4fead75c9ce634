/*
 * OkHttp callback that reads a response body as text and passes it to NetworkManager for
 * main-thread delivery. The text goes either raw or parsed with the manager's Gson into the type
 * captured by the ResponseCallback.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

class JsonResponseCallback implements Callback
{

    @Override
    public void onFailure(Call g, IOException exception)
    {
        owner.postFailure(request, exception, callback);
    }

    @Override
    public void onResponse(Call g, Response response)
        throws IOException
    {
        try
        {
            String s = response.body().string();
            // An identity check works here because resolveType canonicalizes the type argument. A
            // ResponseCallback<String> therefore yields String.class itself and skips JSON
            // parsing.
            if(callback.resultType == java.lang.String.class)
            {
                owner.postSuccess(s, response.isSuccessful(), response.code(), callback);
            } else
            {
                // For any other type the whole body must be valid JSON for that type, or a
                // JsonSyntaxException reaches the catch below.
                Object content = owner.gson.fromJson(s, callback.resultType);
                owner.postSuccess(content, response.isSuccessful(), response.code(), callback);
            }
        }
        catch(IOException e)
        {
            // Read errors and malformed JSON both become failures, reported with the request
            // OkHttp attaches to the response.
            owner.postFailure(response.request(), e, callback);
        }
        catch(com.google.gson.JsonSyntaxException e)
        {
            owner.postFailure(response.request(), e, callback);
        }
    }

    final NetworkManager owner;
    final Request request;
    final NetworkManager.ResponseCallback callback;

    JsonResponseCallback(NetworkManager manager, Request request, NetworkManager.ResponseCallback callback)
    {
        owner = manager;
        this.request = request;
        this.callback = callback;
    }
}
