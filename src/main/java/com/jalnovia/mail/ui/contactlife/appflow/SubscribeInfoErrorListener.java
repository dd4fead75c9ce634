/*
 * Error callback for the subscription-info request sent from onCreate (20482). It shows the
 * message it is given and finishes AppFlowOrderActivity.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class SubscribeInfoErrorListener implements ActivityStateRegistry.ErrorCallback{
    
    final AppFlowHandler handler;
    
    
    SubscribeInfoErrorListener(AppFlowHandler handler) {
        this.handler=handler;
    }
    
    @Override
    public void onEvent(int resposeCode,String subject, String msg)
    {
        DialogUtils.showMessage(msg);
        handler.activity.finish();
    }

}
