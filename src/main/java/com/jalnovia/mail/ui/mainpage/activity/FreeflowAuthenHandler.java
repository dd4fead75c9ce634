/*
 * Handler.Callback for the free-flow authentication dialog. It routes two response codes through
 * ActivityStateRegistry.handleResponse as SimpleResponse: 36873 with the send-code listeners and
 * 589840 with the verify-code listeners. Other codes are ignored here.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnovia.mail.business.data.SimpleResponse;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class FreeflowAuthenHandler
  implements Handler.Callback
{
  final FreeflowAuthenDialogActivity activity;

  FreeflowAuthenHandler(FreeflowAuthenDialogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 36873:
      ActivityStateRegistry.handleResponse(msg, SimpleResponse.class, "发送验证码", new SendCodeResponseListener(this), new SendCodeErrorListener(this));
      break;
    case 589840:
      ActivityStateRegistry.handleResponse(msg, SimpleResponse.class, "验证验证码", new FreeflowVerifyResponseListener(this), new VerifyErrorListener(this));
      break;
    default:
      break;
    }
    // Returning false lets the Handler's own handleMessage run as well, for every message,
    // including the two handled above.
    return false;
  }
}
