/*
 * Shows one account's messages for the search it is given and acts on them. onCreate resolves the
 * account and, when the search names exactly one folder, opens that folder; onCreateView and
 * onActivityCreated then build the pull-to-refresh list, its footer, the adapter and the move
 * dialog. List reloads and row opens go as messages to the MessageListHandler. Each folder check
 * runs on its own thread, and QueueListener turns the controller's check events into message 20011
 * and list reloads. Row actions turn list positions into cursor ids, gather the messages by folder
 * and then flag, delete, move or block them through the controller or the task sender, and
 * selection changes are posted on the global bus as 20037 and 20038. The handler, queue listener
 * and content observer are registered in onResume and removed in onPause.
 */
package com.jalnovia.mail.ui.comunication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSlideListView;
import com.jalnovia.android.R;
import com.jalnovia.iosdialog.IosAlertDialog;
import com.jalnovia.mail.business.data.login.ReqBlackList;
import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.adapter.MessageListAdapter;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.PopupHelper;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.FolderInfoHolder;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SearchSpecification;
import com.jalnovia.mail.ui.showmail.ReadMailActivity;
import com.roamer.slidelistview.SlideListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.wo.mail.framework.core.CoreEngine;

/**
 * 邮件列表：一个账户一个文件夹（或一次搜索）的邮件，按会话分组。下拉刷新同步文件夹，底部加载更早的邮件；
 * 行的侧滑按钮、弹出菜单和多选可以标星、标已读、删除、移动邮件和拉黑发件人。
 */
