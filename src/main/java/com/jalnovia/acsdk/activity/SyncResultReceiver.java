/*
 * Turns sync-result broadcasts into a callback: the added, changed and deleted contact lists go to
 * the activity's current sync listener. The activity registers and unregisters this receiver, so
 * results arrive only while that registration is active.
 */
package com.jalnovia.acsdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.acsdk.model.ContactInfo;

import java.util.ArrayList;

class SyncResultReceiver extends BroadcastReceiver {
    final ACBaseActivity activity;

    SyncResultReceiver(ACBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_sync_result")) {
            // Each extra is cast unchecked to ArrayList<ContactInfo>; a missing extra yields null,
            // which is passed on unchanged.
            ArrayList<ContactInfo> added = (ArrayList<ContactInfo>) intent.getSerializableExtra("added_list");
            ArrayList<ContactInfo> changed = (ArrayList<ContactInfo>) intent.getSerializableExtra("changed_list");
            ArrayList<ContactInfo> deleted = (ArrayList<ContactInfo>) intent.getSerializableExtra("deleted_list");
            if (activity.syncContactListener != null) {
                activity.syncContactListener.onSuccess(added, changed, deleted);
            }
        }
    }
}
