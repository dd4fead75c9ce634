/*
 * Handles a successful blacklist query. The response must be non-null, have res_code "0000" and
 * carry non-null res_data. It then rebuilds the activity's blackList with one Contact per returned
 * address, set as its main account, and refreshes the adapter if one exists. The progress dialog
 * is closed in every case.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.google.gson.Gson;

import java.util.List;

class QueryBlackListCallback implements ActivityStateRegistry.DataCallback {
    final BlackListMessageHandler messageHandler;

    QueryBlackListCallback(BlackListMessageHandler handler) {
        messageHandler = handler;
    }

    @Override
    public void onEvent(Object data) {
        handleQueryResponse((RespBlackListBean) data);
    }

    public void handleQueryResponse(RespBlackListBean data) {
        DialogUtils.logDebug("MESSAGE_QUERY_BLACK_LIST=" + new Gson().toJson(data));
        if (data != null && data.getRes_code().equals("0000")) {
            List<String> resData = data.getRes_data();
            if (resData != null) {
                // The list is cleared first so the query result replaces the earlier entries
                // instead of adding to them.
                messageHandler.blackListActivity.blackList.clear();
                for (String item : resData) {
                    Contact contact = new Contact();
                    contact.setMainAccount(item);
                    // Duplicates are skipped through List.contains, which relies on Contact.equals
                    // to decide whether two entries with the same address match.
                    if (!messageHandler.blackListActivity.blackList.contains(contact)) {
                        messageHandler.blackListActivity.blackList.add(contact);
                    }
                }
                if (messageHandler.blackListActivity.adapter != null) {
                    messageHandler.blackListActivity.adapter.setItems(messageHandler.blackListActivity.blackList);
                    messageHandler.blackListActivity.adapter.notifyDataSetChanged();
                }
            }
        }
        DialogUtils.dismissProgress();
    }
}
