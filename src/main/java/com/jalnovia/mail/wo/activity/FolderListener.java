/*
 * Turns the controller's folder-listing callbacks into what FolderListHandler shows for the
 * chooser. The start, failure and finish callbacks switch the progress spinner. listFolders builds
 * the names to list and hands them over. The names keep the order the controller gives, after the
 * optional FOLDER_NONE entry.
 */
package com.jalnovia.mail.wo.activity;

import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Folder.FolderClass;
import com.melletix.k9.mail.MessagingException;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the listing of the chooser's account: the folders of the display class chosen, without
 * the mail's own folder unless it is to be shown, and first the choice of none when asked for.
 */
public class FolderListener extends MessagingListener {
    /** The name the choice of no folder is listed and handed back under. */
    public static final String FOLDER_NONE = "-NONE-";

    private final ChooseFolder activity;

    public FolderListener(ChooseFolder activity) {
        this.activity = activity;
    }

    @Override
    public void listFoldersStarted(Account account) {
        ChooseFolder.getFolderHandler(activity).progress(true);
    }

    @Override
    public void listFoldersFailed(Account account, String message) {
        ChooseFolder.getFolderHandler(activity).progress(false);
    }

    @Override
    public void listFoldersFinished(Account account) {
        ChooseFolder.getFolderHandler(activity).progress(false);
    }

    @Override
    public void listFolders(Account account, List<? extends Folder> folders) {
        // Listings of any other account are ignored, so the chooser shows only its own account's
        // folders.
        if (!account.equals(activity.account)) {
            return;
        }
        FolderClass shown = ChooseFolder.getDisplayClass(activity);
        Preferences prefs = Preferences.getPreferences(activity.getApplicationContext());
        List<String> names = new ArrayList<String>();
        if (activity.showOptionNone) {
            names.add(FOLDER_NONE);
        }
        for (Folder folder : folders) {
            String name = folder.getName();
            // The source folder is dropped before its class is read, unless the chooser asks to
            // show it.
            if (!activity.showCurrent && name.equals(activity.sourceFolder)) {
                continue;
            }
            try {
                // Refreshed so that getDisplayClass reads the class from the current preferences.
                folder.refresh(prefs);
                FolderClass folderClass = folder.getDisplayClass();
                // Keeps a folder only when it fits the shown class. FIRST_CLASS keeps first class;
                // FIRST_AND_SECOND_CLASS keeps first and second class; NOT_SECOND_CLASS drops only
                // second class; any other shown class keeps all folders. For example, with
                // NOT_SECOND_CLASS shown, a second-class folder is skipped and a first-class one
                // is listed.
                if ((shown == FolderClass.FIRST_CLASS && folderClass != FolderClass.FIRST_CLASS)
                        || (shown == FolderClass.FIRST_AND_SECOND_CLASS && folderClass != FolderClass.FIRST_CLASS
                                && folderClass != FolderClass.SECOND_CLASS)
                        || (shown == FolderClass.NOT_SECOND_CLASS && folderClass == FolderClass.SECOND_CLASS)) {
                    continue;
                }
            } catch (MessagingException e) {
                // When the class can't be read, the folder is still listed.
                Log.e("ChooseFolder", "Couldn't read the display class of folder " + name, e);
            }
            names.add(name);
        }
        ChooseFolder.getFolderHandler(activity).newFolders(names);
    }
}
