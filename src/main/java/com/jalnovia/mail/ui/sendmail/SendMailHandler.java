/*
 * Dispatcher for send screen events, keyed on each message's what code. It toggles the title
 * progress spinner, shows the attachment and send result toasts, finishes attachment handling and
 * refreshes the recipient suggestions. The success and failure codes each record a statistics
 * event only once, then set an activity flag that makes repeats do nothing.
 */
package com.jalnovia.mail.ui.sendmail;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.task.R;

import java.util.HashMap;

/*
 * this handler will do some ui change or show some toasts.
 * */
class SendMailHandler extends Handler {

    final SendMailActivity activity;

    SendMailHandler(SendMailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Case labels match in any order, so a default placed in the middle of the switch does not
        // change how the cases below it are reached.
        switch (msg.what) {
            case 1:
                activity.setProgressBarIndeterminateVisibility(true);
                break;
            case 2:
                activity.setProgressBarIndeterminateVisibility(false);
                break;
            case 3:
                Toast.makeText(activity,
                        activity.getString(R.string.message_compose_attachments_skipped_toast),
                        Toast.LENGTH_LONG).show();
                break;
            case 4:
            // These codes are consumed with no effect, so they never reach Handler.handleMessage.
            case 5:
            case 28675:
                break;
            case 6:
                activity.onAttachmentsDone();
                break;
            case 8:
                // RefreshRunnable posts 8 after loadContactAddresses, so this is where the adapter
                // picks up the reloaded addressList.
                activity.recipientAdapter.setAddresses(activity.addressList);
                activity.recipientAdapter.notifyDataSetChanged();
                break;
            case 120:
                System.out.println("发送进度：" + msg.obj);
                // falls through to the default handling
            default:
                super.handleMessage(msg);
                break;
            case 28676:
                // sendInProgress works as a done-once guard: the first success message records the
                // event with result 0 and shows a toast, and later ones are ignored.
                if (activity.sendInProgress) {
                    break;
                }
                HashMap<String, String> successMap = new HashMap<String, String>();
                successMap.put("result", "0");
                StatisticsHelper.recordEvent(WoMailApplication.getInstance(), "send_mail", successMap, "邮件发送/成功");
                activity.sendInProgress = true;
                DialogUtils.showToast(com.jalnovia.android.R.string.toast_bg_send_success);
                break;
            case 28677:
                // closing guards the failure case in the same way, so result 1 is recorded only
                // once.
                if (activity.closing) {
                    break;
                }
                HashMap<String, String> failedMap = new HashMap<String, String>();
                failedMap.put("result", "1");
                StatisticsHelper.recordEvent(WoMailApplication.getInstance(), "send_mail", failedMap, "邮件发送/失败");
                activity.closing = true;
                DialogUtils.showToast("邮件发送失败");
                break;
        }
    }

}
