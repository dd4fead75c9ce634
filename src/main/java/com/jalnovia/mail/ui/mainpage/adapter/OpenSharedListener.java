/*
 * Click handler for the share page's button. It starts SharedActivity from the pager adapter's
 * context and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when that context is not an
 * Activity.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Intent;
import android.view.View;

import com.jalnovia.mail.ui.contactlife.share.SharedActivity;

class OpenSharedListener implements View.OnClickListener {
    final SecretPagerAdapter adapter;

    OpenSharedListener(SecretPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SharedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
