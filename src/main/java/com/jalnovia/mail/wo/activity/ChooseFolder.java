/*
 * Shows an account's folders in a list so the user can pick one, reading its settings from intent
 * extras whose keys share the "com.jalnovia.mail.wo.ChooseFolder_" prefix. onCreate fills the
 * public fields, attaches a FolderListAdapter and asks MessagingController to list folders, with
 * folderListener receiving the results. Helper objects built with this activity (handler,
 * listeners, adapter, click listener) reach its state through the public fields and the two static
 * getters. The options menu changes which folder class is shown or relists the folders, and a
 * SearchView in the menu drives filtering.
 */
package com.jalnovia.mail.wo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalnovia.android.R;
import com.melletix.k9.controller.MessagingController;

import com.melletix.k9.Account;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Folder.FolderClass;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.Preferences;

/**
* Activity to select a folder.
*/
public class ChooseFolder extends WoMailListActivity {
    
        /**
         * Static accessors let helper classes that hold this activity read its private fields.
         */
        public static FolderListHandler getFolderHandler(ChooseFolder activity) {
            return activity.folderHandler;
        }
        
        public static FolderClass getDisplayClass(ChooseFolder activity) {
            return activity.displayClass;
        }
    
    	/**
    	 * Created at field initialisation with this activity, so it exists before onCreate runs.
    	 */
    	private FolderListHandler folderHandler = new FolderListHandler(this);

        /**
         * Extras for this activity.
         */
        public Account account;
        public MessageReference messageReference;
        public String selectedFolder;
        public String filterText = null;
        public boolean showCurrent = true;
        public boolean showOptionNone = false;
        boolean showDisplayableOnly = false;

        public ArrayAdapter<String> folderAdapter;
        public String sourceFolder;
        /**
         * Which folder classes the list should show; taken from the account in onCreate and
         * replaced by menu choices in setDisplayClass.
         */
        private FolderClass displayClass;
        /**
         * Starts null; setDisplayClass only invalidates it once it has been set.
         */
        private ListFilter<String> filterListener = null;


        /**
         * Listener for the folder listing.
         */
        private MessagingListener folderListener = new FolderListener(this);


    /**
     * Setup the layout and prepare the messaging controller. Also see if the
     * context or intent has additional extras.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.list_content_simple);

        getListView().setFastScrollEnabled(true);
        getListView().setItemsCanFocus(false);
        getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);

        Intent intent = getIntent();

        String accountUuid = intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_account");
        account = Preferences.getPreferences(this).getAccount(accountUuid);
        messageReference = intent.getParcelableExtra("com.jalnovia.mail.wo.ChooseFolder_message");
        sourceFolder = intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_curfolder");
        selectedFolder = intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_selfolder");
        // Each flag is switched by the mere presence of its string extra, whatever its value: a
        // present showcurrent extra turns showCurrent off, while the other two extras turn their
        // flags on.
        if (intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_showcurrent") != null) {
            showCurrent = false;
        }
        if (intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_showOptionNone") != null) {
            showOptionNone = true;
        }
        if (intent.getStringExtra("com.jalnovia.mail.wo.ChooseFolder_showDisplayableOnly") != null) {
            showDisplayableOnly = true;
        }

        // An absent current-folder extra becomes an empty string, so later readers never get null.
        if (sourceFolder == null)
            sourceFolder = "";

        folderAdapter = new FolderListAdapter(this, this,
                android.R.layout.simple_list_item_1);

        setListAdapter(folderAdapter);
        // displayClass is assigned before the folder listing is requested, so it is in place when
        // folderListener gets results.
        displayClass = account.getFolderDisplayClass();

        // The false argument here and in setDisplayClass is the only difference from
        // refreshFolders, which passes true.
        MessagingController.getInstance(getApplication()).listFolders(account,
                false, folderListener);

        getListView().setOnItemClickListener(new FolderItemClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.folder_select_option, menu);
        setupFilterView(menu);
        return true;
    }

    /**
     * Setup the action bar "Filter" option.
     *
     * @param menu
     */
    private void setupFilterView(android.view.Menu menu) {
        // The filter item's action view must be a SearchView; the item itself is handed to the
        // listener along with this activity.
        MenuItem filter = menu.findItem(R.id.filter_folders);
        SearchView filterText = (SearchView) filter.getActionView();
        filterText.setQueryHint(getString(R.string.folder_list_filter_hint));
        filterText.setOnQueryTextListener(new FolderFilterListener(this, filter));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Four menu ids each select a FolderClass, list_folders relists through refreshFolders,
        // and any other item goes to the superclass, whose answer is returned.
        boolean retval = true;
        int itemId = item.getItemId();
        if (itemId == R.id.display_1st_class) {
            setDisplayClass(FolderClass.FIRST_CLASS);
        } else if (itemId == R.id.display_1st_and_2nd_class) {
            setDisplayClass(FolderClass.FIRST_AND_SECOND_CLASS);
        } else if (itemId == R.id.display_not_second_class) {
            setDisplayClass(FolderClass.NOT_SECOND_CLASS);
        } else if (itemId == R.id.display_all) {
            setDisplayClass(FolderClass.ALL);
        } else if (itemId == R.id.list_folders) {
            refreshFolders();
        } else {
            retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

    private void refreshFolders() {
        MessagingController
                .getInstance(getApplication()).listFolders(
                        account, true, folderListener);
    }

    private void setDisplayClass(FolderClass folderClass) {
        displayClass = folderClass;
        // The invalidation comes before relisting, so the list is rebuilt under the new
        // displayClass.
        if (filterListener != null) {
            filterListener.invalidate();
        }
            MessagingController.getInstance(getApplication()).listFolders(
                    account, false, folderListener);
    }

}
