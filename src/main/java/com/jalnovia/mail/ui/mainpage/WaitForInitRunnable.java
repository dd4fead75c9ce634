/*
 * Blocks its thread while polling every 10 ms, until the app's tab index is no longer 0 or about
 * two seconds pass. It then sends message 16 to the UI handler when the network is down.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.core.manager.WoMailApplication;

class WaitForInitRunnable implements Runnable
{
    final MainActivity activity;
    
    WaitForInitRunnable(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void run() 
    {
        for (int i = 0; i < 200; i++) 
        {
            // There are at most 199 sleeps of 10 ms, about 1.99 s. On the last pass, with i at
            // 199, the network check runs even if the tab index is still 0. An interrupt is only
            // logged, and the loop goes on.
            if (WoMailApplication.getInstance().getTabIndex() == 0 && i != 199) 
            {// 最多等待约2秒后再检查网络
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            } else {
                if (!WoMailApplication.getInstance().isNetworkAvailable()) {
                    activity.uiHandler.sendEmptyMessage(16);
                }
                break;
            }
        }
    }
}
