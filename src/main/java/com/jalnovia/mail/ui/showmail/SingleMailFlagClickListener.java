package com.jalnovia.mail.ui.showmail;

import android.view.View;

class SingleMailFlagClickListener implements android.view.View.OnClickListener
{

    SingleMailFlagClickListener(SimpleMailAdapter simplemailadapter, SimpleMail simplemail, int i)
    {
    	adapter=simplemailadapter;
    	mail=simplemail;
    	position=i;
    }

    @Override
    public void onClick(View view)
    {
        boolean flag = mail.isFlag();
        if(flag)
            mail.setFlag(false);
        else
            mail.setFlag(true);
        // The listener is optional and gets the whole list, not just this mail.
        if(adapter.mailFlagListener != null)
            adapter.mailFlagListener.onMailFlagClickChanged(adapter.mLists);
        adapter.updateView(position);
    }

    final SimpleMailAdapter adapter;

    final SimpleMail mail;
    final int position;
}
