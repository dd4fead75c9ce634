/*
 * Handles the reward request that the details handler sends on message 5. Success moves the
 * activity to state 7 and failure only logs the returned content. onComplete then opens the task's
 * app through its package launch intent.
 */
package com.valmetra.sdk.activity;

import android.content.Intent;

import com.valmetra.sdk.common.DataResponseHandler;
import com.valmetra.sdk.util.Logger;

class ExperienceRewardCallback extends DataResponseHandler.Callback {

    final TaskDetailsHandler handler;

    ExperienceRewardCallback(TaskDetailsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(String response) {
        Logger.log("TaskDetailsActivity", "体验返利成功！");
        handler.activity.updateState(7);
    }

    @Override
    public void onFailure(int statusCode, String content) {
        Logger.log("TaskDetailsActivity", "体验返利失败！"+content);
    }

    @Override
    public void onComplete(){
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the package has no launch intent, for example because it is not installed, nothing is
        // started.
        Intent launchIntentForPackage = handler.activity.getPackageManager().getLaunchIntentForPackage(handler.activity.packageName);
        if (launchIntentForPackage != null) {
            handler.activity.startActivity(launchIntentForPackage);
        }
    }
}
