package com.jalnovia.android.util;

/** The read screen's name for AddressUtil. */
public class AddressUtils extends AddressUtil {
}
