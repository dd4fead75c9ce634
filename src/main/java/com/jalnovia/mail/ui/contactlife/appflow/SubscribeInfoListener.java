/*
 * Success callback for the subscription-info request (20482). It keeps only the products whose
 * name equals one of three fixed package names and appends them to the activity's products. If the
 * activity then has at least one product, it shows a pending-status message. If it has none, it
 * toasts through the static appContext that no package suits the user and finishes the screen.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import com.jalnovia.mail.business.data.flow.FlowOrderModel;
import com.jalnovia.mail.business.data.flow.ProductsDataEntity;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.List;

class SubscribeInfoListener implements ActivityStateRegistry.DataCallback{

    final AppFlowHandler handler;
    
    SubscribeInfoListener(AppFlowHandler handler) {
        this.handler=handler;
    }
    @Override
    public void onEvent(Object obj)
    {
        FlowOrderModel product = (FlowOrderModel)obj;
        filterProducts(product);
        
    }
  
    public void filterProducts(FlowOrderModel product) {
        List<ProductsDataEntity> list = product.getData().getList();
        // A null or empty list does nothing at all: no message and no finish, so the screen stays
        // open with no products.
        if (list != null && list.size() > 0) {
            for (ProductsDataEntity mProductsDataEntity : list) {
                if ((mProductsDataEntity.getPRODUCT_NAME().equals("10元100M国内流量包-3G后付费"))
                        || (mProductsDataEntity.getPRODUCT_NAME().equals("20元300M国内流量包-3G后付费"))
                        || (mProductsDataEntity.getPRODUCT_NAME().equals("25元1GB国内半年包-3G后付费"))) {
                     // Appends to the existing list, so entries from an earlier reply stay
                     // alongside new ones.
                     handler.activity.products.add(mProductsDataEntity);
                   
                }
            }
            
            if (handler.activity.products != null && handler.activity.products.size() > 0) {
                DialogUtils.showMessage("待处理");
                
            } else {
                // Relies on AppFlowOrderActivity.appContext still being set, which holds while the
                // activity has not been destroyed.
                DialogUtils.showToast(AppFlowOrderActivity.appContext, "暂时没有适合您的流量包");
                handler.activity.finish();
            }

        }
    }
   

}
