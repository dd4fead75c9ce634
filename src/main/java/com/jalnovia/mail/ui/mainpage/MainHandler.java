/*
 * Main-thread message dispatcher for MainActivity. The message's what code picks the action:
 * switching fragments, driving the drawer and bottom bar, showing update, login and collected-mail
 * dialogs, saving layout metrics and preferences, or opening an ad page. Most cases read an int
 * from the Bundle under "code" and work on activity fields directly, so those fields must be set
 * before such messages arrive. The dialog button handlers in this package receive this handler or
 * the activity as their owner.
 */
package com.jalnovia.mail.ui.mainpage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.business.data.advertisement.CheckAdResponseModel;
import com.jalnovia.mail.business.data.collect.NickName;
import com.jalnovia.mail.business.data.update.CheckUpdateResponseModel;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.account.AccountNotificationHandler;
import com.jalnovia.mail.ui.mainpage.activity.AppBootAdActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.receiver.PushFlags;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.widget.ActionBarHelper;
import com.melletix.k9.Account;

import java.util.HashSet;

class MainHandler extends Handler {
   final MainActivity activity;

   MainHandler(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Drops every message while the activity is not active, and logs instead. Otherwise each case
    * returns after its work. An unknown what value, case 28164, and a null bundle in case 393363
    * all reach the end and do nothing more.
    */
   @Override
   public void handleMessage(Message message) {
      if(!this.activity.isActive) {
         Log.e(MainActivity.TAG, "the page is destroy....");
      } else {
         Bundle bundle;
         switch(message.what) {
         // With code 1 and the read-flag menu hidden, it enters select mode. Any code other than 1
         // animates the bottom menu. Code 0 locks the drawer, and every other code refreshes the
         // lock; for example, code 2 animates the menu and calls updateDrawerLock. With no code,
         // it falls back to the read-flag setting and locks the drawer.
         case 1:
            bundle = message.getData();
            if(bundle != null && bundle.containsKey("code")) {
               int code = bundle.getInt("code");
               if(MainActivity.readFlagMenuHidden && code == 1) {
                  this.activity.switchSelectMode(true);
               }

               if(code != 1) {
                  this.activity.animateBottomMenu(code);
               }

               if(code == 0) {
                  this.activity.lockDrawer();
               } else {
                  this.activity.updateDrawerLock();
               }
            } else {
               this.activity.switchSelectMode(MainActivity.readFlagMenuHidden);
               this.activity.lockDrawer();
            }

            return;
         // Loading is shown after the switch. Case 20036 and the delayed task of case 262305 are
         // the paths in this handler that dismiss it.
         case 16:
            this.activity.switchFragment(0);
            DialogUtils.showLoading();
            return;
         case 48:
            NetworkUtils.logDebug(true, "MainActivity INDEX_FRAGMENT_MESSAGE 0");
            this.activity.switchFragment(0);
            return;
         case 1799:
            // The value stays -1 only when there is no bundle; a bundle without "code" gives 0
            // from getInt. A negative value only stops the surplus timer.
            int freeflowCode = -1;
            if(message.getData() != null) {
               freeflowCode = message.getData().getInt("code");
            }

            FreeflowManager freeflowManager = FreeflowManager.getInstance();
            if(freeflowCode < 0) {
               freeflowManager.stopSurplusTimer();
               return;
            } else if(freeflowCode == 1) {
               freeflowManager.stopSurplusTimer();
               freeflowManager.applyEnabled(false);
               return;
            } else {
               // Code 0 checks the freeflow state only on a new-version start, then clears
               // needsRefresh; codes 2 and higher do nothing.
               if(freeflowCode == 0 && this.activity.isNewVersionStart) {
                  freeflowManager.checkFreeflowState();
                  this.activity.needsRefresh = false;
               }

               return;
            }
         case 20016:
            // getData never returns null on an Android Message, so a missing code reads as 0 and
            // passes true.
            this.activity.bottomBarAnimator.playIn(message.getData().getInt("code") == 0);
            return;
         case 20017:
            this.activity.bottomBarAnimator.playOut(message.getData().getInt("code") == 0);
            return;
         case 20018:
            this.activity.switchFragment(0);
            return;
         case 20019:
            this.activity.titleBar.updateMainBar();
            this.activity.switchFragment(0);
            return;
         case 20020:
            System.out.println("更新layout");
            return;
         case 20021:
            MainActivity.isRunning = false;
            this.activity.switchFragment(0);
            return;
         // Code 1 closes an open left drawer (gravity 3 is Gravity.LEFT) and delays the fragment
         // switch 500 ms so it follows the close; with the drawer already closed it switches at
         // once. Code 2 only closes the drawer, and any other code toggles it.
         case 20022:
            this.activity.titleBar.disableShowHideAnimation();
            int drawerCode = message.getData().getInt("code");
            if(drawerCode == 1) {
               if(this.activity.drawerLayout.isDrawerOpen(3)) {
                  this.activity.drawerLayout.closeDrawers();
                  this.activity.switchFragmentDelayed(500, true);
               } else {
                  this.activity.switchFragmentDelayed(0, true);
               }

               return;
            } else if(drawerCode == 2) {
               if(this.activity.drawerLayout.isDrawerOpen(3)) {
                  this.activity.drawerLayout.closeDrawers();
               }

               return;
            } else {
               this.activity.toggleDrawer();
               return;
            }
         // Reloads account data, then ends any loading dialog, such as the one case 16 shows.
         case 20036:
            this.activity.initAccountData();
            DialogUtils.dismissLoading();
            return;
         // The selected count arrives as code and is formatted into the title. Select mode is
         // entered only when the bar is not already in it, so repeated count updates don't enter
         // it again.
         case 20037:
            if(ActionBarHelper.mode != ActionBarHelper.ActionBarMode.SELECT) {
               this.activity.titleBar.enterSelectMode();
            }

            this.activity.titleBar.setFormattedTitle(R.string.action_select_messages, new Object[]{Integer.valueOf(message.getData().getInt("code"))});
            return;
         // Both branches refresh the push red dot. When not running and in select mode, the main
         // bar is rebuilt first.
         case 20038:
            if(MainActivity.isRunning) {
               this.activity.updatePushRedPoint();
               return;
            } else {
               if(ActionBarHelper.mode == ActionBarHelper.ActionBarMode.SELECT) {
                  this.activity.titleBar.initMainBar();
                  this.activity.titleBar.updateMainBar();
               }

               this.activity.updatePushRedPoint();
               return;
            }
         // Handles an update check result; any obj that is not a CheckUpdateResponseModel is
         // replaced by a new empty model. Code 1 asks about continuing on a mobile network, code 0
         // shows the version description, and other codes are ignored. With current_update_type
         // "1", code 0 passes no cancel listener or cancel text.
         case 20041:
            bundle = message.getData();
            CheckUpdateResponseModel updateModel;
            if(message.obj instanceof CheckUpdateResponseModel) {
               updateModel = (CheckUpdateResponseModel)message.obj;
            } else {
               updateModel = new CheckUpdateResponseModel();
            }

            NetworkUtils.logDebug(true, "bundle.getInt(UICenter.KEYWORK_CODE_CODE)=" + bundle.getInt("code"));
            switch(bundle.getInt("code")) {
            case 1:
               DialogUtils.dismissLoading();
               if(updateModel.getListVersionInfo().get(0).current_update_type.equals("1")) {
                  DialogUtils.showConfirmDialog(this.activity.context, "检测到当前存在新版本。当前网络为2G/3G网，是否继续更新？", (String)null, new NetworkUpdateConfirmListener(this, updateModel), new SkipNetworkUpdateListener(this), "确定", "取消", false);
                  return;
               }

               DialogUtils.showConfirmDialog(this.activity.context, "检测到当前存在新版本。当前网络为2G/3G网，是否继续更新？", (String)null, new NetworkUpdateListener(this, updateModel), new DismissListener(this), "确定", "取消", false);
               return;
            case 0:
               DialogUtils.dismissLoading();
               NetworkUtils.logDebug(true, "version_info_updatetype=" + updateModel.getListVersionInfo().get(0).version_info_updatetype);
               NetworkUtils.logDebug(true, "version_info_description=" + updateModel.getListVersionInfo().get(0).version_info_description);
               if(updateModel.getListVersionInfo().get(0).current_update_type.equals("1")) {
                  DialogUtils.showConfirmDialog(this.activity.context, updateModel.getListVersionInfo().get(0).version_info_description, "软件升级", new ForceUpdateListener(this, updateModel), null, "更新", (String)null, false);
                  return;
               }

               DialogUtils.showConfirmDialog(this.activity.context, updateModel.getListVersionInfo().get(0).version_info_description, "软件升级", new OptionalUpdateListener(this, updateModel), new SkipUpdateListener(this), "更新", "取消", false);
               return;
            default:
               return;
            }
         case 20050:
            this.activity.switchFragment(0);
            return;
         case 20051:
            this.activity.switchFragmentDelayed(0, false);
            return;
         case 20052:
            // Sends a back key press to the activity (key code 4 is KeyEvent.KEYCODE_BACK) with no
            // event object.
            this.activity.onKeyDown(4, (KeyEvent)null);
            return;
         case 24320:
            WoMailApplication.getDefaultPreferences().edit().putString("pageFlag", "message").apply();
            this.activity.updateUnreadCount();
            return;
         // Both measured widths must be non-zero before anything is saved, the page flag set, the
         // count refreshed and the refresh timer cancelled. A zero leaves nothing saved and the
         // timer running, so the message can arrive again.
         case 24321:
            this.activity.pendingCountA = ScreenUtil.getViewWidth(this.activity.messageBadgeIcon);
            this.activity.pendingCountB = ScreenUtil.getScreenWidth(this.activity.context);
            if(this.activity.pendingCountA != 0 && this.activity.pendingCountB != 0) {
               WoMailApplication.getDefaultPreferences().edit().putInt("imageW", this.activity.pendingCountA).commit();
               WoMailApplication.getDefaultPreferences().edit().putInt("screenW", this.activity.pendingCountB).commit();
               WoMailApplication.getDefaultPreferences().edit().putString("pageFlag", "message").commit();
               this.activity.updateUnreadCount();
               this.activity.refreshTimer.cancel();
               return;
            }

            return;
         case 24585:
            switch(message.getData() != null?message.getData().getInt("event"):-1) {
            }

            return;
         // The first part from splitByAt is the preference key. The stored name is shown only when
         // it has more than one character.
         case 28161:
            String userKey = StringPairUtils.splitByAt(MailAccountService.getInstance().getCurrentMail())[0];
            if(WoMailApplication.getDefaultPreferences().getString(userKey, "").length() > 1) {
               this.activity.headerUserName.setText(WoMailApplication.getDefaultPreferences().getString(userKey, ""));
               return;
            }

            return;
         // A pending discovery push switches to fragment 2, then a pending notification push
         // switches to fragment 3. Each flag is cleared before its switch so it acts once, and
         // when both are set, fragment 3 ends up shown.
         case 28164:
            if(PushFlags.getDiscoveryActive()) {
               Log.d("Test", "pushDiscover");
               PushFlags.setDiscoveryActive(false);
               this.activity.switchFragment(2);
            }

            if(PushFlags.getNotificationActive()) {
               Log.d("Test", "pushPocket");
               PushFlags.setNotificationActive(false);
               this.activity.switchFragment(3);
               return;
            }
            break;
         // Binds the missed-call manager to the current user before the SDK is asked for the
         // unread count. The callback gets this handler and findNotUpdate.
         case 28165:
            boolean findNotUpdate = message.getData().getBoolean("findNotUpdate");
            MissedCallManager.getInstance().initWithCurrentUser(this.activity);
            MissedCallSDK.getUnreadMessageSize(new IconBadgeCountCallback(this, findNotUpdate));
            return;
         // A non-null model opens AppBootAdActivity with the model's link as the "url" extra. A
         // null obj is still stored, which clears any earlier model.
         case 28173:
            NetworkUtils.logDebug(true, "MainActivity CHECK_AD_INFORMATION");
            this.activity.adModel = (CheckAdResponseModel)message.obj;
            if(this.activity.adModel != null) {
               NetworkUtils.logDebug(true, "MainActivity  0 carm=" + this.activity.adModel.getLink());
               NetworkUtils.logDebug(true, "MainActivity  1");
               Intent intent = new Intent();
               intent.setClass(this.activity, AppBootAdActivity.class);
               intent.putExtra("url", this.activity.adModel.getLink());
               this.activity.startActivity(intent);
            }

            NetworkUtils.logDebug(true, "MainActivity CHECK_AD_INFORMATION=" + String.valueOf(this.activity.adModel));
            return;
         // Saves the address set under market_mail_address and returns to fragment 0, then queues
         // 28164 so push routing runs after the switch.
         case 28674:
            HashSet addresses = (HashSet)message.obj;
            WoMailApplication.getDefaultPreferences().edit().putStringSet("market_mail_address", addresses).apply();
            this.activity.switchFragment(0);
            this.sendEmptyMessage(28164);
            return;
         // Each of these codes carries an Account in obj and reopens that account's login page.
         case 32268:
         case 32269:
         case 32270:
         case 32271:
         case 36362:
            Account account = (Account)message.obj;
            MailAccountService.getInstance().openLoginPage(account.getEmail(), this.activity);
            return;
         // When the bundle holds an email under "msg", that account is looked up and added
         // locally. Then account data reloads, the main fragment shows, missed calls are checked,
         // and DelayedHideTask hides the loading dialog 1500 ms later.
         case 262305:
            NetworkUtils.logDebug(true, "MainActivity handleMessage LOGIN_EVENT_ADD_ACCOUNT_GOTO_MAIN_PAGE");
            Bundle loginData = message.getData();
            if(loginData != null && loginData.containsKey("msg")) {
               String email = loginData.getString("msg");
               Account addedAccount = MailAccountService.getInstance().findAccount(email);
               MailAccountService.getInstance().addLocalAccount(addedAccount, null, 0);
            }

            this.activity.initAccountData();
            this.activity.switchFragment(0);
            MissedCallManager.getInstance().checkAndOrderMissedCall(this.activity.contactWordView, this.activity);
            this.postDelayed(new DelayedHideTask(this), 1500L);
            return;
         // The login result goes to a new AccountNotificationHandler. Both login flags are then
         // reset with commit, which writes synchronously, whatever the result.
         case 262306:
            new AccountNotificationHandler(this.activity).handleLoginResult(this.activity, message, this);
            WoMailApplication.getDefaultPreferences().edit().putBoolean("loginError", false).commit();
            WoMailApplication.getDefaultPreferences().edit().putBoolean("loginWithUuid", false).commit();
            return;
         // Offers a found mail for adding. The dialog is shown before its content view is set, and
         // its width is five sevenths of the screen in integer math, so 1080 px gives 771 px. Back
         // can't cancel it, so only its two buttons close it.
         case 393363:
            Log.e(MainActivity.TAG, "COLLECT_QUERY_MAIL_RESUILT_OK .the show mail .");

            Bundle showMailData = message.getData();
            String mail;
            if(showMailData != null) {
               mail = showMailData.getString("msg");
               Log.e(MainActivity.TAG, "the show mail is :" + mail);

               String nickName = MailAccountService.getInstance().resolvePhone(mail, (NickName.NickNameListener)null);
               final Dialog dialog = (new AlertDialog.Builder(this.activity)).create();
               Window window = dialog.getWindow();
               dialog.setCancelable(false);
               dialog.show();
               View view = LayoutInflater.from(this.activity).inflate(R.layout.collectsmail_customdialog, null);
               window.setContentView(view);
               WindowManager.LayoutParams attributes = window.getAttributes();
               attributes.width = this.activity.getResources().getDisplayMetrics().widthPixels * 5 / 7;
               attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
               window.setAttributes(attributes);
               TextView negativeButton = (TextView)view.findViewById(R.id.collect_negativeButton);
               TextView positiveButton = (TextView)view.findViewById(R.id.collect_positiveButton);
               positiveButton.setOnClickListener(new AddAccountClickListener(this, nickName, mail, dialog));
               negativeButton.setOnClickListener(new DismissClickListener(this, dialog));
               return;
            }
         }
      }

   }
}
