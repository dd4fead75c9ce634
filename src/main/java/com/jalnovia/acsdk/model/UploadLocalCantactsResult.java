/*
 * Holds the outcome of uploading local contacts as three lists: the local contacts, those uploaded
 * and those that failed. Each list starts empty. The setters replace the list reference, and the
 * getters return the stored list itself, so callers can add to it in place.
 */
package com.jalnovia.acsdk.model;

import at.bitfire.contacts.Contact2;

import java.util.ArrayList;
import java.util.List;

public class UploadLocalCantactsResult
{
    private List<Contact2> localContactList = new ArrayList<Contact2>();

    private List<Contact2> uploadedContactList = new ArrayList<Contact2>();

    private List<Contact2> uploadErrorContactList = new ArrayList<Contact2>();

    public List<Contact2> getUploadErrorContactList()
    {
        return uploadErrorContactList;
    }

    /**
     * Accepts null, after which the getter returns null and toString prints "null" for this list.
     */
    public void setUploadErrorContactList(
                    final List<Contact2> _uploadErrorContactList)
    {
        uploadErrorContactList = _uploadErrorContactList;
    }

    public List<Contact2> getUploadedContactList()
    {
        return uploadedContactList;
    }

    public void setUploadedContactList(final List<Contact2> _uploadedContactList)
    {
        uploadedContactList = _uploadedContactList;
    }

    public List<Contact2> getLocalContactList()
    {
        return localContactList;
    }

    public void setLocalContactList(final List<Contact2> _localContactList)
    {
        localContactList = _localContactList;
    }

    @Override
    public String toString()
    {
        // Concatenation calls each list's toString, so the output includes every Contact2 in all
        // three lists.
        return "UploadLocalCantactsResult{" + "localContactList="
                        + localContactList + ", uploadedContactList="
                        + uploadedContactList + ", uploadErrorContactList="
                        + uploadErrorContactList + '}';
    }
}
