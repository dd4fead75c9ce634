/*
 * Success callback for the order request (20483). It uses the FlowOrderModel only for the cast,
 * then shows a fixed success message and finishes AppFlowOrderActivity. A result of another type
 * makes the cast throw ClassCastException.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class OrderSuccessListener implements ActivityStateRegistry.DataCallback {
  
    final AppFlowHandler handler;

    OrderSuccessListener(AppFlowHandler handler) {
        this.handler=handler;
    }
    
    @Override
    public void onEvent(Object obj)
    {
        FlowOrderModel product = (FlowOrderModel)obj;
        handleOrderSuccess(product);
    }

    public void handleOrderSuccess(FlowOrderModel product) {
        DialogUtils.showMessage("订阅成功");
        handler.activity.finish();       
    }
}
