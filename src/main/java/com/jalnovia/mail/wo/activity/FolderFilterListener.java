/*
 * Feeds the chooser's search field into its folder filter. Each change of the text is stored on
 * the chooser and filters its adapter. A submit does the same and then collapses the search item.
 */
package com.jalnovia.mail.wo.activity;

import android.view.MenuItem;
import android.widget.SearchView;

/**
 * Filters the chooser's folders while the text is typed; submitting it closes the filter field.
 */
public class FolderFilterListener implements SearchView.OnQueryTextListener {
    private final ChooseFolder activity;
    private final MenuItem filterItem;

    public FolderFilterListener(ChooseFolder activity, MenuItem filterItem) {
        this.activity = activity;
        this.filterItem = filterItem;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        // Stored so that FolderListHandler can filter a folder list that arrives later by the same
        // text.
        activity.filterText = text;
        activity.folderAdapter.getFilter().filter(text);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        onQueryTextChange(text);
        filterItem.collapseActionView();
        return true;
    }
}
