/*
 * Draws a round avatar bitmap: the first character of a name in white on a coloured disc whose
 * colour is picked by hashing that character into a fixed palette, so equal initials always get
 * equal colours.
 */
package com.jalnovia.mail.ui.contactlife.f;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class AvatarBuilder {

    private Context context;
    private int avatarSize;
    private static final int[] palette = {
            -11879495, -2386467, -18355, -4531380, -27571, -9711201, -9359, -11701797,
            -21307, -7048741, -11683621
    };
    private Resources resources;

    public AvatarBuilder(Context context) {
        this.context = context.getApplicationContext();
        this.resources = this.context.getResources();
    }

    private int colorFor(String key) {
        int hash = key.hashCode();
        // Example: key "A" hashes to 65, and 65 % 11 = 10 selects the last palette entry.
        return palette[Math.abs(hash) % palette.length];
    }

    public Bitmap drawAvatar(String name, int size) {
        avatarSize = (int) (52f * resources.getDisplayMetrics().density);

        Bitmap bitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        // The name needs at least one non-blank character; an empty or blank name makes substring
        // throw.
        String key = name.trim().substring(0, 1);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(colorFor(key));
        RectF oval = new RectF();
        oval.left = 0;
        oval.top = 0;
        // At density 2 the bitmap is 104 px and the disc 87 px, leaving a 17 px strip free on the
        // right and bottom.
        oval.right = avatarSize - 17;
        oval.bottom = avatarSize - 17;
        canvas.drawOval(oval, p);
        p.setARGB(255, 255, 255, 255);
        float textSize = 1f * oval.height() / 2;
        p.setTextSize(textSize);
        p.measureText(key);
        Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
        int bl;
        // Centres the font's top-to-bottom box inside the disc; fontMetrics top is negative, so
        // subtracting it moves the baseline down.
        bl = (int) (oval.top + (oval.bottom - oval.top - fontMetricsInt.bottom + fontMetricsInt.top) / 2f - fontMetricsInt.top);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(key, oval.centerX(), bl, p);

        return bitmap;
    }
}
