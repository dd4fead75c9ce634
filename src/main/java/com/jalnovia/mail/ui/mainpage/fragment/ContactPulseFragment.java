/*
 * Shows the current account's contact list with a header row (missed calls, groups, phone
 * contacts) and an alphabetic quick-scroll bar. Contacts are read from ContactDB. On start the
 * fragment either asks for a web contact sync or restarts a cursor loader over the account's
 * messages. When that loader finishes, each message's unknown senders are inserted as contacts and
 * the list is reloaded. Refreshes are driven by numeric codes posted to uiHandler, a
 * MainContactHandler that reloads contacts, updates adapter2 and rebuilds the alphabet index. The
 * handler is registered only while this fragment is resumed as the activity's current fragment and
 * is unregistered in onPause.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.android.wo.mc.MissedCallSDK;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.Group;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.business.data.db.GroupDB;
import com.jalnovia.mail.business.operation.MessageSelectionHelper;
import com.jalnovia.mail.core.callbacks.NoOpCallbacks;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.ContactManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.ContactDetailActivity;
import com.jalnovia.mail.ui.mainpage.activity.GroupActivity;
import com.jalnovia.mail.ui.mainpage.activity.LocalContactActivity;
import com.jalnovia.mail.ui.mainpage.adapter.ContactListAdapter;
import com.jalnovia.mail.ui.mainpage.adapter.MessageListAdapter;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.mainpage.view.QuickAlphabeticBar;
import com.jalnovia.mail.ui.showmail.detail.AddressFormatUtil;
import com.melletix.k9.Account;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.provider.WoMailContactProvider;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SqlQueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class ContactPulseFragment extends BaseListFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener, MessageListAdapter.OnItemActionListener {
    /**
     * Backs the visible list. It holds the flag-1 contacts first, then the whole sorted list, so
     * those contacts appear twice. The separate lists below are rebuilt on each load.
     */
    ArrayList<Contact> mergedContacts = new ArrayList<Contact>();
    ArrayList<Contact> labelContacts = new ArrayList<Contact>();
    ArrayList<Contact> contacts = new ArrayList<Contact>();
    ArrayList<Contact> otherContacts = new ArrayList<Contact>();
    ContactListAdapter adapter2;
    String userAccount;

    
    /**
     * Updated only when at least one group exists. It is sent as the "num" statistic when the
     * group row is clicked.
     */
    int groupCount = 0;
    boolean pendingReload = false;
    int loadState = 0;
    private int displayMode = 0;
    private boolean showAlphaHeaders = true;
    private View headerView;

    /**
     * Rebuilds the contact lists from the database. It sorts all contacts by name, splits them by
     * flag into labelled and other lists, and publishes the labelled count for buildAlphaIndex.
     * Called by the handler codes and by processMailSenders before a list refresh.
     */
    void loadLocalContacts() {
        ArrayList<Group> groups = GroupDB.getInstance().getGroupList(false);
        if (groups != null && groups.size() > 0) {
            groupCount = groups.size();
        }

        // Clearing first keeps repeated loads from accumulating duplicates. contacts itself is
        // replaced by a fresh list from the database rather than cleared.
        mergedContacts.clear();
        labelContacts.clear();
        otherContacts.clear();
        contacts = ContactDB.getInstance().getContactList(false);
        if (contacts != null && contacts.size() >= 0) {
            /********* 按首字母排序 ****************/
            sortContacts(contacts);
            for (Contact contact : contacts) {
                if (contact.getFlag() == 1) {
                    labelContacts.add(contact);
                } else {
                    otherContacts.add(contact);
                }
            }
            // buildAlphaIndex reads this static count to decide which leading positions of
            // mergedContacts form the starred block.
            Contact.LabelContactSize = labelContacts.size();

            mergedContacts.addAll(labelContacts);
            mergedContacts.addAll(contacts);

        }
    }

    private void sortContacts(ArrayList<Contact> contacts) {
        // Sorts in place. buildAlphaIndex records the first position of each key, so its index
        // depends on this order.
        Collections.sort(contacts, new ContactNameComparator(this));
    }

    /**
     * position - 1 skips the header view added in initViews; tapping the first contact row gives
     * position 1 and thus mergedContacts index 0. Request code 3 leads onActivityResult to run
     * ActivityResultTask.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("contact_id", mergedContacts.get(position - 1).getContactID());
        intent.setAction("com.jalnovia.mail.action.CONTACT_PULSE");
        startActivityForResult(intent, 3);
    }

    TextView groupCountView;
    TextView missedCallBadge;
    View missedCallView;
    View groupView;
    View telContactView;
    Context context;
    RelativeLayout fastScrollerBar;
    private Account account;
    private MessageSelectionHelper accountQueryHelper;

    /**
     * Codes 1, 2, 3 and 5 are the group, phone contacts, contact detail and search screens started
     * here and by the handler. Calling run() instead of start() executes ActivityResultTask
     * synchronously on the calling thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            new Thread(new ActivityResultTask(this)).run();
            break;
        default:
            break;
        }
    }

    /**
     * Each start either triggers the first web sync or, once it has happened, restarts the message
     * loader.
     */
    @Override
    public void onStart() {
        super.onStart();
        syncWebContacts();
    }

    /**
     * The web sync runs only while the "HasLoadWebContact" preference is false and an account
     * address exists. 24577 is posted right away so local contacts show during the sync. Otherwise
     * the loader path feeds processMailSenders.
     */
    private void syncWebContacts() {
        userAccount = WoMailApplication.getInstance().getCurrentMailAddress();
        if (!(ScreenUtil.getBooleanPreference(context, "SharedPrefrence", "HasLoadWebContact")) && userAccount != null) {
            ContactManager.getInstance(context).syncWebContacts();// 从网络获取联系人
            uiHandler.sendEmptyMessage(24577);
        } else {
            startContactLoader();
        }
    }

    /**
     * Receives the numeric refresh codes posted by this fragment, its sync listener and itself;
     * see MainContactHandler for each code.
     */
    Handler uiHandler = new MainContactHandler(this);

    /**
     * Passed to AccountAuthManager by handler code 24580 when the server reports an auth problem.
     */
    AccountAuthManager.AuthCallback authListener = new ContactAuthListener(this);

    private View contentView;

    private TextView emptyView;

    protected ListView contactListView;

    TextView fastPositionView;

    /**
     * Maps an index key to the first position in mergedContacts where that key occurs; built by
     * buildAlphaIndex.
     */
    private HashMap<String, Integer> alphaIndexMap;

    private QuickAlphabeticBar quickAlphabeticBar;

    /**
     * context is captured here and read by most later methods. The header view is inflated without
     * a parent because initViews attaches it with addHeaderView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetworkUtils.logDebug(true, "MainPagePulseFragment onCreateView");
        context = getActivity();
        contentView = inflater.inflate(R.layout.contact_list, null);
        headerView = inflater.inflate(R.layout.contact_item_headview, null, false);

        initViews(contentView);
        return contentView;
    }

    /**
     * The header is added before the handler ever sets adapter2, which older ListView versions
     * require. Header rows get click listeners, while contact rows use onItemClick.
     */
    private void initViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.empty_list_view);
        contactListView = (ListView) view.findViewById(R.id.mail_contacts_show_lv);
        
        missedCallView = headerView.findViewById(R.id.mail_contact_misscall);
        groupView = headerView.findViewById(R.id.mail_contact_group);
        telContactView = headerView.findViewById(R.id.mail_contact_telcontact);
        missedCallBadge = (TextView) headerView.findViewById(R.id.tv_misscall_size);
        groupCountView = (TextView) headerView.findViewById(R.id.tv_group_size);

        contactListView.addHeaderView(headerView);
        contactListView.setEmptyView(emptyView);
        contactListView.setOnItemClickListener(ContactPulseFragment.this);
        contactListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        missedCallView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        telContactView.setOnClickListener(this);
        // 初始化右侧检索索引
        fastPositionView = (TextView) view.findViewById(R.id.fast_position);
        fastScrollerBar = (RelativeLayout) view.findViewById(R.id.fast_scroller_bar);
        quickAlphabeticBar = (QuickAlphabeticBar) view.findViewById(R.id.fast_scroller);
        contactListView.setOnScrollListener(new ListScrollListener(this));

    }

    /**
     * Rebuilds the index from mergedContacts, so it should follow loadLocalContacts. The bar
     * height is 78% of the screen height in integer math; for example, 1920 px gives 1497 px.
     */
    void updateAlphaBar(TextView fastPositionView) {

        quickAlphabeticBar.setFastPositionView(fastPositionView);
        quickAlphabeticBar.setListView(contactListView);
        alphaIndexMap = buildAlphaIndex(mergedContacts);
        quickAlphabeticBar.setAlphaIndexer(alphaIndexMap);

        quickAlphabeticBar.setHight(ScreenUtil.getScreenHeight(context) * 78 / 100);

        quickAlphabeticBar.setVisibility(View.VISIBLE);
    }

    /**
     * Resume order matters. The reload task runs synchronously first, then the handler is
     * registered so posted codes reach a live fragment, and only then are codes 24577 and others
     * posted.
     */
    @Override
    public void onResume() {
        System.out.println("tracer MainPagePulseFragment onResume");
        super.onResume();
        // run() executes DelayedReloadTask on the main thread; no separate thread is started.
        new Thread(new DelayedReloadTask(this)).run();

        ((MainActivity) getActivity()).titleBar.setActive(false);

        // Registration happens only when this fragment is the activity's current fragment, so
        // codes sent through the registry reach it only then.
        if (((MainActivity) getActivity()).currentFragment instanceof ContactPulseFragment) {
            System.out.println("tracer MainPagePulseFragment onResume instanceof");
            ActivityStateRegistry.handlerRegistry.register(uiHandler);

            StatisticsHelper.switchPage(getActivity(), "social_main");
        }
        refreshMissedCallState();

        // The unread count is requested only for accounts that have a WoMail address.
        if (!TextUtils.isEmpty(MailAccountService.getInstance().getCurrentWoMail())) {
            MissedCallSDK.getUnreadMessageSize(new UnreadCountCallback(this));
        }
        // 每次重新获得焦点从网络更新本地联系人
        if (adapter2 == null && userAccount != null) {
            // adapter2 is still null until the handler has shown a list, so this sync happens only
            // before the first display and only with an account address.
            ContactManager.getInstance(context).syncWebContactsWithListener(new ContactSyncListener());
        }
        
        // Posts 24577 to reload from the database unless the network is available and the tab
        // index is 1. When offline it always reloads locally.
        if (WoMailApplication.getInstance().isNetworkAvailable()) {
            if (WoMailApplication.getInstance().getTabIndex() != 1) {
                uiHandler.sendEmptyMessage(24577);
            }
        } else {
            uiHandler.sendEmptyMessage(24577);
        }

        // The group count badge is shown only for a non-empty group list and is hidden otherwise.
        ArrayList<Group> groups = GroupDB.getInstance().getGroupList(false);
        if (groups != null && groups.size() > 0) {
            groupCountView.setVisibility(View.VISIBLE);
            groupCountView.setText(groups.size() + "");
        } else {
            groupCountView.setVisibility(View.GONE);
        }

    }

    /**
     * The missed-call row shows only with a current WoMail address and a true
     * "isMissedCallListShow" flag. The NEW badge additionally needs both the global red-point flag
     * and the per-account key, which is the address followed by "isMissedCallListRedPointShow".
     */
    public void refreshMissedCallState() {

        MissedCallManager.getInstance().initWithCurrentAccount(getActivity());
        String currentWoMail = MailAccountService.getInstance().getCurrentWoMail();
        if (!TextUtils.isEmpty(currentWoMail)) {
            if (WoMailApplication.getDefaultPreferences().getBoolean("isMissedCallListShow", false)) {
                // 下次登录该账号是否有未读消息提醒
                if (WoMailApplication.getDefaultPreferences().getBoolean("isMissedCallListRedPointShow",
                        false)) {
                    // 该账号下是否有未读消息
                    if (WoMailApplication.getDefaultPreferences().getBoolean(
                            currentWoMail + "isMissedCallListRedPointShow", false)) {
                        setMissedCallBadge(true, true);
                    } else {
                        setMissedCallBadge(true, false);

                    }
                } else {
                    setMissedCallBadge(true, false);
                }
            } else {
                setMissedCallBadge(false, false);
            }
        } else {
            setMissedCallBadge(false, false);

        }

    }

    /**
     * The first flag controls the whole missed-call row and the second only the NEW badge, which
     * gets a rounded background and 5 dp side padding.
     */
    public void setMissedCallBadge(boolean isShowMissedCall, boolean isShowMissedCallBadge) {
        if (isShowMissedCall) {
            missedCallView.setVisibility(View.VISIBLE);
        } else {
            missedCallView.setVisibility(View.GONE);
        }

        if (isShowMissedCallBadge) {
            missedCallBadge.setBackgroundDrawable(createMissedCallBadge());
            int pixel = dpToPx(5);
            missedCallBadge.setPadding(pixel, 0, pixel, 0);
            missedCallBadge.setVisibility(View.VISIBLE);
            missedCallBadge.setText("NEW");
        } else {
            missedCallBadge.setVisibility(View.GONE);
        }
    }

    /**
     * RoundRectShape takes eight radii, an x and a y for each of the four corners. Here all eight
     * are 8 dp, and there is no inner cutout.
     */
    private ShapeDrawable createMissedCallBadge() {
        int pixel = dpToPx(8);
        float[] outerRadius = new float[] { pixel, pixel, pixel, pixel, pixel, pixel, pixel, pixel };

        RoundRectShape rrs = new RoundRectShape(outerRadius, null, null);

        // 初始ShapeDrawable 并传入RoundRectShape对象
        ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);

        // 设置内部填充颜色
        shapeDrawable.getPaint().setColor(Color.parseColor("#FF767A"));

        return shapeDrawable;
    }

    /**
     * The argument is a dp amount converted with the screen's display metrics and then truncated.
     * For example, 8 on a density-2.0 screen gives 16.
     */
    private int dpToPx(int px) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Clears both the global flag and the account-specific flag that refreshMissedCallState reads,
     * so the next refresh hides the badge.
     */
    public void clearMissedCallRedPoint() {
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isMissedCallListRedPointShow", false)
                .commit();

        String currentWoMail = MailAccountService.getInstance().getCurrentWoMail();

        if (!TextUtils.isEmpty(currentWoMail)) {
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean(currentWoMail + "isMissedCallListRedPointShow", false).commit();
        }
    }

    /**
     * Unregisters the handler that onResume registered, so registry messages stop reaching a
     * paused fragment.
     */
    @Override
    public void onPause() {
        ActivityStateRegistry.handlerRegistry.unregister(uiHandler);
        StatisticsHelper.initUserTracking(getActivity(), "social_main");
        super.onPause();
        System.out.println("tracer MainPagePulseFragment onPause");
    }

    /**
     * 生成联系人索引map
     * 
     * @param contactsList
     *            已排序的联系人列表
     */
    private HashMap<String, Integer> buildAlphaIndex(ArrayList<Contact> contactsList) {
        ArrayList<Contact> listItems;
        if (contactsList != null) {
            listItems = contactsList;
        } else {
            listItems = new ArrayList<Contact>();
        }
        // Keys are taken per position. "↑" is kept as is. A flag-1 contact inside the leading
        // LabelContactSize positions becomes "★". A first letter made only of ASCII letters is
        // kept. Anything else becomes "#".
        HashMap<String, Integer> alphaIndex = new HashMap<String, Integer>();

        for (Integer i = 0; i < listItems.size(); i++) {
            String tempChar = contactsList.get(i).getFirstLetter();
            int flag = contactsList.get(i).getFlag();

            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            // This check comes first, so "↑" wins even for a starred contact. With
            // LabelContactSize 1 and merged list [Amy(flag 1), Amy, Bob, "3d"], the index is ★→0,
            // A→1, B→2, #→3.
            if (tempChar.equals("↑")) {
                tempChar = "↑";
            } else if (flag == 1 && i < Contact.LabelContactSize + 0) {
                tempChar = "★";
            } else if (!pattern.matcher(tempChar).matches()) {
                tempChar = "#";
            }

            // Only the first position of each key is stored, which is why the list must already be
            // sorted.
            if (!alphaIndex.containsKey(tempChar)) {
                alphaIndex.put(tempChar, i);
            }
        }

        return alphaIndex;
    }

    /**
     * Bridges web contact sync progress to the handler. Start posts 24578, which dismisses
     * progress and reloads the list; stop posts 24581, which only dismisses progress.
     */
    class ContactSyncListener extends NoOpCallbacks {

        @Override
        public void onStart2() {
            uiHandler.sendEmptyMessage(24578);
        }

        @Override
        public void onStop() {
            uiHandler.sendEmptyMessage(24581);
        }

    }

    /**
     * For the missed-call row, the red point is cleared before refreshMissedCallState so the badge
     * disappears at once. The group row opens with request code 1 and the phone contacts row with
     * request code 2.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.mail_contact_misscall:
            NetworkUtils.logDebug(true, "MainPagePulseFragment onClick missed_message");
            StatisticsHelper.recordSimpleEvent(WoMailApplication.getInstance(), "miss_calls", "点击漏话");
            clearMissedCallRedPoint();
            if (!TextUtils.isEmpty(MailAccountService.getInstance().getCurrentWoMail())) {
                MissedCallSDK.showMessageListView(getActivity(), new EmptyRunnable(this));
            }

            refreshMissedCallState();
            break;
        case R.id.mail_contact_group:
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("num", groupCount + "");
            StatisticsHelper.recordEvent(context, "group", map, "点击群组");
            StatisticsHelper.recordSimpleEvent(context, "social_group", "脉动群组列表页");
            Intent groupIntent = new Intent(context, GroupActivity.class);
            startActivityForResult(groupIntent, 1);
            break;
        case R.id.mail_contact_telcontact:
            StatisticsHelper.recordSimpleEvent(context, "cellcontact", "点击手机通讯录");
            StatisticsHelper.recordSimpleEvent(context, "social_cellcontact", "脉动手机通讯录");
            Intent localIntent = new Intent(context, LocalContactActivity.class);
            startActivityForResult(localIntent, 2);
            break;
        default:
            break;
        }

    }

    /**
     * accountQueryHelper and account are assigned before restartLoader because onCreateLoader
     * reads them. Without a current account UUID, loader 1 is destroyed instead.
     */
    private void startContactLoader() {
       
        String accountUuid = MailAccountService.getInstance().getCurrentUuid();

       
        if (accountUuid != null) {
            accountQueryHelper = MessageSelectionHelper.getInstance();
            account = MailAccountService.getInstance().getAccountByUuid(accountUuid);
            getLoaderManager().restartLoader(1, null, this);
        } else {

            getLoaderManager().destroyLoader(1);
        }
    }

    /**
     * The URI targets one thread when the helper returns a thread id. Otherwise it targets the
     * threaded message list, using the "messages_italk" path when the search's folders include the
     * account inbox. Rows are sorted by date, newest first.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LocalSearch search = MailAccountService.getInstance().buildLocalSearch();

        MailAccountService.getInstance().searchChanged();

        String threadId = accountQueryHelper.getThreadId(search);

        // Requires a non-empty folder list before testing for the inbox folder name.
        boolean contains = search.getFolderNames().size() > 0
            && search.getFolderNames().contains(account.getInboxFolderName());

        Uri uri;
        String[] projection;
        boolean threadedList;
        if (threadId != null) {
            uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI,
                    "account/" + account.getUuid() + "/thread/" + threadId);
            threadedList = false;
            projection = EmailProvider.PROJECTION;
        } else {

            if (contains) {
                uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI,
                        "account/" + account.getUuid() + "/messages_italk/threaded");
            } else {
                uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI,
                        "account/" + account.getUuid() + "/messages/threaded");
            }

            projection = EmailProvider.THREADED_PROJECTION;
            threadedList = true;
        }

        StringBuilder query = new StringBuilder();
        List<String> queryArgs = new ArrayList<String>();
        // Only threaded lists get the search's WHERE clause. A "KEY_MAIL_READ_STATE" of 0 further
        // limits them to unread rows by binding "0" to read=?.
        if (threadedList) {
            SqlQueryBuilder.buildWhereClause(account, search.getConditions(), query, queryArgs);

            if(WoMailApplication.getDefaultPreferences().getInt("KEY_MAIL_READ_STATE", 1)==0){
                query.append(" AND read=?");
                queryArgs.add("0");
            }
            
        }

        String selection = query.toString();
        String[] selectionArgs = queryArgs.toArray(new String[] {});

        return new CursorLoader(getActivity(), uri, projection, selection, selectionArgs,
                EmailProvider.MessageColumns.DATE + " DESC ");
    }

    /**
     * All loader results go through processMailSenders.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        processMailSenders(loader, data);
    }

    /**
     * Walks every cursor row through the adapter, using column 13 as the folder id and column 1 as
     * the message uid. Each From address not yet in senderMail is inserted into the contact
     * provider and added to the list, so a sender appearing in several messages is inserted once.
     * Afterwards the contacts are reloaded and 24579 refreshes the view.
     */
    public void processMailSenders(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);

        // senderMail starts with the main account of every stored contact, so existing contacts
        // are never reinserted.
        ArrayList<Contact> sendContacts = ContactDB.getInstance().getContactList(false);
        ArrayList<String> senderMail = new ArrayList<String>();
        if (sendContacts != null&&sendContacts.size()>0) {
            for(int i=0;i<sendContacts.size();i++){
                senderMail.add(sendContacts.get(i).getMainAccount());
            }
        }
        int cursorSize = adapter.getCount();
        for (int i = 0; i < cursorSize; i++) {
            Cursor c = (Cursor) adapter.getItem(i);

            long folderId = c.getLong(13);

            Folder folder = getLocalFolder(account, folderId);
            String uid = c.getString(1);

            WoMailContactProvider contactsProvider = WoMailContactProvider.getInstance(context);
            // If getLocalFolder returned null, getMessage throws here; the row is logged and
            // skipped, and finally skips the close.
            try {
                Message message = folder.getMessage(uid);

                Address[] from_array = message.getFrom();
                Address from = null;
                if (from_array != null && from_array.length > 0) {

                    for (int ii=0;ii<from_array.length;ii++) {
                        
                       from = from_array[ii];
                        List<String> emailBoxes = AddressFormatUtil.addressListFromStringArray(new Address[] { from });
                       
               if (emailBoxes != null && emailBoxes.size() > 0) {
                           for (int j = 0; j < emailBoxes.size(); j++) {
                               String emailBox = emailBoxes.get(j);
                               if (!WoMailContactProvider.isRepeat(senderMail, emailBox)) {
                                   senderMail.add(emailBox);
                                   contactsProvider.insertContact(from);
                               }
                           }
                       }
                    }

                } 
            } catch (Exception e) {
                Log.e("k9", "Something went wrong while fetching a message", e);
            } finally {
                // Closes the folder that getLocalFolder opened for each row.
                if (folder != null) {
                    folder.close();
                }
            }
    }
        loadLocalContacts();
        uiHandler.sendEmptyMessage(24579);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }

    
    /**
     * Returns the folder already opened read-only, so the caller must close it. On any failure it
     * logs and returns null.
     */
    public Folder getLocalFolder(Account account, long folderId) {
       LocalFolder f = null;
        try {
            LocalFolder sourceFolder = account.getLocalStore().getFolderById(folderId);
            sourceFolder.open(Folder.OPEN_MODE_RO);
            f = sourceFolder;
        } catch (Exception e) {
            Log.e("k9", "getFolderNameById() failed.", e);
        }
        return f;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    
    /**
     * This adapter is the message adapter whose cursor processMailSenders walks. The visible
     * contact list uses adapter2 instead.
     */
    @Override
    public MessageListAdapter createAdapter() {

        return new MessageListAdapter(getActivity(), this, this, this, null, selectedIds, displayMode, 0,
                showAlphaHeaders);

    }

    @Override
    public void loadData(int type) {

    }

    /**
     * The message row actions are accepted but do nothing in this fragment.
     */
    @Override
    public void onOpen(int curIndex) {

    }

    @Override
    public void onOperation(int curIndex) {

    }

    @Override
    public void onDelete(int curIndex) {

    }

    @Override
    public void onRead(int curIndex) {

    }

    @Override
    public void onReject(int curIndex) {

    }
}
