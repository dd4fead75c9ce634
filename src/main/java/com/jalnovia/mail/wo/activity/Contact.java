package com.jalnovia.mail.wo.activity;

import java.io.Serializable;

/**
 * A contact with the addresses to choose one from.
 */
public class Contact implements Serializable {
    public String name;
    public String[] emailAddresses;
}
