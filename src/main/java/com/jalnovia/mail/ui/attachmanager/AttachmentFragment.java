/*
 * Shows the current account's mail attachments in a swipe list and lets the user open, search,
 * select, send and delete them. A LoadAttachmentsTask on a background thread does the loading;
 * attachments holds what the adapter shows and allAttachments the full set that search filters and
 * back restores. Selection lives in selectedPositions as indexes into attachments. A long press
 * starts it, an ActionMode and a bottom bar show it, and send and delete consume it. Deletes go
 * through the EmailProvider content URI and are followed by a reload, while opening first copies
 * the file to the default attachment path.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.activity.EMLDetailActivity;
import com.jalnovia.mail.ui.mainpage.utils.AttachmentOpener;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.jalnovia.mail.ui.showmail.ReadMailActivity;
import com.melletix.k9.K9;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.provider.EmailProvider;
import com.swipelistview.SwipeMenu;
import com.swipelistview.SwipeMenuListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;

public class AttachmentFragment extends Activity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    private View sendLayout;
    private View deleteLayout;
    SwipeMenuListView listView;
    AttachmentAdapter adapter;
    /**
     * Set to this activity in onCreate and used throughout for the content resolver, toasts and
     * starting activities; being static, it outlives the instance until the next onCreate replaces
     * it.
     */
    static Context context;
    View bottomMenu;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    private ImageButton clearButton;
    private  TextView cancelView;
    EditText searchInput;
    /**
     * Picks which custom action bar initActionBar builds: true for the title bar with left and
     * search buttons, false for the search input bar.
     */
    private boolean normalActionBar = true;
    String keyword="";
    ActionModeCallback actionModeCallback;
    /**
     * Indexes into attachments, the shown list, not into allAttachments, so the same number names
     * a different entry once the adapter is given a filtered list.
     */
    Set<Integer> selectedPositions;
    /**
     * The list currently shown; AttachmentAdapter.updateData reassigns this field to whatever list
     * it receives.
     */
    ArrayList<AttachmentEntity> attachments;
    /**
     * Full unfiltered set, the source for filterAttachments and the list restored on search cancel
     * or back.
     */
    ArrayList<AttachmentEntity> allAttachments;
    TextView emptyView;

    private final int layoutMode =1;

    private ImageButton searchButton;

    /**
     * When true, the left button and back key restore the full list and flip this back instead of
     * finishing the activity.
     */
    private boolean inFolderView = false;
    /**
     * Set when the send screen is launched so that onResume hides the bottom bar on return.
     */
    private boolean needHideMenu = false;
    private ActionBar actionBar;
    private View actionBarView;

    ActionMode actionMode;
    TextView leftTitleView;

    Handler handler;

    /**
     * Creates the collections and handler eagerly so they exist before onCreate and before any
     * listener can fire.
     */
    public AttachmentFragment() {
        actionModeCallback = new ActionModeCallback();
        selectedPositions = new HashSet<Integer>();
        attachments = new ArrayList<AttachmentEntity>();
        allAttachments = new ArrayList<AttachmentEntity>();
        handler = new AttachmentHandler(this);
    }

    /**
     * NEW_TASK lets callers start this from a context that is not an activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AttachmentFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attachments_activity);
        actionBar = getActionBar();

        context = this;

        // Must follow getActionBar above, since initActionBar configures that bar.
        initActionBar();

        listView = (SwipeMenuListView)findViewById(R.id.attachment_listview);
        bottomMenu = findViewById(R.id.lay_bottom_menu);
        sendLayout = findViewById(R.id.lay_attachment_send);
        deleteLayout = findViewById(R.id.lay_attachment_del);
        emptyView = (TextView)findViewById(R.id.attachment_EmptyView);
        sendLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        // Each row gets a swipe menu built by DeleteMenuCreator.
        listView.setMenuCreator(new DeleteMenuCreator(this));
        reloadAttachments();
    }

    private void reloadAttachments() {
        // Starts LoadAttachmentsTask on a new background thread, so this returns before any data
        // is loaded.
        new Thread(new LoadAttachmentsTask(this)).start();
    }

    @SuppressLint("NewApi")
    private void initActionBar() {


        // Both branches replace the action bar's custom view, so calling this again switches
        // between the title bar and the search bar.
        if(normalActionBar){
            actionBar.setCustomView(R.layout.action_bar);
            actionBarView = actionBar.getCustomView();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            rightButton = (ImageView) actionBarView.findViewById(R.id.iv_right_button);
            leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
            leftTitleView = (TextView)actionBarView.findViewById(R.id.tv_actionbar_lefttitle);
            titleView = (TextView)actionBarView.findViewById(R.id.tv_title);
            leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
            rightButton.setImageResource(R.drawable.womail_index_btn_more_search);
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText("附件");
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }else{
            // The search views are looked up on the activity; the editor action listener and text
            // watcher route the keyboard's search key and typing back to this activity.
            actionBar.setCustomView(R.layout.search_result_layout);
            
            searchButton = (ImageButton) findViewById(R.id.btn_input_search);
            searchInput = (EditText) findViewById(R.id.edit_input_search);
            clearButton = (ImageButton) findViewById(R.id.btn_input_cancel);
            cancelView = (TextView)findViewById(R.id.btn_cancel);

            clearButton.setOnClickListener(this);
            cancelView.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            searchInput.setOnEditorActionListener(new SearchActionListener(this));
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
        }
    }
    @Override
    protected void onDestroy() {
        selectedPositions = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Hides the bottom bar once after returning from the send screen, then clears the flag so
        // later resumes leave it alone.
        if(needHideMenu){
            bottomMenu.setVisibility(View.GONE);
            needHideMenu = false;
        }

        StatisticsHelper.switchPage(this, "pocket_appendix");

        // The handler is registered only while resumed and unregistered in onPause, so registry
        // messages reach it only while in the foreground.
        ActivityStateRegistry.instance.register(handler);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateRegistry.instance.unregister(handler);

        StatisticsHelper.initUserTracking(this, "pocket_appendix");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

        // Skips a swipe on a position beyond the shown list. On a successful delete the list is
        // cleared and reloaded; a failed delete leaves it unchanged.
        if(position<attachments.size()){
            if(deleteAttachment(attachments.get(position).getUri())) {
                attachments.clear();
                reloadAttachments();
            }
        }
        return false;
    }

    private boolean deleteAttachment(String uri) {
        if(!TextUtils.isEmpty(uri)) {
            // Takes the second path segment as the attachment id; for example a path of
            // /attachments/42 gives segments [attachments, 42] and id 42. A path with fewer than
            // two segments throws.
            String attachmentId = Uri.parse(uri).getPathSegments().get(1);
            String uuid = MailAccountService.getInstance().getCurrentUuid();
            Uri deleteUri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + uuid + "/attachments/"
                    + attachmentId);
            // True only if the provider reports at least one deleted row; an empty uri or a zero
            // count gives false.
            if (context.getContentResolver().delete(deleteUri, null, null) > 0) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.iv_left_button:
                // Inside the folder view this steps back to the full list and shows the search
                // button again; otherwise the activity closes. onKeyDown does the same for the
                // back key.
                if(inFolderView){
                    titleView.setText("附件夹");
                    rightButton.setVisibility(View.VISIBLE);

                    inFolderView = !inFolderView;
                    adapter.updateData(allAttachments);
                }else{
                    finish();
                }
                break;

            case R.id.iv_right_button:
                // Rebuilds the action bar as the search bar; searchInput is only looked up by this
                // initActionBar call, so focus and keyboard must come after it.
                normalActionBar = false;
                initActionBar();
                searchInput.requestFocus();
                MailUtil.showSoft(context, searchInput);
                StatisticsHelper.recordSimpleEvent(context, "annex_search_click",
                        "附件夹点击搜索弹出搜索框");
                break;

            case R.id.lay_attachment_send:
                // The flag makes onResume hide the bottom bar on return from the send screen, and
                // finishing the mode runs onDestroyActionMode, which clears the selection.
                needHideMenu = true;
                ArrayList<String> uris = getSelectedUrls();
                SendMailActivity.startWithAttachments(context, uris);
                overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
                actionMode.finish();
                break;
            case R.id.lay_attachment_del:
                // Each delete result is ignored; the selection is cleared first so
                // finishActionModeIfEmpty ends the mode, then the list is reloaded from the
                // provider.
                uris = getSelectedUrls();
                for(int i = 0; i<uris.size(); i++){
                    deleteAttachment(uris.get(i));
                }
                selectedPositions.clear();
                finishActionModeIfEmpty(selectedPositions.size());
                attachments.clear();
                reloadAttachments();

                break;

            case R.id.btn_cancel:
                // Restores the title bar and the full list that a search may have replaced.
                MailUtil.hideSoftInputFromWindow(context, searchInput);
                normalActionBar = true;
                initActionBar();
                adapter.updateData(allAttachments);
                StatisticsHelper.recordSimpleEvent(context, "annex_search_cancle",
                        "附件夹取消搜索");
                break;
            case R.id.btn_input_search:
                // An empty keyword only shows a hint and leaves the list as it is.
                keyword = searchInput.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    DialogUtils.showToast(R.string.mail_search_null_hint);
                } else {
                    MailUtil.hideSoftKeyboard(context);
                    search(keyword);
                }
                break;
            case R.id.btn_input_cancel:
                searchInput.setText("");
                break;
        }

    }

    public void search(String keyword) {
        // Filters allAttachments by name and shows the result. With no match, the empty list is
        // shown and emptyView becomes the list's empty view. The keyword and match count are
        // recorded either way.
        if (!TextUtils.isEmpty(keyword)){

            final List<AttachmentEntity> attachmentEntities = new ArrayList<>();
            ArrayList<AttachmentEntity> filterResult = filterAttachments(keyword);
            if(filterResult.size()>0) {
                adapter.updateData(filterResult);
            } else {
                DialogUtils.showToast("没有相关附件");
                normalActionBar = false;
                adapter.updateData(filterResult);
                listView.setEmptyView(emptyView);
            }
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("keyword", keyword);
            maps.put("num", ""+filterResult.size());
            StatisticsHelper.recordEvent(context, "annex_search", maps,
                    "附件夹点击搜索");
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While anything is selected, a tap toggles that row and may end the mode; otherwise it
        // opens the attachment.
        if (!selectedPositions.isEmpty()) {
            toggleSelection(position);
            finishActionModeIfEmpty(selectedPositions.size());
        }
        else {
            openAttachment(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The first long press starts the action mode and shows the bottom bar, and later ones
        // only toggle. Toggling off the last selected row ends the mode at once.
        if (actionMode == null) {
            actionMode = startActionMode(actionModeCallback);
            bottomMenu.setVisibility(View.VISIBLE);
        }
        toggleSelection(position);
        finishActionModeIfEmpty(selectedPositions.size());
        updateSelectionUi();

        return true;
    }

    /**
     * Decides from selectedPositions itself. Nulling actionMode here matters because
     * onDestroyActionMode only nulls it when the set is non-empty, and a null actionMode is what
     * lets the next long press start a new mode.
     */
    void finishActionModeIfEmpty(int size) {
        if (selectedPositions.size() == 0 && actionMode != null) {
            actionMode.finish();
            bottomMenu.setVisibility(View.GONE);
            actionMode = null;
        }
    }

    private void toggleSelection(int position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            updateSelectionUi();
        } else {
            // Set.remove takes an Object, so position is boxed and removed by value, not by index.
            selectedPositions.remove(position);
            updateSelectionUi();
        }

    }
    
    final void updateSelectionUi() {
        // Redraws rows so selected ones show their highlight; invalidating the mode reruns
        // onPrepareActionMode, which updates the select-all title.
        adapter.notifyDataSetChanged();
        updateActionModeTitle();
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }
    
    private ArrayList<String> getSelectedUrls() {
        // HashSet iteration order is unspecified, so the URIs need not follow list order.
        Iterator<Integer> iterator = selectedPositions.iterator();
        ArrayList<String> uris = new ArrayList<String>();
        while (iterator.hasNext()) {
            uris.add(attachments.get(iterator.next()).getUri());
        }
        return uris;
    }
    
    private void updateActionModeTitle() {
        // Fills the selected count into the format string, for example 3 for three selected rows,
        // then colours the whole title white at 14 dp.
        SpannableString titleString = new SpannableString(String.format(
                getString(com.melletix.k9.R.string.attach_actionbar_selected),
                selectedPositions.size()));
        titleString.setSpan(
                new ForegroundColorSpan(Color.WHITE),
                0,
                titleString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleString.setSpan(
                new AbsoluteSizeSpan(14, true),
                0,
                titleString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // guard against possible NPE
        if (actionMode != null) {
            actionMode.setTitle(titleString);
        }
    }



    
    /**
     * Builds the selection menu and handles its items, reading and changing the outer activity's
     * selection, lists and actionMode.
     */
    class ActionModeCallback  implements ActionMode.Callback {
        MenuItem selectAllItem;
        MenuItem deleteItem;
        MenuItem downloadItem;
        MenuItem sendItem;
        MenuItem openItem;
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.attachment_option, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Only the select-all item stays visible. Its title reads as cancel-selection when
            // every shown row is selected and as select-all otherwise.
            downloadItem = menu.findItem(R.id.attachment_download);
            sendItem = menu.findItem(R.id.attachment_send);
            openItem = menu.findItem(R.id.attachment_open);
            selectAllItem = menu.findItem(R.id.attachment_select_all);
            deleteItem = menu.findItem(com.jalnovia.task.R.id.attachment_delete);
            downloadItem.setVisible(false);
            sendItem.setVisible(false);
            openItem.setVisible(false);
            deleteItem.setVisible(false);
            if (selectedPositions.size() == attachments.size())
                selectAllItem.setTitle("取消选择");
            else
                selectAllItem.setTitle("全选");
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.attachment_download:
                    actionMode.finish();
                    break;
                case R.id.attachment_send:
                    needHideMenu = true;
                    ArrayList<String> uris = getSelectedUrls();
                    SendMailActivity.startWithAttachments(context, uris);
                    overridePendingTransition(R.anim.activity_from_bottom_enter, 0);
                    actionMode.finish();
                    break;
                case R.id.attachment_open:
                    // Opens the mail that holds one selected attachment. lastSelected returns
                    // whichever element the set iterates last, and with nothing selected position
                    // 0 is used.
                    Integer position = 0;
                    if (!selectedPositions.isEmpty()) {
                        position = lastSelected(position);
                    }
                    ReadMailActivity.actionDisplayMeailDetail(context,
                            attachments.get(position).getReference(), null,true);
                    actionMode.finish();
                    break;
                case R.id.attachment_select_all:
                    // If every shown row is selected, this clears them all and ends the mode;
                    // otherwise selectAllItems runs.
                    if (selectedPositions.size() == attachments.size()) {
                        deselectAll();
                        finishActionModeIfEmpty(selectedPositions.size());
                    } else {
                        selectAllItems();
                    }
                    break;
            }
            return true;
        }

        private Integer lastSelected(Integer position) {
            Iterator<Integer> iterator = selectedPositions.iterator();
            while (iterator.hasNext()) {
                position = iterator.next();
            }
            return position;
        }

        private void deselectAll() {
            if (!selectedPositions.isEmpty()) {
                selectedPositions.clear();
                updateSelectionUi();
            }
        }

        /**
         * Rebuilds the selection as every index from 0 to size-1 of the shown list; for example
         * five rows give {0,1,2,3,4}.
         */
        private void selectAllItems() {
            if (!selectedPositions.isEmpty()) {
                selectedPositions.clear();
                for (int i = 0; i < attachments.size(); i++) {
                    selectedPositions.add(i);
                }
                updateSelectionUi();
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Selection is cleared, the bottom menu hidden and actionMode nulled only when the set
            // was non-empty. For the empty case finishActionModeIfEmpty has already done so.
            if (!selectedPositions.isEmpty()) {
                selectedPositions.clear();
                adapter.notifyDataSetChanged();
                bottomMenu.setVisibility(View.GONE);
                actionMode = null;
            }
        }
    }
    
    public class AttachmentAdapter extends BaseAdapter {
        final AttachmentFragment fragment = AttachmentFragment.this;
        private Context context;
        private List<AttachmentEntity> items;
        AttachmentViewHolder holder;

        /**
         * Points both the adapter and the activity's attachments field at the given list, so
         * selection indexes and later lookups use the shown list. The argument must be an
         * ArrayList or the cast throws.
         */
        public void updateData(List<AttachmentEntity> attachs){
            attachments = (ArrayList<AttachmentEntity>) attachs;
            items = attachments;
            notifyDataSetChanged();
        }

        public AttachmentAdapter(Context context,
                List<AttachmentEntity> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Inflates a row only when no recycled view is given and keeps its views in a holder
            // on the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.attachment_item_listview, null);
                holder = new AttachmentViewHolder();
                holder.container = (RelativeLayout)convertView.findViewById(R.id.attachement_view);
                holder.icon = (ImageView)convertView.findViewById(com.jalnovia.task.R.id.attachment_icon);
                holder.nameView = (TextView)convertView.findViewById(com.jalnovia.task.R.id.attachment_name);
                holder.sizeView = (TextView)convertView.findViewById(R.id.attachment_size);
                holder.fromView = (TextView)convertView.findViewById(R.id.attachment_from_name);
                holder.dateView = (TextView)convertView.findViewById(R.id.attachment_date);
                convertView.setTag(holder);

            } else {
                holder = (AttachmentViewHolder)convertView.getTag();
            }
            holder.icon.setImageResource(MailUtil.iconImageView(items.get(position).getName()));

            // Selected rows get the highlight colour, and the selection drawable replaces the
            // file-type icon set above; unselected rows keep the file-type icon and the selector
            // background.
            if(selectedPositions.contains(position)){
                holder.container.setBackgroundColor(
                        context.getResources().getColor(R.color.message_list_item_select_background));
                holder.icon.setImageResource(R.drawable.attachment_item_select);
            }else{
                holder.container.setBackgroundResource(R.drawable.attachment_item_bg_selector);
            }
            holder.icon.setOnClickListener(AttachmentFragment.this);

            String attachName = items.get(position).getName();
            holder.nameView.setText(attachName);
            holder.sizeView.setText(items.get(position).getSize());
            items.get(position).getSender();
            // setOnClickListener keeps only the last listener, so an icon tap goes to
            // ItemSelectListener for this position rather than to the activity.
            holder.icon.setOnClickListener(new ItemSelectListener(AttachmentAdapter.this, position));


            return convertView;
        }

    }

    public static class AttachmentViewHolder {
        RelativeLayout container;
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        TextView fromView;
        TextView dateView;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hides the bottom bar on the first back press before normal dispatch, so this runs even
        // when the action mode handles back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            bottomMenu.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }

    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(inFolderView){
                    titleView.setText("附件夹");
                    rightButton.setVisibility(View.VISIBLE);

                    inFolderView = !inFolderView;
                    adapter.updateData(allAttachments);
                }else{
                    finish();
                }
                break;
        }
        return false;
    }

    /**
     * Matches case-insensitively on name substrings over the full set, not the shown list; for
     * example the keyword pdf matches Report.PDF. Results keep allAttachments order.
     */
    private ArrayList<AttachmentEntity> filterAttachments(String keyWord){
        ArrayList<AttachmentEntity> holder = new ArrayList<AttachmentEntity>();
        for(AttachmentEntity att : allAttachments){
            if(att.getName().toLowerCase().contains(keyWord.toLowerCase())){
                holder.add(att);
            }
        }
        return holder ;
    }

    /**
     * The attachment is copied to the default attachment path, replacing a file of the same name.
     * The file is then opened by extension: .eml
     * in the EML viewer, .zip through AttachmentOpener, and anything else through ACTION_VIEW with
     * a read grant.
     */
    public void openAttachment(int position) {
        // The sanitized name decides both the local file path and which branch below is taken.
        String fileName = Utility.sanitizeFilename(attachments.get(position).getName());
        File file = ScreenUtil.getFile(K9.getAttachmentDefaultPath(), fileName);
        Uri attachmentUri = Uri.parse(attachments.get(position).getUri());
        // The MIME type comes from the local file's name, while the viewer below is given the
        // content URI.
        String type = ScreenUtil.getMimeType(file);
        try {
            InputStream in = null;
            OutputStream out = null;
            boolean copied = false;
            try {
                in = context.getContentResolver().openInputStream(attachmentUri);
                // false opens the file for overwrite rather than append.
                out = new FileOutputStream(file.toString(), false);
                IOUtils.copy(in, out);
                out.flush();
                out.close();
                in.close();
                copied = true;
            } finally {
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(in);
                // If the copy failed after the output file was opened, the partial file is
                // deleted; the exception still reaches the outer catch.
                if (!copied && out != null) {
                    file.delete();
                }
            }

            if(fileName.endsWith(".eml")){
                EMLDetailActivity.start2(context, fileName, attachmentUri.toString());
            } else if(fileName.endsWith(".zip")) {
              String zipSize = attachments.get(position).getSize();
              String zipName = attachments.get(position).getName();
              AttachmentOpener.getInstance().openZip(zipSize,zipName,attachmentUri,this,fileName);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(attachmentUri, type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                context.startActivity(intent);
            }
        }catch (Exception e){
            // Any failure, from the copy or from no app handling the intent, ends in one long
            // toast naming the file.
            Toast.makeText(context,
                    context.getString(com.jalnovia.task.R.string.message_view_no_viewer, fileName),
                    Toast.LENGTH_LONG)
                    .show();
        }

    }
}
