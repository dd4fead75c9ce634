/*
 * Builds the launcher badge number after a request for an unread count, stores it under
 * "iconRedNumber" in the default preferences, then starts UpdateIconNumberService. Both callbacks
 * start from ScreenUtil.getUnreadCount(), add one more when addOne is false, and on success also
 * add the response body. For example, with 4 unread, a body of 2 and addOne false, the result is
 * 7; with addOne true it is 6; a failure with addOne false gives 5.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.Intent;
import android.util.Log;

import com.jalnovia.android.wo.mc.model.MCResponse;
import com.jalnovia.android.wo.mc.util.MCCallback;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.service.UpdateIconNumberService;
import com.jalnovia.mail.core.util.ScreenUtil;

class IconBadgeCountCallback implements MCCallback {
   final boolean addOne;
   final MainHandler handler;

   IconBadgeCountCallback(MainHandler handler, boolean addOne) {
      this.handler = handler;
      this.addOne = addOne;
   }

   @Override
   public void onFailed(String code, String errorMessage) {
      int count;
      if(!this.addOne) {
         count = 1 + ScreenUtil.getUnreadCount();
      } else {
         count = ScreenUtil.getUnreadCount();
      }

      Log.d("Test", "count unread fail" + count);
      // commit writes the value synchronously, so it is stored before the service is started.
      WoMailApplication.getDefaultPreferences().edit().putInt("iconRedNumber", count).commit();
      this.handler.activity.startService(new Intent(this.handler.activity, UpdateIconNumberService.class));
   }

   @Override
   public void onSuccess(Object response) {
      this.updateUnreadBadge((MCResponse)response);
   }

   /**
    * The body must be non-null, because intValue on a null body throws NullPointerException.
    */
   public void updateUnreadBadge(MCResponse<Integer> response) {
      int count;
      if(!this.addOne) {
         count = 1 + ScreenUtil.getUnreadCount() + response.getBody().intValue();
      } else {
         count = ScreenUtil.getUnreadCount() + response.getBody().intValue();
      }

      Log.d("Test", "count unread success" + count);
      WoMailApplication.getDefaultPreferences().edit().putInt("iconRedNumber", count).commit();
      this.handler.activity.startService(new Intent(this.handler.activity, UpdateIconNumberService.class));
   }
}
