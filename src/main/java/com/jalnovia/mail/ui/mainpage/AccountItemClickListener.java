/*
 * Handles expansion of a row in the account drawer list. Once accounts are loaded, it marks the
 * row selected and stores its position in preferences. For a row inside the account list, it also
 * switches to that account and records a statistics event. Before accounts are loaded, it only
 * shows a wait toast.
 */
package com.jalnovia.mail.ui.mainpage;

import android.view.View;
import android.widget.Toast;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.item.AccountDrawerItem;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.task.R;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;

import java.util.HashMap;

class AccountItemClickListener implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener
{
    final MainActivity activity;
    
    AccountItemClickListener(MainActivity activity)
    {
        super();
        this.activity=activity;
    }

    @Override
    public void onExpand(View view, int position) 
    {
        activity.showTitleBarDefault();
        NetworkUtils.logDebug(true,"MainActivity onItemClick position=" + position);
        // accountsLoaded stops any switch while the account list is still being filled; the title
        // bar is reset in both cases.
        if (!activity.accountsLoaded) {
            DialogUtils.showToast("请稍等，正在同步账户信息。");
        } else {
            activity.expandableAdapter.setSelectedPosition(position);
            activity.expandableAdapter.updateItemView(view, position);
            WoMailApplication.getPrefs().edit().putInt("KEY_SEL_ACCOUNT_POSITION", position).apply();

            // A position at or past accountItems.size() still updates the selection and the saved
            // position but switches nothing. This check also keeps the get(position) below in
            // range.
            if (position < activity.accountItems.size()) 
            {
                Toast.makeText(activity.context, R.string.status_loading_more,  Toast.LENGTH_LONG).show();

                activity.changeAccount(position);
                HashMap<String, String> clickMap = new HashMap<>();
                clickMap.put("target", activity.accountItems.get(position).getName());
                //记录切换账户
                StatisticsHelper.recordEvent(activity.context, "switch_account", clickMap, "切换账户");
            }
        }
    }
    
    @Override
    public void onCollapse(View collapsedView, int position) {
    }
        
}
