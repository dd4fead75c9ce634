package com.jalnovia.acsdk.interfaces;

import com.jalnovia.acsdk.model.ChangeResult;

/** The result of adding or deleting one vCard in the cloud address book. */
public interface OnChangeVCardListenter {
    void onVCardChangeResult(ChangeResult result);
}
