/*
 * Reads a JSON reply whose userAllinfo string holds an array of account entries. It pairs an
 * encrypted mail address (accountType "0") with an encrypted alias (accountType "1"). Each name is
 * decrypted when its entry is reached. Once both halves are known, the pair is serialized into the
 * application's rename list and the loop stops. When showResult is false, message 28161 is sent
 * through the handler registry after the entries are processed.
 */
package com.jalnovia.mail.core.manager;

import android.text.TextUtils;

import com.jalnovia.mail.business.data.WomailRename;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 改名处理。
 */
class RenameResponseHandler extends JsonHttpResponseHandler {
    final WoMailApplication owner;
    /** 是否显示界面 */
    final boolean showResult;

    RenameResponseHandler(WoMailApplication context, boolean showResult) {
        this.owner = context;
        this.showResult = showResult;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            JsonParser gson = new JsonParser();
            WomailRename renames = new WomailRename();
            String userAllInfo = response.getString("userAllinfo");

            // An empty string ends the handler with no preference write and no message. A missing
            // key makes getString throw, and the catch below only prints that.
            if (TextUtils.isEmpty(userAllInfo)) {
                return;
            }

            // Example: entries of type 1 then type 0 set the alias first, and the second entry
            // completes the pair and breaks out. An address with no alias entry never reaches the
            // rename list.
            for (JsonElement element : gson.parse(userAllInfo).getAsJsonArray()) {
                Map<String, String> map = NetworkUtils.parseJsonToStringMap(element.toString());

                WoMailApplication.AccountInfo2 accountinfo = owner.new AccountInfo2();
                accountinfo.setAccountType(map.get("accountType"));
                accountinfo.setName(map.get("name"));
                if (accountinfo.getAccountType2().equals("0")) {
                    renames.setMail(CryptoUtil.decrypt("aiwmMobile", accountinfo.getName2()));
                    if (!TextUtils.isEmpty(renames.getRename())) {
                        owner.addRenameAccount(owner.serializeRename(renames));
                        break;
                    }
                }
                if (accountinfo.getAccountType2().equals("1")) {
                    renames.setRename(CryptoUtil.decrypt("aiwmMobile", accountinfo.getName2()));
                    DialogUtils.logDebug("", "mmm...获取到别名="+renames.getRename());
                    if (!TextUtils.isEmpty(renames.getMail())) {
                        owner.addRenameAccount(owner.serializeRename(renames));
                        break;
                    }
                }
            }
            // Runs whenever the mail address is known, even without the alias. The mail address
            // is the preference key and the alias is the value.
            if (renames.getMail() != null) {
                WoMailApplication.getDefaultPreferences().edit().putString(renames.getMail(), renames.getRename())
                        .commit();
            }

            // With showResult true, the handler finishes after the preference write and sends no
            // message.
            if (!showResult) {
                ActivityStateRegistry.HandlerRegistry.sendMessage(28161, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed request only logs; no preference or rename entry is changed.
     */
    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        DialogUtils.logDebug("", "mmm...获取别名失败");
        e.printStackTrace();
    }
}
