package com.jalnovia.acsdk.interfaces;

/** One vCard of the cloud address book, null when it could not be read. */
public interface OnQueryVCardListener {
    void onResult(String vcard);
}
