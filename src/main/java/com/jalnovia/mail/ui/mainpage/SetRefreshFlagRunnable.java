package com.jalnovia.mail.ui.mainpage;

class SetRefreshFlagRunnable implements Runnable
{
    final MainActivity activity;
    final boolean flag;
    
    SetRefreshFlagRunnable(MainActivity activity,boolean flag)
    {
        super();
        this.activity=activity;
        this.flag=flag;
    }

    @Override
    public void run() {
        activity.titleBar.setActive(flag);
    }
}
