/*
 * Error callback for the no-number subscription-info request (20484). It shows the message it is
 * given, then finishes AppFlowOrderActivity.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class NoNumberErrorListener implements ActivityStateRegistry.ErrorCallback {
    final AppFlowHandler handler;
    NoNumberErrorListener(AppFlowHandler handler) {
        this.handler=handler;
    }
    
    @Override
    public void onEvent(int resposeCode,String subject, String msg)
    {
        DialogUtils.showMessage(msg);
      //回去
        handler.activity.finish();       
    }
}
