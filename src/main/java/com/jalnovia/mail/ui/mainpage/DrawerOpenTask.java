/*
 * Runnable that forwards a drawer-opened event to the listener's ActionBarDrawerToggle;
 * DrawerToggleListener posts it 20 ms after opening.
 */
package com.jalnovia.mail.ui.mainpage;

import android.view.View;

class DrawerOpenTask implements Runnable {
    final DrawerToggleListener listener;
    final View view;

    DrawerOpenTask(DrawerToggleListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        this.listener.toggle.onDrawerOpened(this.view);
    }
}
