package com.jalnovia.mail.wo.activity;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * The chooser's folder names, filtered by the text typed into its filter.
 */
public class FolderListAdapter extends ArrayAdapter<String> {
    private final ListFilter<String> filter = new ListFilter<String>(this);

    public FolderListAdapter(ChooseFolder activity, Context context, int resource) {
        super(context, resource);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
