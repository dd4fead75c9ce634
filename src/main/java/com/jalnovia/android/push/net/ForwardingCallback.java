/*
 * Adapts a JSON reply handler to a completion callback: transport failures become code -1 with the
 * exception's message, and server replies pass their own retCode and retMessage on.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.common.util.ExceptionUtil;

import org.json.JSONObject;

final class ForwardingCallback extends JsonResponseHandler
{
  final PushCenterApi.CompletionCallback callback;

  ForwardingCallback(PushCenterApi.CompletionCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onError(Throwable error)
  {
    PushCenterApi.notifyCompleted(callback, -1, ExceptionUtil.getMessage(error));
  }

  @Override
  public void onResponse(JSONObject json, int retCode, String retMessage)
  {
    PushCenterApi.notifyCompleted(callback, retCode, retMessage);
  }
}
