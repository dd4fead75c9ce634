package com.jalnovia.mail.ui.mainpage.utils;

import a.al;
import a.ap;

import java.io.IOException;

/**
 * Reads the whole body as a string and parses it with Gson into the callback's type.
 */
class JsonResponseCallback implements a.h
{

    @Override
    public void a(a.g g, IOException exception)
    {
        owner.postFailure(request, exception, callback);
    }

    @Override
    public void a(a.g g, ap response)
        throws IOException
    {
        try
        {
            String s = response.h().g();
            // Callbacks typed String get the raw body with no parsing.
            if(callback.resultType == java.lang.String.class)
            {
                owner.postSuccess(s, response.d(), response.c(), callback);
            } else
            {
                Object content = owner.gson.fromJson(s, callback.resultType);
                owner.postSuccess(content, response.d(), response.c(), callback);
            }
        }
        catch(IOException e)
        {
            // Both caught exception types reach onFailure on the main thread.
            owner.postFailure(response.a(), e, callback);
        }
        catch(com.google.gson.w e)
        {
            owner.postFailure(response.a(), e, callback);
        }
    }

    final NetworkManager owner;
    final al request;
    final NetworkManager.ResponseCallback callback;

    JsonResponseCallback(NetworkManager manager, al request, NetworkManager.ResponseCallback callback)
    {
        owner = manager;
        this.request = request;
        this.callback = callback;
    }
}
