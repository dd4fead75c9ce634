/*
 * Handles the order-status reply requested by showSecondDialogIfNeeded. Each returned number's
 * status is stored, a status of 0 opens the second guide dialog for that account, and the
 * indicator is redrawn. On failure it redraws from the stored status and still opens the dialog
 * when this account's stored status is 0.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class MissedCallOrderCallback implements MCCallback
{

    @Override
    public void onSuccess(Object response)
    {
        handleOrderStatus((MCResponse)response);
    }

    @Override
    public void onFailed(String code, String msg)
    {
		DialogUtils.log("获取所有用户漏话失败:" + code + ":" + msg);
		
        manager.updateMissedCallStatus(missedCallStatus, targetContext);
        // Here mdn holds the full account id passed by showSecondDialogIfNeeded. The key therefore
        // matches what handleOrderStatus writes after adding the suffix.
        String status = WoMailApplication.getDefaultPreferences().getString((new StringBuilder()).append(mdn).append("MissedCallStatus").toString(), null);
        if(!TextUtils.isEmpty(status) && Integer.valueOf(status).intValue() == 0)
        {
            manager.showSecondGuideDialog(targetContext, mdn);
        }
    }

    public void handleOrderStatus(MCResponse<List<Map>> response)
    {
		DialogUtils.log("获取所有用户漏话成功:" + response.getBody().toString());
        if(response != null && response.getBody().size() > 0)
        {
            for(Iterator iterator = response.getBody().iterator(); iterator.hasNext();)
            {
                Map item = (Map)iterator.next();
                String account = (String)item.get("mdn");
                // Entries with a non-numeric status are skipped without storing or redrawing.
                if(item.get("status") instanceof Double)
                {
                    int i = ((Double)item.get("status")).intValue();
                    // The number plus the domain suffix rebuilds the account id. A returned number
                    // n is stored under n + suffix + MissedCallStatus, the key
                    // updateMissedCallStatus reads for that account.
                    WoMailApplication.getDefaultPreferences().edit().putString((new StringBuilder()).append(account).append("@wo.cn").append("MissedCallStatus").toString(), String.valueOf(i)).commit();
                    if(i == 0)
                    {
                        // The dialog opens for the account rebuilt from the returned number, which
                        // need not be the current account.
                        manager.showSecondGuideDialog(targetContext, (new StringBuilder()).append(account).append("@wo.cn").toString());
                    }
                    // Redraws after each entry; only the current account's stored status affects
                    // the view.
                    manager.updateMissedCallStatus(missedCallStatus, targetContext);
                }
            }

        }
    }

    final MissedCallManager manager;
    final ImageView missedCallStatus;
    final Context targetContext;
    final String mdn;

    MissedCallOrderCallback(MissedCallManager manager, ImageView missedCallStatus, Context targetContext, String mdn)
    {
        this.manager = manager;
        this.missedCallStatus = missedCallStatus;
        this.targetContext = targetContext;
        this.mdn = mdn;
    }
}
