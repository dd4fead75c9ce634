/*
 * Click handler that opens the flow-ordering screen through AppFlowOrderActivity.start, using the
 * pager adapter's context; the flow page's bottom text uses it.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.view.View;

import com.jalnovia.mail.ui.contactlife.appflow.AppFlowOrderActivity;

class OpenFlowOrderListener implements View.OnClickListener {
    final SecretPagerAdapter adapter;

    OpenFlowOrderListener(SecretPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        AppFlowOrderActivity.start(adapter.context);
    }
}
