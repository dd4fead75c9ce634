package com.jalnovia.mail.ui.mainpage.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.jalnovia.mail.ui.widget.BadgeView;

/**
 * 红点：视图上的角标和桌面图标上的未读数。
 */
public class RedDotHelper {

    /** A badge over target at position (BadgeView.POSITION_*), hidden until shown. */
    public static BadgeView createBadge(Context context, ImageView target, int position) {
        return new BadgeView(context, target, position);
    }

    /**
     * Announces the unread count for the launcher icon to launchers that draw icon badges (the
     * badge-count broadcast with the package and launcher activity).
     */
    public static void updateIconNumber(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
