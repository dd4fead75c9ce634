/*
 * Logs whether a message status report succeeded, keeping the message id, app key and status only
 * to put them in the log line.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.util.Logger;

final class StatusReportCallback
  implements PushCenterApi.CompletionCallback
{
  final String messageId;
  final String appKey;
  final int status;

  StatusReportCallback(String messageId, String appKey, int status)
  {
    this.messageId = messageId;
    this.appKey = appKey;
    this.status = status;
  }

  @Override
  public void onCompleted(int retCode, String retMessage)
  {
    // Zero is success; any other code, including the -1 used for local errors, is logged with its
    // code and message.
    if (retCode == 0)
      Logger.debug("PushCenterClient", "Push status report success (id=%s,appKey=%s,status=%d)", new Object[] { messageId, appKey, Integer.valueOf(status) });
    else
      Logger.debug("PushCenterClient", "Push status report failed (id=%s,appKey=%s,status=%d,code=%d,message=%s)", new Object[] { messageId, appKey, Integer.valueOf(status), Integer.valueOf(retCode), retMessage });
  }
}
