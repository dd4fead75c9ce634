package com.jalnovia.acsdk.model;

/** The CardDAV and CalDAV services of one account (null when the account has none). */
public class AccountInfo {
    public ServiceInfo carddav;
    public ServiceInfo caldav;
}
