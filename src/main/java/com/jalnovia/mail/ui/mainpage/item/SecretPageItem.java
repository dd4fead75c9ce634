/*
 * Base for page items; each subclass sets the public type code in its constructor.
 */
package com.jalnovia.mail.ui.mainpage.item;

public class SecretPageItem {
    public int type;
}
