/*
 * Mutable item with a label shown in the grid, a selected flag that picks the cell background, and
 * a detail string that the grid adapter does not read.
 */
package com.jalnovia.mail.ui.collection.model;

/**
 * 具体子项。
 */
public class CollectionItem {

    public String label;
    public boolean selected;
    public String detail;


    public CollectionItem() {
    }

    public CollectionItem(String label, boolean selected, String detail) {
        super();
        this.label = label;
        this.selected = selected;
        this.detail = detail;
    }

}
