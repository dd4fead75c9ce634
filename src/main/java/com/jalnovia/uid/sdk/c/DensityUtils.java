/*
 * Converts dp to pixels with the screen density.
 */
package com.jalnovia.uid.sdk.c;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // The added 0.5 rounds: 3dp at density 1.5 becomes 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
