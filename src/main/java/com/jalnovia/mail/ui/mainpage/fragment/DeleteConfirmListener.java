/*
 * Runs when the user confirms deleting an account and removes that account's local data one step
 * at a time. It covers gesture password, rename record, the account itself, the current-account
 * and phone mappings, push and IMAP flags, OAuth entry, nickname, cached phone and token, stored
 * password and several per-address preference flags. On success it sends message 6 with the
 * address to the fragment's handler and returns. Any exception in any step skips the remaining
 * steps and sends message 7 with the address instead, then shows the "删除失败" toast. Steps already
 * done before the failure are not undone.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;

import java.util.Map;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AccountSettingFragment fragment;

    DeleteConfirmListener(AccountSettingFragment settingFragment)
    {
        super();
        fragment = settingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            NetworkUtils.logDebug(true, "jmorgan AccountSettingFragment AccountNotificationHandler.MSG_DELETE_SUCCESS");
            SharedPreferencesHelper.removeGesturePasswordUser(fragment.context, fragment.accountConfig.getEmailAddress());
            fragment.removeRenameRecord(fragment.accountConfig.getEmailAddress());
            fragment.deleteGmail(fragment.accountConfig.getEmailAddress());

            MailAccountService.getInstance().removeAccount(fragment.accountConfig.getEmailAddress());

            // The current-account setting is cleared only when it named the deleted address.
            if (fragment.accountConfig.getEmailAddress().equals(MailAccountService.getInstance().getCurrentWoMail())) {
                WoMailApplication.getDefaultPreferences().edit().putString("curWoMail",null).commit();
            }
            MailAccountService.getInstance().saveMailPhoneMapping(fragment.accountConfig.getEmailAddress()
                    .substring(0,fragment.accountConfig.getEmailAddress().indexOf("@")), null);
            Message msg1 = fragment.messageHandler.obtainMessage();
            msg1.what = 6;
            msg1.obj = fragment.accountConfig.getEmailAddress();
            // The success message is sent partway through, so the handler may run before the
            // remaining cleanup lines have finished.
            fragment.messageHandler.sendMessage(msg1);
            Map pushMap = WoMailApplication.getInstance().removePushMail(fragment.accountConfig.getEmailAddress());
            WoMailApplication.getInstance().setPushMailMap(pushMap);
            Log.d("Test",pushMap.toString()+"delete mail");
            Map isImapMap = WoMailApplication.getInstance().removeFromBooleanMap(fragment.accountConfig.getEmailAddress(),"isImap");
            WoMailApplication.getInstance().saveBooleanMap(isImapMap,"isImap");
            Log.d("Test",isImapMap.toString()+"delete isImap mail");
            MailAccountService.getInstance().removeOauthEntry(fragment.accountConfig.getEmailAddress());
            SharedPreferences defaultPreferences = WoMailApplication.getDefaultPreferences();
            defaultPreferences.edit().remove("key_nick_name_" + fragment.accountConfig.getEmailAddress()).apply();
            // The phone is resolved before the password and other entries below are cleared, and
            // it is reused for the Freeflow removal.
            String phoneNumber = MailAccountService.getInstance().resolvePhone(fragment.accountConfig.getEmailAddress(),(NickName.NickNameListener) null);
            String cacheNumber = defaultPreferences.getString("wo_user_cache_phone","");
            // The cached phone and token are removed only when they belong to this account's
            // phone; TextUtils.equals is also true when both are null.
            if(!TextUtils.isEmpty(fragment.accountConfig.getEmailAddress()) && TextUtils.equals(phoneNumber,cacheNumber)) {
                defaultPreferences.edit().remove("wo_user_cache_phone").apply();
                defaultPreferences.edit().remove("wo_user_cache_token").apply();
            }
            FreeflowManager.getInstance().removeAccount(phoneNumber);
            MailAccountService.getInstance().savePassword(fragment.accountConfig.getEmailAddress(), "");
            WoMailApplication.getDefaultPreferences().edit().putString(fragment.accountConfig.getEmailAddress()+"switchStroeType", "").commit();
            if(fragment.accountConfig.getEmailAddress().equals(WoMailApplication.getDefaultPreferences().getString("PocketSelectUser",""))) {
                WoMailApplication.getDefaultPreferences().edit().putString("PocketSelectUser","").commit();
            }
            WoMailApplication.getDefaultPreferences().edit().putBoolean(fragment.accountConfig.getEmailAddress()+"missedCallSecondDialog",false).commit();
            WoMailApplication.getDefaultPreferences().edit().putBoolean(fragment.accountConfig.getEmailAddress()+"MissedSecondDialogShow",false).commit();
            // Returning here skips the failure message below, which runs only when the try block
            // throws.
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Message failMessage = fragment.messageHandler.obtainMessage();
        failMessage.what = 7;
        failMessage.obj = fragment.accountConfig.getEmailAddress();
        fragment.messageHandler.sendMessage(failMessage);
        DialogUtils.showToast(fragment.getActivity(), "删除失败");
    }
}
