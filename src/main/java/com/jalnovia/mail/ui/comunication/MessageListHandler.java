/*
 * Runs the message list fragment's UI events on this handler's thread, chosen by message.what:
 * progress bar, loading dialog, refresh end, seen and flagged changes, dialogs, folder loading
 * state, token refresh results, the unread filter query, opening a mail and the blacklist
 * response. Most cases read an int from the bundle's "code" key. Token results arrive as a Map in
 * obj and the mail to open as a MessageReference in obj. Every case reads or writes the fragment's
 * fields and views directly.
 */
package com.jalnovia.mail.ui.comunication;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.View;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.RespBlackListBean;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.showmail.ReadMailActivity;
import com.jalnovia.mail.ui.widget.ActionBarHelper;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.SqlQueryBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MessageListHandler extends Handler {
    final MessageListFragment listFragment;

    MessageListHandler(MessageListFragment messageListFragment) {
        super();
        listFragment = messageListFragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int i;
        switch (message.what) {
            case 0:
                // Fills the bar to the fragment's precomputed progressWidth and forces a redraw.
                listFragment.progressView.setProgress(listFragment.progressWidth);
                listFragment.progressView.invalidate();
                break;

            case 1:
                // The title bar's search icon (code 2) puts the search bar over the main screen, whose
                // typed words list the matching mails (event 20018); its cancel (code 3) leaves it.
                if (message.getData().getInt("code") == 2 && listFragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) listFragment.getActivity()).titleBar.enterSearchMode(true);
                } else if (message.getData().getInt("code") == 3) {
                    listFragment.updateListState();
                }
                break;

            case 1799:
                if (message.getData() != null) {
                    i = message.getData().getInt("code");
                    break;
                }
                i = -1;
                break;

            case 20000:
                listFragment.loadingDialog.show();
                break;

            case 20005:
                // Ends the refresh, then allows pulling only from the start until the mode is
                // changed again.
                listFragment.finishRefresh();
                listFragment.pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listFragment.updateListState();
                break;

            case 20006:
                // Code 0 passes true to setFlag for SEEN, and any other code passes false.
                i = message.getData().getInt("code");
                listFragment.setFlag(Flag.SEEN, i == 0);
                try { // 标记已读后小图标数字变化
                    // The badge shows the inbox's unread count after the change. A
                    // MessagingException only prints its trace, and event 24320 is still sent.
                    ScreenUtil.updateBadge(listFragment.account.getLocalStore().getFolder("INBOX").getUnreadMessageCount());
                } catch (MessagingException e) {
                    e.printStackTrace();
                }

                ActivityStateRegistry.HandlerRegistry.send(24320, 0);

                break;

            case 20007:
                int flags = message.getData().getInt("code");
                // Same rule as SEEN: code 0 passes true for FLAGGED, anything else false.
                listFragment.setFlag(Flag.FLAGGED, flags == 0);
                break;

            case 20008:
                listFragment.showDialog(com.jalnovia.task.R.id.dialog_confirm_delete, null);
                break;

            case 20009:
                listFragment.showDialog(com.melletix.k9.R.id.dialog_confirm_more, null);
                break;

            case 20011:
                Log.i("dbgMessgqState", "***********FOLDER_LOADING*********");
                // Any folder other than INBOX sets KEY_MAIL_READ_STATE to 1, which makes case
                // 589842 show the footer, since it hides it only at 0.
                listFragment.currentFolderName = MailAccountService.getInstance().getCurrentFolder();
                if(!listFragment.currentFolderName.equals("INBOX")){ // 不是收件箱的文件夹时更新阅读状态
                    WoMailApplication.getDefaultPreferences().edit().putInt(
                        "KEY_MAIL_READ_STATE",
                        1).apply();
                }

                if(listFragment.currentFolder != null){
                    // arg1 0 marks the folder as loading and any other value as done. Nothing
                    // happens without a current folder.
                    if (message.arg1 == 0) {
                        listFragment.currentFolder.loading = true;
                    } else {
                        listFragment.currentFolder.loading = false ;
                    }
                    listFragment.updateLoadingState();
                }
                break;

            case 20037:
                // Loading is cleared only outside SELECT mode, whereas 20038 sets it in every
                // mode.
                if (ActionBarHelper.mode != ActionBarHelper.ActionBarMode.SELECT) {
                    listFragment.normalLoading = false ;
                    listFragment.updateLoadingState();
                }
                break;

            case 20038:
                listFragment.normalLoading = true ;
                listFragment.updateLoadingState();
                break;

            case 20039:
                listFragment.refreshList(true);
                break;
            case 589841:
                // Posted by AccountRefreshTask. The tokens are saved before the reload of
                // reloadFolder in reloadMode is started.
                Account account = (Account) ((Map) message.obj).get("account");
                listFragment.saveTokens((Map) message.obj);
                listFragment.reloadMessages(account, listFragment.reloadFolder, listFragment.reloadMode, null);
                break;

            case 589842:
                // Code 0 limits the rebuilt list to unread mails; any other code lists every mail
                // matching the search.
                int readFlag = message.getData().getInt("code");
                MailAccountService.getInstance().searchChanged();

                String threadRootId = listFragment.selectionHelper.getThreadId(listFragment.search);
                Uri uri = null;
                String[] projection = null;
                boolean needConditions = true;
                boolean iTalk = false;

                // iTalk only switches the threaded URI to messages_italk, and only when the
                // search's folders include the inbox.
                if (listFragment.search.getFolderNames().size() > 0 && listFragment.search.getFolderNames().contains(listFragment.account.getInboxFolderName())){
                    iTalk = true;
                 }

                // A thread id shows that thread's messages with no search conditions, e.g. uuid u
                // and thread 42 query account/u/thread/42.
                if (threadRootId != null) {
                    uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + listFragment.account.getUuid()
                            + "/thread/" + threadRootId);
                    projection = EmailProvider.PROJECTION;
                    needConditions = false;
                }

                else if (listFragment.threadedList){
                    if (iTalk){
                        uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + listFragment.account.getUuid()
                                + "/messages_italk/threaded"); // threaded
                    }
                    else {
                        uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + listFragment.account.getUuid()
                                + "/messages/threaded"); // threaded
                    }

                    projection = EmailProvider.THREADED_PROJECTION;
                }
                else{
                    uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + listFragment.account.getUuid()
                            + "/messages");
                    projection = EmailProvider.PROJECTION;
                    needConditions = true;
                }

                StringBuilder query = new StringBuilder();
                List<String> queryArgs = new ArrayList<String>();
                // The unread filter is applied only with conditions, so it never narrows a thread
                // view. Example: flat list, code 0 gives the search's where clause + " AND read=?"
                // with arg "0".
                if (needConditions) {
                    SqlQueryBuilder.buildWhereClause(listFragment.account, listFragment.search.getConditions(), query,
                            queryArgs);
                    if (readFlag == 0) {
                        query.append(" AND read=?");
                        queryArgs.add("0");
                    }
                }

                String selection = query.toString();
                String selectionArgs[] = queryArgs.toArray(new String[] {});
                String sortOrder = "date DESC ";

                if (listFragment.getActivity() != null){
                    // loadInBackground runs the query synchronously on this thread. A null cursor
                    // keeps the adapter's current one, and a detached fragment skips the reload.
                    Cursor cursor = new CursorLoader(listFragment.getActivity(), uri, projection,
                            selection, selectionArgs, sortOrder).loadInBackground();

                    if (cursor != null) {
                        listFragment.adapter.changeCursor(cursor);
                    }
                }

                // Defaults to -1 when unset, so the footer is hidden only for 0 and shown for -1,
                // 1 or any other value.
                int mailReadState = WoMailApplication.getDefaultPreferences().getInt("KEY_MAIL_READ_STATE", -1);
                Log.i("dbgFooterView", "**********state:"+mailReadState);
                if(null != listFragment.footerView){
                    if (mailReadState == 0) {
                        listFragment.footerView.setVisibility(View.GONE);
                    } else {
                        listFragment.footerView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case 20004:
                // obj must be a MessageReference and the fragment attached. Drafts and outbox
                // mails open in the composer, sliding in from the bottom, other folders open in
                // the reader, and a null folder name opens nothing.
                final MessageReference ref = (MessageReference) message.obj;
                final Context context = listFragment.getActivity().getApplicationContext();

                Account accountFromUuid = Preferences.getPreferences(context).getAccount(ref.accountUuid);

                String folderName = ref.folderName;
                if (folderName != null) {
                    // 草稿箱或发件箱
                    if (folderName.equals(accountFromUuid.getDraftsFolderName()) || folderName.equals(accountFromUuid.getOutboxFolderName())) {
                        SendMailActivity.startEditDraft(listFragment.getActivity(), ref);
                        listFragment.getActivity().overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
                    } else {
                        ReadMailActivity.actionDisplayMeailDetail(listFragment.activityContext, ref, null, true);
                    }
                }
                break;

            case 36871:
                // Both callbacks only write the parsed response or the error to the debug log.
                ActivityStateRegistry.handleResponse(message, RespBlackListBean.class , "添加黑名单",
                        new BlackListResultLogger(this), new MailErrorLogger(this));
                break;

            case 28675:
                listFragment.showProgressView();
                break;

            case 28676:
                // Fills the bar to full screen width before removing it; 28677 removes it without
                // filling.
                if(null != listFragment.progressView){
                    listFragment.progressView.setProgress(UiUtil.getScreenWidth(listFragment.activityContext));
                    listFragment.progressView.invalidate();
                }
                listFragment.progressContainer.removeView(listFragment.progressView);
                break;

            case 28677: // 移除进度条
                listFragment.progressContainer.removeView(listFragment.progressView);
                break;

            default:
                break;
        }
    }
}
