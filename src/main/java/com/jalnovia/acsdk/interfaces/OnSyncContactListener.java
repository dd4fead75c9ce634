package com.jalnovia.acsdk.interfaces;

import com.jalnovia.acsdk.model.ContactInfo;

import java.util.List;

/** The contacts a sync added, changed and deleted on this device, or why it failed. */
public interface OnSyncContactListener {
    void onSuccess(List<ContactInfo> added, List<ContactInfo> changed, List<ContactInfo> deleted);

    void onError(String errorMsg);
}
