/*
 * Turns a raw reply into either a parsed JSON response or an error for subclasses.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.util.ErrorCallback;

import org.json.JSONObject;

public abstract class JsonResponseHandler
  implements ErrorCallback
{
  /**
   * A non-null message is parsed as JSON, retCode defaulting to -1 and retMessage to empty; parse
   * failures and exceptions from onResponse go to onError, and null message with null error does
   * nothing.
   */
  @Override
  public void onError(String message, Throwable error)
  {
    try
    {
      if (message != null)
      {
        JSONObject json = new JSONObject(message);
        onResponse(json, json.optInt("retCode", -1), json.optString("retMessage", ""));
      }
      else if (error != null) {
        onError(error);
      }
    }
    catch (Exception e)
    {
      onError(e);
    }
  }

  public abstract void onResponse(JSONObject json, int retCode, String retMessage);

  public abstract void onError(Throwable error);
}
