/*
 * Page item with type code 101, holding a name and used and total counts, all fixed at
 * construction and read through getters.
 */
package com.jalnovia.mail.ui.mainpage.item;

public class FlowPageItem extends SecretPageItem {
    private String name;
    private int used;
    private int total;

    public FlowPageItem(String name, int used, int total) {
        this.type = 101;
        this.name = name;
        this.used = used;
        this.total = total;
    }

    public String getName() {
        return name;
    }

    public int getUsed() {
        return used;
    }


    public int getTotal() {
        return total;
    }
}
