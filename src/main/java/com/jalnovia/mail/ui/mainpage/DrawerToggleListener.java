/*
 * Relays DrawerLayout events to an ActionBarDrawerToggle while keeping the MainActivity title bar
 * in step with the drawer. Slide events store the latest offset on the activity, which
 * onDrawerStateChanged then reads to choose between showing the default title bar and restoring
 * it. Opening also refreshes account badges and records a statistics event.
 */
package com.jalnovia.mail.ui.mainpage;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.StatisticsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DrawerToggleListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;
    final ActionBarDrawerToggle toggle;

    DrawerToggleListener(MainActivity activity, ActionBarDrawerToggle toggle) {
        this.activity = activity;
        this.toggle = toggle;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        this.toggle.onDrawerStateChanged(newState);
        // State 0 is DrawerLayout's idle state, so the bar is reset only when the drawer is idle
        // and fully closed (offset 0); a drawer left open or mid-drag keeps the default title bar.
        if (newState != 0 || this.activity.slideOffset != 0.0f) {
            this.activity.showTitleBarDefault();
        } else {
            this.activity.resetTitleBar();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        this.activity.slideOffset = slideOffset;
        this.toggle.onDrawerSlide(drawerView, slideOffset);
        this.activity.titleBar.hideActionBar();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        this.activity.showTitleBarDefault();
        this.activity.refreshAccountBadges();
        // The toggle's own onDrawerOpened runs later, through DrawerOpenTask on uiHandler about 20
        // ms after this call, not here.
        this.activity.uiHandler.postDelayed(new DrawerOpenTask(this, drawerView),
                20);
        Map<String, String> eventMap = new HashMap();
        String account = MailAccountService.getInstance().getCurrentMail();
        List<MailAccount> list = MailAccountService.getInstance().getAccountList();
        // The default key is left out when no current mail is set.
        if (!TextUtils.isEmpty(account)) {
            eventMap.put("default", account);
        }
        if (list != null) {
            eventMap.put("account_num", list.size() + "");
        }
        StatisticsHelper.recordEvent(this.activity.context, "show_sider", eventMap, "展开边栏");
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        this.activity.resetTitleBar();
        this.toggle.onDrawerClosed(drawerView);
    }
}
