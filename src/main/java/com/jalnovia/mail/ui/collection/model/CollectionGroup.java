/*
 * Mutable holder that pairs a title with the items shown in that group's grid; the no-argument
 * constructor leaves both null.
 */
package com.jalnovia.mail.ui.collection.model;

import java.util.List;

public class CollectionGroup {

    /** 标题 */
    public String title;

    public List<CollectionItem> items;

    public CollectionGroup(){}

    public CollectionGroup(String title, List<CollectionItem> items) {
        this.title = title;
        this.items = items;
    }
}
