/*
 * Success callback for the no-number subscription-info request (20484). It casts the result to
 * FlowOrderModel and, when its list is non-empty, makes that list the activity's products without
 * any name filtering.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.business.data.flow.ProductsDataEntity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.List;

class NoNumberProductsListener implements ActivityStateRegistry.DataCallback {
    
    final AppFlowHandler handler;
   
    NoNumberProductsListener(AppFlowHandler handler) {
        this.handler=handler;
    }

    @Override
    public void onEvent(Object obj)
    {
        FlowOrderModel product = (FlowOrderModel)obj;
        storeProducts(product);
        
    }

    public void storeProducts(FlowOrderModel product) {
        List<ProductsDataEntity> list = product.getData().getList();
        if (list != null && list.size() > 0) {
            // A null or empty list leaves the current products untouched. Otherwise the list
            // object itself replaces them.
            handler.activity.products = list;
        } 

    }

    
}
