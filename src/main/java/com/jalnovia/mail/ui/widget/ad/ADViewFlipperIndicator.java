package com.jalnovia.mail.ui.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovia.android.R;

/**
 * Horizontal LinearLayout showing one dot per page of an ADViewFlipper.
 * The dots are rebuilt on every page change; the dot of the current page
 * is drawn as selected, and clicking a dot shows its page.
 */
public class ADViewFlipperIndicator extends LinearLayout implements ADViewFlipper.FlipperListener {

    ADViewFlipper flipper;

    private Context context;

    public ADViewFlipperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ADViewFlipper getFlipper() {
        return flipper;
    }

    public void setFlipper(ADViewFlipper flipper) {
        this.flipper = flipper;
        // Registers and notifies at once so dots show before the first flip; notifyListeners
        // reaches every listener of the flipper.
        this.flipper.setListener(this);
        this.flipper.notifyListeners();
    }

    @Override
    public void onPageChanged(int pageNum) {
        // All dots are rebuilt on each call; with no adapter the indicator stays empty.
        removeAllViews();
        if (flipper.getAdapter() != null) {
            for (int i = 0; i < flipper.getAdapter().getCount(); i++) {
                ImageView view = new ImageView(context);
                // Example: with 3 pages, pageNum 4 selects dot 1.
                if ((pageNum) % flipper.getAdapter().getCount() == i) {
                    view.setImageResource(R.drawable.ad_point_selected);
                }
                else {
                    view.setImageResource(R.drawable.ad_point_un_selected);
                }
                view.setOnClickListener(new IndicatorClickListener(this, i));
                addView(view);
            }
        }
    }
}