public class MessageListFragment extends Fragment implements MessageListAdapter.OnItemSelectListener,
        MessageListAdapter.OnItemOpenListener, MessageListAdapter.OnItemActionListener,
        PullToRefreshBase.OnRefreshListener<SlideListView> {

    private static final String TAG = "MessageListFragment";
    /**
     * Argument keys that newInstance writes and onCreate reads back; both sides must use the same
     * keys.
     */
    private static final String ARG_SEARCH = "searchObject";
    private static final String ARG_IS_THREAD_DISPLAY = "isThreadedDisplay";
    private static final String ARG_THREADED_LIST = "showingThreadedList";
    /** The list cursor's id column (EmailProvider.PROJECTION). */
    static final int ID_COLUMN = 0;

    /**
     * Passes the search and display flags as fragment arguments rather than fields, so a fragment
     * the system recreates gets the same values; onCreate expects these arguments to be present.
     */
    public static MessageListFragment newInstance(LocalSearch search, boolean isThreadDisplay, boolean threadedList) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SEARCH, search);
        args.putBoolean(ARG_IS_THREAD_DISPLAY, isThreadDisplay);
        args.putBoolean(ARG_THREADED_LIST, threadedList);
        fragment.setArguments(args);
        return fragment;
    }

    Context context;
    Context activityContext;
    MessagingController controller;
    MessageSelectionHelper selectionHelper;
    LocalSearch search;
    boolean threadedList;
    boolean isThreadDisplay;
    Account account;
    String accountEmail;
    /** The folder listed, null for a search over several folders. */
    String folderName;
    String currentFolderName;
    FolderInfoHolder currentFolder;
    /**
     * Chooses the pull mode in updateLoadingState: true lets the list be pulled from the top,
     * false disables pulling.
     */
    boolean normalLoading = true;

    /**
     * progressHandler is set to this same object in onCreate, so both names reach one
     * MessageListHandler.
     */
    MessageListHandler handler;
    Handler progressHandler;
    MessagingListener queueListener = new QueueListener();
    private ContentObserver messagesObserver;

    /**
     * Set in onCreateView: refreshLayout is the pull-to-refresh view itself, and listView and
     * slideLayout are both its inner list.
     */
    PullToRefreshSlideListView pullToRefreshListView;
    SlideListView listView;
    SlideListView slideLayout;
    View refreshLayout;
    MessageListAdapter adapter;
    View emptyView;
    View scrollHintView;
    View footerView;
    private TextView footerText;
    private View footerProgress;
    int evenVisibleItemCount;
    int oddVisibleItemCount;

    ViewGroup progressContainer;
    ProgressBar progressView;
    int progressWidth;

    /**
     * Cursor ids of the selected rows. The adapter is handed this same set, so changes here show
     * once the adapter is notified. The id 1000 is left out of selection counts and action
     * targets.
     */
    final Set<Long> selectedItems = new HashSet<Long>();
    /** The adapter position of the row last acted on, -1 for none. */
    int lastClickPosition = -1;
    /** Whether the list is in multi-select (rows selected one after the other). */
    boolean selectMode;

    PopupWindow popupWindow;
    Dialog actionDialog;
    /** Picks the folder that the messages move to. */
    Dialog loadingDialog;
    private ArrayAdapter<String> folderAdapter;
    /**
     * Backing list of folderAdapter; loadFolderNames clears and refills it in place, so the
     * adapter keeps seeing the same list.
     */
    List<String> folderNames = new ArrayList<String>();

    /** The folder and listener of a check that waits for the account's new tokens. */
    String reloadFolder;
    MessagingListener reloadMode;

    /**
     * Resolves the account from the first account uuid of the search. When the search names none,
     * or that uuid is unknown, the service's current account is used. A search over exactly one
     * folder sets folderName and opens that folder read-write to count its unread mail. If opening
     * fails, the error is logged and currentFolder stays null, so updateLoadingState never shows
     * loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        search = args.getParcelable(ARG_SEARCH);
        isThreadDisplay = args.getBoolean(ARG_IS_THREAD_DISPLAY, false);
        threadedList = args.getBoolean(ARG_THREADED_LIST, false);
        activityContext = getActivity();
        context = getActivity().getApplicationContext();
        controller = MessagingController.getInstance(WoMailApplication.getInstance());
        selectionHelper = MessageSelectionHelper.getInstance();
        handler = new MessageListHandler(this);
        progressHandler = handler;

        String[] uuids = search.getAccountUuids();
        if (uuids.length > 0) {
            account = Preferences.getPreferences(context).getAccount(uuids[0]);
        }
        if (account == null) {
            account = MailAccountService.getInstance().getAccountByUuid(MailAccountService.getInstance().getCurrentUuid());
        }
        accountEmail = account.getEmail();
        List<String> folders = search.getFolderNames();
        // A search over one folder name lists that folder. One over several folders, or none,
        // leaves folderName null, which makes onRefresh end the pull at once and keeps
        // QueueListener from matching any folder.
        folderName = folders.size() == 1 ? folders.get(0) : null;
        currentFolderName = folderName;
        if (folderName != null) {
            try {
                LocalFolder folder = account.getLocalStore().getFolder(folderName);
                folder.open(Folder.OPEN_MODE_RW);
                currentFolder = new FolderInfoHolder(context, folder, account, folder.getUnreadMessageCount());
            } catch (MessagingException e) {
                Log.e(TAG, "Can't open folder " + folderName, e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_list_fragment, container, false);
        progressContainer = (ViewGroup) view.findViewById(R.id.message_list_progress_container);
        pullToRefreshListView = (PullToRefreshSlideListView) view.findViewById(R.id.message_list_pull_refresh);
        refreshLayout = pullToRefreshListView;
        listView = pullToRefreshListView.getRefreshableView();
        slideLayout = listView;
        emptyView = view.findViewById(R.id.message_list_empty);
        scrollHintView = view.findViewById(R.id.message_list_scroll_hint);
        scrollHintView.setOnClickListener(new CloseSlideClickListener(this));

        // The footer is added before setAdapter, since older ListView versions reject
        // addFooterView once an adapter is set.
        footerView = inflater.inflate(R.layout.message_list_footer, listView, false);
        footerText = (TextView) footerView.findViewById(R.id.message_list_footer_text);
        footerProgress = footerView.findViewById(R.id.message_list_footer_progress);
        footerView.setOnClickListener(new LoadMoreClickListener(this));
        listView.addFooterView(footerView);

        adapter = new MessageListAdapter(activityContext, this, this, this, null, selectedItems, ID_COLUMN, 0,
                threadedList);
        // Every change or invalidation of the adapter's data toggles the empty view, so it follows
        // the row count without other callers doing anything.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }

            @Override
            public void onInvalidated() {
                updateEmptyView();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new MessageListScrollListener(this));
        pullToRefreshListView.setOnRefreshListener(this);
        // Only pulling from the top is allowed; older mail is loaded through the footer's click
        // listener.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        return view;
    }

    /**
     * The move dialog is built once here, before the first reload. The observer is given handler,
     * so its onChange, and thus reloadList, runs on that handler's thread.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog = createMoveDialog();
        messagesObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                reloadList();
            }
        };
        reloadList();
        updateLoadingState();
    }

    /**
     * Each registration here is undone in onPause, so the fragment hears the bus, the controller
     * and the provider only while resumed. The reloadList call after them picks up anything that
     * changed while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityStateRegistry.handlerRegistry.register(handler);
        controller.addListener(queueListener);
        // With notifyForDescendants set to true, a change anywhere under the account's messages
        // URI, in any folder, triggers a reload.
        context.getContentResolver().registerContentObserver(messagesUri(), true, messagesObserver);
        reloadList();
        // A mail read meanwhile (the reader sets it seen through the controller) counts again in
        // both unread badges, once the controller's work queued before this is done.
        controller.putBackground("countInbox", null, new Runnable() {
            @Override
            public void run() {
                try {
                    queueListener.folderStatusChanged(account, account.getInboxFolderName(),
                            account.getLocalStore().getFolder(account.getInboxFolderName()).getUnreadMessageCount());
                } catch (MessagingException e) {
                    Log.e(TAG, "Can't count the inbox", e);
                }
            }
        });
    }

    @Override
    public void onPause() {
        ActivityStateRegistry.handlerRegistry.unregister(handler);
        controller.removeListener(queueListener);
        context.getContentResolver().unregisterContentObserver(messagesObserver);
        super.onPause();
    }

    /**
     * swapCursor(null) returns the adapter's old cursor, which is closed here because the adapter
     * no longer holds it.
     */
    @Override
    public void onDestroyView() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        Cursor cursor = adapter.swapCursor(null);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroyView();
    }

    private Uri messagesUri() {
        return Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages");
    }

    /** Queries the list again, unread mail only while the read state says so. */
    void reloadList() {
        Message message = handler.obtainMessage(589842);
        Bundle data = new Bundle();
        // The read state falls back to 1 when the preference was never written. The value goes
        // under "code", the key that getErrorCode reads.
        data.putInt("code", WoMailApplication.getDefaultPreferences().getInt("KEY_MAIL_READ_STATE", 1));
        message.setData(data);
        handler.sendMessage(message);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    // ---- checking the folder

    @Override
    public void onRefresh(PullToRefreshBase<SlideListView> refreshView) {
        // A search over several folders has no folder to check, so the pull is closed at once.
        if (folderName == null) {
            finishRefresh();
            return;
        }
        // An account whose token was refused gets it checked again before the folder.
        if (WoMailApplication.getDefaultPreferences().getBoolean("TokenFail", false)
                && MailAccountService.getInstance().isWoDomain(accountEmail)) {
            AccountAuthManager.getInstance().refreshAccount(accountEmail, new AuthResultListener(this));
            return;
        }
        synchronizeFolder(account, folderName, queueListener, null);
    }

    /**
     * Checks the folder on the server in the background. An account that signs in with a refresh
     * token gets new tokens first (AccountRefreshTask, then message 589841 reloads).
     */
    void synchronizeFolder(Account account, String folder, MessagingListener listener, Folder remoteFolder) {
        // The folder is marked loading before any thread starts, so the footer and the pull show
        // progress at once. The end of the check arrives later as QueueListener's message 20011.
        if (currentFolder != null) {
            currentFolder.loading = true;
        }
        updateLoadingState();
        // Accounts that have a refresh token and for which isWoDomain is false take the token
        // path. The folder and listener are kept in reloadFolder and reloadMode for the check that
        // follows the refresh, and no sync thread is started here.
        if (!TextUtils.isEmpty(account.getRefreshTocken()) && !MailAccountService.getInstance().isWoDomain(account.getEmail())) {
            reloadFolder = folder;
            reloadMode = listener;
            new Thread(new AccountRefreshTask(this, account)).start();
            return;
        }
        new Thread(new SyncMailboxTask(this, account, folder, listener)).start();
    }

    /**
     * Starts the check directly, with no token step. A null folder, as in a multi-folder search,
     * starts nothing.
     */
    void reloadMessages(Account account, String folder, MessagingListener listener, Folder remoteFolder) {
        if (folder == null) {
            return;
        }
        new Thread(new SyncMailboxTask(this, account, folder, listener)).start();
    }

    /** Keeps the tokens of message 589841 as the account's passwords. */
    void saveTokens(Map map) {
        Account account = (Account) map.get("account");
        String token = (String) map.get("access_token");
        if (account == null || TextUtils.isEmpty(token)) {
            return;
        }
        NetworkUtils.setStorePassword(account, token);
        NetworkUtils.setTransportPassword(account, token);
        // The token is stored before the expiry is read. Example: a map with an account and an
        // access_token but no "millis" entry stores the token as both passwords; String.valueOf
        // then gives "null", parseLong throws, and only the expiry is skipped before the account
        // is saved.
        try {
            account.setAccessTockenMillis(Long.parseLong(String.valueOf(map.get("millis"))));
        } catch (NumberFormatException e) {
            Log.w(TAG, "No token expiry", e);
        }
        account.save(Preferences.getPreferences(context));
    }

    void finishRefresh() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }
    }

    /** The footer and the pull show whether the folder is being checked. */
    void updateLoadingState() {
        // footerView is null before onCreateView, so an early call does nothing.
        if (footerView == null) {
            return;
        }
        // This method touches views, so a call from a check thread is posted through handler and
        // runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateLoadingState();
                }
            });
            return;
        }
        boolean loading = currentFolder != null && currentFolder.loading;
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerText.setText(loading ? R.string.status_loading_more : R.string.message_list_load_more);
        pullToRefreshListView.setMode(normalLoading ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.DISABLED);
        // An ended check also closes any open pull, so the pull spinner stops together with the
        // footer's loading state.
        if (!loading) {
            finishRefresh();
        }
    }

    /** Back to the plain list: nothing selected. */
    void updateListState() {
        selectMode = false;
        selectedItems.clear();
        lastClickPosition = -1;
        adapter.clearSelectedPosition();
        adapter.notifyDataSetChanged();
    }

    /** Shows the first rows and closes a row slid open. */
    void showPage(int page) {
        listView.setSelection(page);
    }

    // ---- the sending progress

    void showProgressView() {
        // The bar is created once, with the screen width in pixels as its maximum. It is attached
        // again only when it has no parent, and each call resets it to 0 before ProgressRunnable
        // starts on a new thread.
        if (progressView == null) {
            progressView = new ProgressBar(activityContext, null, android.R.attr.progressBarStyleHorizontal);
            progressView.setMax(UiUtil.getScreenWidth(context));
        }
        if (progressView.getParent() == null) {
            progressContainer.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        progressWidth = 0;
        progressView.setProgress(0);
        new Thread(new ProgressRunnable(this)).start();
    }

    // ---- rows

    /** The row of the list position (the list counts one row before the adapter's rows). */
    private Cursor cursorAt(int listPosition) {
        return cursorAtItem(selectionHelper.previousPosition(adapter.getCount(), listPosition));
    }

    private Cursor cursorAtItem(int position) {
        // A position outside the adapter gives null rather than an exception. Example: with 5
        // rows, adapter positions -1 and 5 both return null.
        if (position < 0 || position >= adapter.getCount()) {
            return null;
        }
        return (Cursor) adapter.getItem(position);
    }

    private long idAt(int listPosition) {
        Cursor cursor = cursorAt(listPosition);
        // -1 stands for no row; callers test id >= 0 before they act.
        return cursor == null ? -1 : cursor.getLong(ID_COLUMN);
    }

    /** The messages of the rows with the ids, by folder name. */
    private Map<String, List<com.melletix.k9.mail.Message>> messagesByFolder(Set<Long> ids) {
        // LinkedHashMap keeps the folders in the order their first message appears. Example:
        // messages a and c in one folder and b in another give two entries, the first holding a
        // and c, so each controller call below covers one folder.
        Map<String, List<com.melletix.k9.mail.Message>> byFolder =
                new LinkedHashMap<String, List<com.melletix.k9.mail.Message>>();
        // The messages are taken from the "deleted_messages" list of the helper's result, whatever
        // the action; null entries are skipped.
        List<com.melletix.k9.mail.Message> messages =
                selectionHelper.getSelectedMessages(account, ids, adapter, ID_COLUMN).get("deleted_messages");
        for (com.melletix.k9.mail.Message message : messages) {
            if (message == null) {
                continue;
            }
            String name = message.getFolder().getName();
            if (!byFolder.containsKey(name)) {
                byFolder.put(name, new ArrayList<com.melletix.k9.mail.Message>());
            }
            byFolder.get(name).add(message);
        }
        return byFolder;
    }

    /** The selected rows, or the row at the list position when none is selected. */
    private Set<Long> targetIds(int listPosition) {
        // Copies the set, so the selection itself is left alone, and drops the id 1000. Example:
        // with nothing selected and listPosition 3, the set holds the id of row 3; with -1 it
        // stays empty, so callers passing -1 act only on a selection.
        Set<Long> ids = new HashSet<Long>(selectedItems);
        ids.remove(1000L);
        if (ids.isEmpty() && listPosition >= 0) {
            long id = idAt(listPosition);
            if (id >= 0) {
                ids.add(id);
            }
        }
        return ids;
    }

    private void setFlag(Set<Long> ids, Flag flag, boolean value) {
        for (Map.Entry<String, List<com.melletix.k9.mail.Message>> entry : messagesByFolder(ids).entrySet()) {
            // The device's copy changes at once, so what is counted right after (the unread
            // badges of message 20006) sees it; the controller then tells the server.
            try {
                account.getLocalStore().getFolder(entry.getKey()).setFlags(entry.getValue(), EnumSet.of(flag), value);
            } catch (MessagingException e) {
                DialogUtils.debug("MessageListFragment", "setFlag " + e);
            }
            // The server update is requested even when the local update above threw.
            controller.setFlag(account, entry.getKey(), entry.getValue(), flag, value);
        }
    }

    /** Sets the flag on the selected messages. */
    void setFlag(Flag flag, boolean value) {
        setFlag(targetIds(-1), flag, value);
    }

    void toggleFlagged(int listPosition) {
        Cursor cursor = cursorAt(listPosition);
        if (cursor == null) {
            return;
        }
        // Column 9 equal to 1 counts as flagged. The flag is set to the opposite value, and the
        // list is redrawn at once.
        boolean flagged = cursor.getInt(9) == 1;
        setFlag(Collections.singleton(cursor.getLong(ID_COLUMN)), Flag.FLAGGED, !flagged);
        adapter.notifyDataSetChanged();
    }

    private void toggleRead(int listPosition) {
        // Converts the list position to an adapter position, the kind of position toggleReadItem
        // takes and lastClickPosition holds.
        toggleReadItem(selectionHelper.previousPosition(adapter.getCount(), listPosition));
    }

    private void toggleReadItem(int position) {
        Cursor cursor = cursorAtItem(position);
        if (cursor == null) {
            return;
        }
        // Column 8 equal to 1 counts as read; the row is switched to the other state.
        boolean read = cursor.getInt(8) == 1;
        setFlag(Collections.singleton(cursor.getLong(ID_COLUMN)), Flag.SEEN, !read);
    }

    /** Whether every row with one of the ids is read. */
    private boolean allRead(Set<Long> ids) {
        // Ids with no row in the adapter are ignored, and an empty set counts as all read.
        // Example: ids of two rows, one of them with column 8 at 0, give false, so the action
        // dialog marks both rows read.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            Cursor cursor = (Cursor) adapter.getItem(i);
            if (ids.contains(cursor.getLong(ID_COLUMN)) && cursor.getInt(8) != 1) {
                return false;
            }
        }
        return true;
    }

    private void deleteMessages(Set<Long> ids) {
        List<com.melletix.k9.mail.Message> messages = new ArrayList<com.melletix.k9.mail.Message>();
        for (List<com.melletix.k9.mail.Message> folderMessages : messagesByFolder(ids).values()) {
            messages.addAll(folderMessages);
        }
        // Nothing is sent when none of the ids turned into a message. The controller is given no
        // listener.
        if (!messages.isEmpty()) {
            controller.deleteMessages(messages, null);
        }
    }

    void deleteMessage(int listPosition) {
        long id = idAt(listPosition);
        if (id >= 0) {
            deleteMessages(Collections.singleton(id));
        }
    }

    void moveToFolder(String destination, int listPosition) {
        Set<Long> ids = targetIds(listPosition);
        for (Map.Entry<String, List<com.melletix.k9.mail.Message>> entry : messagesByFolder(ids).entrySet()) {
            // Messages already in the destination stay where they are; every other source folder
            // gets one move call.
            if (!entry.getKey().equals(destination)) {
                controller.moveMessages(account, entry.getKey(), entry.getValue(), destination, null);
            }
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Ends any selection, posting 20038 only if one was open.
        leaveSelection();
    }

    /** Adds the senders of the messages to the blacklist (task 36871) and deletes the messages. */
    private void blockSenders(Set<Long> ids) {
        // Each sender is the first address packed in column 5 of a matching row and is kept only
        // once. A row whose column gives no address adds none.
        ArrayList<String> senders = new ArrayList<String>();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            Cursor cursor = (Cursor) adapter.getItem(i);
            if (ids.contains(cursor.getLong(ID_COLUMN))) {
                Address[] from = Address.unpack(cursor.getString(5));
                if (from != null && from.length > 0 && !senders.contains(from[0].getAddress())) {
                    senders.add(from[0].getAddress());
                }
            }
        }
        // The messages are deleted before the request is built, and no request is sent when no
        // sender was found.
        deleteMessages(ids);
        if (!senders.isEmpty()) {
            ReqBlackList request = new ReqBlackList();
            request.setList(senders);
            CoreEngine.getInstance().getTaskSender().send(36871, request);
        }
    }

    void handlePopupAction(int listPosition) {
        long id = idAt(listPosition);
        if (id >= 0) {
            blockSenders(Collections.singleton(id));
        }
    }

    // ---- selection

    /** Selects the row at the list position, or takes it out of the selection. */
    void selectItem(int listPosition) {
        // A negative position means the list position has no adapter row; the selection is then
        // left unchanged.
        int position = selectionHelper.previousPosition(adapter.getCount(), listPosition);
        if (position < 0) {
            return;
        }
        lastClickPosition = position;
        selectMode = true;
        selectionHelper.toggleSelectionMaybeNotify(selectedItems, adapter, ID_COLUMN, threadedList, position, true);
        reportSelection();
    }

    /** Every row selected (true) or none (false). */
    void refreshList(boolean selectAll) {
        // Select-all adds every row id, including 1000 if that id is present; reportSelection
        // leaves 1000 out of the count.
        selectedItems.clear();
        selectMode = selectAll;
        if (selectAll) {
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                selectedItems.add(((Cursor) adapter.getItem(i)).getLong(ID_COLUMN));
            }
        }
        adapter.notifyDataSetChanged();
        reportSelection();
    }

    private void reportSelection() {
        // Example: the selection {7, 1000} counts 1 and posts 20037 with 1. An empty selection, or
        // one holding only 1000, ends select mode and posts 20038.
        int count = selectedItems.size() - (selectedItems.contains(1000L) ? 1 : 0);
        if (count > 0) {
            ActivityStateRegistry.handlerRegistry.post(20037, count);
        } else {
            selectMode = false;
            ActivityStateRegistry.handlerRegistry.post(20038, 0);
        }
    }

    private void leaveSelection() {
        // selectMode is read before updateListState clears it, so 20038 goes out only when a
        // selection was open.
        boolean selecting = selectMode;
        updateListState();
        if (selecting) {
            ActivityStateRegistry.handlerRegistry.post(20038, 0);
        }
    }

    // ---- the adapter's rows

    @Override
    public void onOpen(int listPosition) {
        // In select mode a tap adds the row to the selection or takes it out, instead of opening
        // it.
        if (selectMode) {
            selectItem(listPosition);
            return;
        }
        Cursor cursor = cursorAt(listPosition);
        if (cursor == null) {
            return;
        }
        // A row that stands for a conversation opens the reader on the whole thread.
        int threadCountColumn = cursor.getColumnIndex("thread_count");
        // getColumnIndex gives -1 when the cursor has no thread_count column, and the row then
        // opens alone. Besides thread_count above 1, column 5 must not be the text 广告邮件. The
        // reader gets a search of this account for the thread id in column 15.
        if (threadedList && threadCountColumn >= 0 && cursor.getInt(threadCountColumn) > 1
                && !"广告邮件".equals(cursor.getString(5))) {
            LocalSearch thread = new LocalSearch();
            thread.addAccountUuid(account.getUuid());
            thread.and(SearchSpecification.Searchfield.THREAD_ID, cursor.getString(15),
                    SearchSpecification.Attribute.EQUALS);
            ReadMailActivity.actionDisplayMeailDetail(activityContext, selectionHelper.cursorToReference(cursor),
                    thread, false);
            return;
        }
        // Every other row is sent to the handler as message 20004, carrying the row's reference.
        handler.sendMessage(handler.obtainMessage(20004, selectionHelper.cursorToReference(cursor)));
    }

    @Override
    public void onSelect(int listPosition) {
        if (selectMode) {
            selectItem(listPosition);
            return;
        }
        // Kept as an adapter position, so performFirstAction and performSecondAction act on this
        // row after the popup closes.
        lastClickPosition = selectionHelper.previousPosition(adapter.getCount(), listPosition);
        View content = LayoutInflater.from(activityContext).inflate(R.layout.message_list_item_popup, null);
        PopupHelper popup = new PopupHelper(content);
        content.findViewById(R.id.message_list_item_select).setOnClickListener(
                new PositionClickListener(this, listPosition, popup));
        content.findViewById(R.id.message_list_item_first).setOnClickListener(new FirstActionClickListener(this, popup));
        content.findViewById(R.id.message_list_item_second).setOnClickListener(new SecondActionClickListener(this, popup));
        popup.showAtLocation(listView);
    }

    /** The long-pressed row's first action: read or unread. */
    void performFirstAction() {
        toggleReadItem(lastClickPosition);
    }

    /** The long-pressed row's second action: delete. */
    void performSecondAction() {
        // A row that is gone since the long press gives a null cursor, and nothing is deleted.
        Cursor cursor = cursorAtItem(lastClickPosition);
        if (cursor != null) {
            deleteMessages(Collections.singleton(cursor.getLong(ID_COLUMN)));
        }
    }

    @Override
    public void onDelete(int listPosition) {
        deleteMessage(listPosition);
    }

    @Override
    public void onRead(int listPosition) {
        toggleRead(listPosition);
    }

    @Override
    public void onReject(int listPosition) {
        Cursor cursor = cursorAt(listPosition);
        if (cursor == null) {
            return;
        }
        View content = LayoutInflater.from(activityContext).inflate(R.layout.message_list_reject_popup, null);
        // The sender shown is the first address in column 5, or empty text. The confirm listener
        // gets the list position, not the adapter position.
        Address[] from = Address.unpack(cursor.getString(5));
        ((TextView) content.findViewById(R.id.message_list_reject_text)).setText(
                from != null && from.length > 0 ? from[0].getAddress() : "");
        content.findViewById(R.id.message_list_reject_confirm).setOnClickListener(
                new PopupActionClickListener(this, listPosition));
        content.findViewById(R.id.message_list_reject_cancel).setOnClickListener(new DismissNotifyClickListener(this));
        showPopup(content);
    }

    @Override
    public void onOperation(int listPosition) {
        // Stored as an adapter position, while every listener of the popup gets the list position
        // itself.
        lastClickPosition = selectionHelper.previousPosition(adapter.getCount(), listPosition);
        View content = LayoutInflater.from(activityContext).inflate(R.layout.message_list_operation_popup, null);
        content.findViewById(R.id.message_list_popup_star).setOnClickListener(new StarBatchClickListener(this, listPosition));
        content.findViewById(R.id.message_list_popup_move).setOnClickListener(new MoveClickListener(this, listPosition));
        content.findViewById(R.id.message_list_popup_more).setOnClickListener(new ShowPopupClickListener(this, listPosition));
        content.findViewById(R.id.message_list_popup_delete).setOnClickListener(
                new DeleteBatchClickListener(this, listPosition));
        content.findViewById(R.id.message_list_popup_cancel).setOnClickListener(new DismissNotifyClickListener(this));
        showPopup(content);
    }

    private void showPopup(View content) {
        // Only one popup is open at a time. The transparent background is set because PopupWindow
        // needs a background drawable for a touch outside it to dismiss it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /** The dialog of the selected message's further actions. */
    void prepareActionDialog() {
        View content = LayoutInflater.from(activityContext).inflate(R.layout.message_list_action_dialog, null);
        // A new dialog is built on each call and kept in actionDialog, which showDialog then
        // shows.
        final Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(content);
        content.findViewById(R.id.message_list_action_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Set<Long> ids = targetIds(-1);
                // Marks the targets unread when every one of them is read; otherwise marks them
                // all read.
                setFlag(ids, Flag.SEEN, !allRead(ids));
                leaveSelection();
            }
        });
        content.findViewById(R.id.message_list_action_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                blockSenders(targetIds(-1));
                leaveSelection();
            }
        });
        content.findViewById(R.id.message_list_action_cancel).setOnClickListener(new SelectDismissRefreshClickListener(this));
        actionDialog = dialog;
    }

    // ---- dialogs of the selection

    void showDialog(int dialogId, Bundle args) {
        // The targets are fixed when the dialog opens, so a delete confirmed later acts on that
        // set. Without a selection no dialog appears.
        final Set<Long> ids = targetIds(-1);
        if (ids.isEmpty()) {
            return;
        }
        if (dialogId == com.jalnovia.task.R.id.dialog_confirm_delete) {
            new IosAlertDialog(activityContext).create()
                    .setMessage(getString(R.string.dialog_confirm_delete_message))
                    .setPositiveButton(getString(R.string.dialog_confirm_delete_confirm_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteMessages(ids);
                            leaveSelection();
                        }
                    })
                    .setNegativeButton(getString(R.string.dialog_confirm_delete_cancel_button), null)
                    .show();
        } else if (dialogId == com.melletix.k9.R.id.dialog_confirm_more) {
            // Clears the long-pressed row, so the action dialog works on the selection alone.
            lastClickPosition = -1;
            prepareActionDialog();
            actionDialog.show();
        }
    }

    private Dialog createMoveDialog() {
        View content = LayoutInflater.from(activityContext).inflate(R.layout.message_list_move_dialog, null);
        ListView folders = (ListView) content.findViewById(R.id.message_list_move_folders);
        folderAdapter = new ArrayAdapter<String>(activityContext, android.R.layout.simple_list_item_1, folderNames);
        folders.setAdapter(folderAdapter);
        // The position is fixed when the dialog is built: lastClickPosition, an adapter position,
        // goes through nextPosition before FolderPickItemClickListener receives it. showMoveDialog
        // builds a new dialog for each move for this reason.
        folders.setOnItemClickListener(new FolderPickItemClickListener(this,
                selectionHelper.nextPosition(adapter.getCount(), lastClickPosition)));
        Dialog dialog = new Dialog(activityContext);
        dialog.setContentView(content);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // A row picked only for this move leaves the selection again.
                if (!selectMode) {
                    updateListState();
                }
            }
        });
        // Runs after folderAdapter exists, so the notify in loadFolderNames reaches it.
        loadFolderNames();
        return dialog;
    }

    /** The folders that messages can move to: the account's own, but not the outbox. */
    private void loadFolderNames() {
        folderNames.clear();
        try {
            for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces(false)) {
                String name = folder.getName();
                // The folder from getStartedFolderName and the folder being listed are also left
                // out; a multi-folder search has no listed folder to leave out.
                if (!name.equals(account.getOutboxFolderName()) && !name.equals(account.getStartedFolderName())
                        && !name.equals(folderName)) {
                    folderNames.add(name);
                }
            }
        } catch (MessagingException e) {
            Log.e(TAG, "Can't list the folders", e);
        }
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    void showMoveDialog() {
        loadingDialog = createMoveDialog();
        loadingDialog.show();
    }

    /**
     * Hears the checks of the account's folders: the folder's loading state, the end of a pull,
     * and the list reloaded with what arrived.
     */
    private class QueueListener extends MessagingListener {
        /**
         * Only events for this account and the one listed folder count; with folderName null
         * nothing matches.
         */
        private boolean isListed(Account acct, String folder) {
            return acct != null && acct.equals(account) && folder != null && folder.equals(folderName);
        }

        private void loading(boolean started) {
            // arg1 is 0 for a check that started and 1 for one that ended. The message is handled
            // on the handler's own thread.
            Message message = handler.obtainMessage(20011, started ? 0 : 1, 0);
            handler.sendMessage(message);
        }

        @Override
        public void synchronizeMailboxStarted(Account acct, String folder) {
            if (isListed(acct, folder)) {
                loading(true);
            }
        }

        @Override
        public void synchronizeMailboxFinished(Account acct, String folder, int totalMessagesInMailbox,
                int numNewMessages) {
            // A finished check closes the pull and reloads the list; a failed one, below, only
            // closes the pull.
            if (isListed(acct, folder)) {
                loading(false);
                handler.post(new RefreshCompleteTask(MessageListFragment.this));
                reloadList();
            }
        }

        @Override
        public void synchronizeMailboxFailed(Account acct, String folder, String message) {
            if (isListed(acct, folder)) {
                loading(false);
                handler.post(new RefreshCompleteTask(MessageListFragment.this));
            }
        }

        @Override
        public void folderStatusChanged(Account acct, String folder, int unreadMessageCount) {
            // Only the listed folder's rows are redrawn. The badge step below runs for this
            // account's inbox, whichever folder is listed.
            if (isListed(acct, folder)) {
                handler.post(new NotifyDataSetChangedTask(MessageListFragment.this));
            }
            // After a check of the inbox both unread badges count it again (as after marking read).
            if (acct != null && acct.equals(account) && acct.getInboxFolderName().equals(folder)) {
                ScreenUtil.updateBadge(unreadMessageCount);
                ActivityStateRegistry.handlerRegistry.post(24320, 0);
            }
        }
    }
}
