/*
 * Passes a click on the footer button to the activity's confirmSubmit, which submits only once an
 * area has been picked.
 */
package com.jalnovia.mail.ui.collection;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final UnicomCollectionActivity activity;

    ActivityClickListener(UnicomCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmSubmit();
    }
}
