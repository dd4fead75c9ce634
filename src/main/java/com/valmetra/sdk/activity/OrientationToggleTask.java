/*
 * Flips the details activity between portrait and landscape. It hides the orientation button when
 * switching to landscape and shows it when returning to portrait.
 */
package com.valmetra.sdk.activity;

import android.content.pm.ActivityInfo;
import android.view.View;

class OrientationToggleTask implements Runnable {

    final TaskDetailsActivity activity;

    OrientationToggleTask(TaskDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any requested orientation other than portrait, including unspecified, counts as
        // landscape here and switches to portrait.
        boolean portrait = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.orientationButton.setVisibility(portrait?View.GONE:View.VISIBLE);
        activity.setRequestedOrientation(portrait?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
