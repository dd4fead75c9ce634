/*
 * Jumps the indicator's flipper straight to the page whose dot was clicked, using the position
 * captured when that dot was created.
 */
package com.jalnovia.mail.ui.widget.ad;

import android.view.View;

class IndicatorClickListener implements View.OnClickListener {
    final ADViewFlipperIndicator indicator;

    final int position;

    IndicatorClickListener(ADViewFlipperIndicator indicator, int position) {
        this.indicator = indicator;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        indicator.flipper.setDisplayedChild(position);

    }

}
