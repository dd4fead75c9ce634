/*
 * Click listener that passes a click on to onSafeClick only if more than 5000 ms have passed since
 * the last click it passed on. With clicks at 0, 3000 and 6000 ms, only the first and third reach
 * onSafeClick.
 */
package com.jalnovia.mail.ui.mainpage.d;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if (currentTimeMillis - lastClickTime > 5000) {
            lastClickTime = currentTimeMillis;
            onSafeClick(view);
        }
    }

    public void onSafeClick(View view) {
        // nothing, this method is for extend
    }
}
