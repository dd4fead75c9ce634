package com.jalnovia.acsdk.interfaces;

import com.jalnovia.acsdk.model.ContactInfo;

import java.util.List;

/** The phone's contacts, those uploaded and those that failed, or why the upload failed. */
public interface OnUploadLocalContactsListener {
    void onSuccess(List<ContactInfo> localContacts, List<ContactInfo> uploadedContacts,
            List<ContactInfo> failedContacts);

    void onError(String errorMsg);
}
