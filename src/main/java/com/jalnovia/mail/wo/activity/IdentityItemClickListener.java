/*
 * Returns the tapped identity to the caller as a result extra and closes the chooser.
 */
package com.jalnovia.mail.wo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the chosen identity back to the caller.
 */
public class IdentityItemClickListener implements AdapterView.OnItemClickListener {
    private final ChooseIdentity activity;

    public IdentityItemClickListener(ChooseIdentity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The position indexes the chooser's identities list directly, so that list must be in the
        // order its rows are shown.
        result.putExtra("com.jalnovia.mail.wo.ChooseIdentity_identity", activity.identities.get(position));
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
