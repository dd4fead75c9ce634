/*
 * Listener attached to the test activity's spinner; it keeps the activity reference, but both
 * callbacks have empty bodies, so selecting an item changes nothing.
 */
package com.jalnovia.mail.core.test;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final CoreBusinessTest activity;
    
    SpinnerSelectListener(CoreBusinessTest activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
