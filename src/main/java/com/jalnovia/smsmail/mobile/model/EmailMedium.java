package com.jalnovia.smsmail.mobile.model;

/** The storage setting's name for a storage place. */
public class EmailMedium extends StorageDevice {
}
