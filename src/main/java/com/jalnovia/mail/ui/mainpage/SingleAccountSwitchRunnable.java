/*
 * Runnable that switches straight to the first account when exactly one account item exists and
 * records that switch as a statistics event. With zero or several items it does nothing.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.item.AccountDrawerItem;

import java.util.HashMap;

class SingleAccountSwitchRunnable implements Runnable
{
    final MainActivity activity;
    
    SingleAccountSwitchRunnable(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void run() {
        // With exactly one item there is nothing to choose, and index 0 is known to be in range.
        if (activity.accountItems.size() == 1) 
        {
            activity.changeAccount(0);
            HashMap<String, String> clickMap = new HashMap<>();
            clickMap.put("target", activity.accountItems.get(0).getName());
            //记录切换账户
            StatisticsHelper.recordEvent(activity.context, "switch_account", clickMap, "切换账户");
        }
        
    }
}
