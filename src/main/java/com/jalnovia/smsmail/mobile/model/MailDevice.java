package com.jalnovia.smsmail.mobile.model;

/** The ring browser's name for a storage place. */
public class MailDevice extends StorageDevice {
}
