/*
 * Page item with no data of its own, marked only by type code 105.
 */
package com.jalnovia.mail.ui.mainpage.item;

public class SecretSurpriseEntity extends SecretPageItem {
    public SecretSurpriseEntity() {
        this.type = 105;
    }
}
