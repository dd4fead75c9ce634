/*
 * Helpers for a message list backed by a cursor adapter. They convert rows to MessageReference,
 * step positions, load Message objects for the selected ids and toggle the selection. The
 * selection is a caller-owned Set<Long> of ids read from column idIndex. Toggling reports through
 * ActionLogger whether the selection holds unstarred messages (20016) and unread messages (20017).
 * Cursor columns are read by fixed indexes, so every method depends on the column order of the
 * query that feeds the adapter.
 */
package com.jalnovia.mail.business.operation;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Adapter;
import android.widget.CursorAdapter;

import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.MessageRepository;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.melletix.k9.Account;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.provider.EmailProvider;
import com.melletix.k9.search.ConditionsTreeNode;
import com.melletix.k9.search.LocalSearch;
import com.melletix.k9.search.SearchSpecification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageSelectionHelper {

    /**
     * Shared by all callers of the singleton. toggleSelectionAndResetFlag sets it, and both toggle
     * methods clear it before reporting, so reportSelectionState always finds it false when called
     * from them.
     */
    private boolean firstTime = false;

    private static MessageSelectionHelper instance = null;

    public static MessageSelectionHelper getInstance() {
        if (instance == null) {
            instance = new MessageSelectionHelper();
        }
        return instance;
    }

    /**
     * The account uuid comes from column 16 and the uid from column 1, while the folder name is
     * looked up by the column name "name".
     */
    public MessageReference cursorToReference(Cursor cursor) {
        MessageReference reference = new MessageReference();
        reference.accountUuid = cursor.getString(16);
        reference.folderName = cursor.getString(cursor.getColumnIndex("name"));
        reference.uid = cursor.getString(1);
        return reference;
    }

    /**
     * Returns position + 1 for positions 0 to cursorCount - 1, otherwise -1. For example, count 5
     * and position 4 give 5, which equals the count rather than -1.
     */
    public int nextPosition(int cursorCount, int position) {
        return ( position >= 0 && position < cursorCount ? position + 1 : -1);
    }

    /**
     * Returns position - 1 for positions 1 to cursorCount, otherwise -1. For example, position 0
     * gives -1, and count 5 with position 5 gives 4.
     */
    public int previousPosition(int cursorCount, int position) {
        return ( position > 0 && position <= cursorCount ? position - 1 : -1);
    }

    /**
     * Opens the folder with mode 1. Any exception is logged and null is returned. The caller must
     * close a non-null result, as getSelectedMessages does.
     */
    public Folder openFolderById(Account mAccount, long folderId) {
        LocalFolder fol;
        try {
            fol = mAccount.getLocalStore().getFolderById(folderId);
            fol.open(1);
        } catch (Exception e) {
            Log.e("k9", ( "getFolderNameById() failed." ), e);
            fol = null;
        }
        return fol;
    }

    /**
     * Walks every adapter row and, for each selected id, opens the row's folder (column 13) and
     * fetches its message. It returns "deleted_messages" with every fetched message and
     * "flagged_int_deleted_messages" with those whose column 9 is 1 and column 8 is not 1. Rows
     * whose folder fails to open are skipped.
     */
    public Map<String, List<Message>> getSelectedMessages(Account account, Set<Long> mSelected, Adapter mAdapter, int idIndex) {
        Map<String, List<Message>> messsages = new HashMap<>();
        List<Message> msgList = new ArrayList<>(mSelected.size());
        List<Message> flaggedMsgList = new ArrayList<>();
        Message _msg = null;

        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            Cursor cursor = (Cursor) mAdapter.getItem(i);
            long id = cursor.getLong(idIndex);
            if (mSelected.contains(id) && i != -1) {
                String uid = cursor.getString(1);
                String senderName = cursor.getString(5);
                boolean flagged = ( cursor.getInt(9) == 1 );
                boolean deleted = ( cursor.getInt(8) == 1 );
                long folderId = cursor.getLong(13);
                Folder oFolder = openFolderById(account, folderId);
                if (oFolder != null) {
                    // the advertising mail entry stands for several messages
                    if ("广告邮件".equals(senderName)) {
                        // For this entry the uids come from MailQueryManager.getSenderNames rather
                        // than from the row itself. Each uid is fetched from the row's folder, and
                        // a failed fetch skips only that uid.
                        for (String adUid : MailQueryManager.getInstance().getSenderNames()) {
                            try {
                                _msg = oFolder.getMessage(adUid);
                                if (flagged && !deleted) {
                                    flaggedMsgList.add(_msg);
                                }
                                msgList.add(_msg);
                            } catch (MessagingException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        try {
                            _msg = oFolder.getMessage(uid);
                            if (flagged && !deleted) {
                                flaggedMsgList.add(_msg);
                            }
                            msgList.add(_msg);
                        } catch (MessagingException e) {
                            Log.e("k9", ( "Something went wrong while fetching a message" ), e);
                        }
                    }
                    // Each row opens and closes its own folder, so several selected rows in one
                    // folder open it several times.
                    oFolder.close();
                }
            }
        }

        messsages.put("deleted_messages", msgList);
        messsages.put("flagged_int_deleted_messages", flaggedMsgList);

        return messsages;
    }

    /**
     * Sets firstTime from the argument before toggling. When it is true, toggleSelection also adds
     * 1000L to the set once.
     */
    public void toggleSelectionAndResetFlag(Set<Long> mSelected, CursorAdapter mAdapter, int idIndex, boolean showingThreadedList, int position, boolean firstTime) {
        this.firstTime = firstTime;
        toggleSelection(mSelected, mAdapter, idIndex, showingThreadedList, position);
    }

    public void toggleSelection(Set<Long> mSelected, CursorAdapter mAdapter, int idIndex, boolean showingThreadedList, int position) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        long uniqueId = cursor.getLong(idIndex);
        // Toggles the row's id: an absent id is added and a present id is removed.
        boolean selected = mSelected.contains(uniqueId);
        Log.e("", "是否选中：" + selected);
        if (!selected) {
            mSelected.add(uniqueId);
            Log.e("", "选中的id：" + uniqueId);
        } else {
            mSelected.remove(uniqueId);
        }
        // On the first call after the flag is set, 1000L is added to the selection and the flag is
        // cleared, so reportSelectionState below always sends its notifications.
        if (firstTime) {
            firstTime = false;
            mSelected.add(1000L);
        }
        if (showingThreadedList) {
            int threadCount = cursor.getInt(19);
            if (threadCount > 1) {

            }
        }
        reportSelectionState(mSelected, mAdapter, idIndex, position);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Same toggle as toggleSelection, but it never adds 1000L and redraws the adapter only when
     * needNotify is true.
     */
    public void toggleSelectionMaybeNotify(Set<Long> mSelected, CursorAdapter mAdapter, int idIndex, boolean showingThreadedList, int position, boolean needNotify) {
        Cursor cursor = (Cursor) mAdapter.getItem(position);
        long uniqueId = cursor.getLong(idIndex);
        boolean selected = mSelected.contains(uniqueId);
        Log.e("", "是否选中：" + selected);
        if (!selected) {
            mSelected.add(uniqueId);
            Log.e("", "选中的id：" + uniqueId);
        } else {
            mSelected.remove(uniqueId);
        }
        if (firstTime) {
            firstTime = false;
        }
        if (showingThreadedList) {
            int threadCount = cursor.getInt(19);
            if (threadCount > 1) {

            }
        }
        reportSelectionState(mSelected, mAdapter, idIndex, position);
        if (needNotify)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Counts the selected rows that are not flagged (column 9 is not 1) and not read (column 8 is
     * not 1), then sends 0 if any exist and 1 otherwise. For example, if the first selected row is
     * both unread and unflagged, the loop stops there.
     */
    private void reportSelectionState(Set<Long> mSelected, CursorAdapter mAdapter, int idIndex, int position) {
        int mUnreadMessageCount = 0;
        int mUnstarredMessageCount = 0;
        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            Cursor cursor = (Cursor) mAdapter.getItem(i);
            long id = cursor.getLong(idIndex);
            if (mSelected.contains(id)) {
                boolean read = ( cursor.getInt(8) == 1 );
                boolean flagged = ( cursor.getInt(9) == 1 );
                if (!flagged) {
                    mUnstarredMessageCount++;
                }
                if (!read) {
                    mUnreadMessageCount++;
                }
            }
            // Only whether each count is positive matters, so the scan stops as soon as both are
            // positive.
            if (mUnreadMessageCount > 0 && mUnstarredMessageCount > 0) {
                break;
            }
        }
        if (!firstTime) {
            ActivityStateRegistry.ActionLogger.notifyObservers(20016, ( mUnstarredMessageCount > 0 ) ? 0 : 1);
            ActivityStateRegistry.ActionLogger.notifyObservers(20017, ( mUnreadMessageCount > 0 ) ? 0 : 1);
            firstTime = false;
        }
    }

    public void deleteMessage(long messageId) {
         MessageRepository.getInstance().markAsRead(messageId);
    }

    public void deleteMessages(List<Long> mMesssageIdList) {
        for (Long id : mMesssageIdList) {
            deleteMessage(id);
        }
    }

    /**
     * Returns the value of the first leaf whose field is THREAD_ID, or null when there is none.
     * The order of the leaves follows the set returned by getLeafSet.
     */
    public String getThreadId(LocalSearch mSearch) {
        Set<ConditionsTreeNode> leafSet = mSearch.getLeafSet();
        for (ConditionsTreeNode node : leafSet) {
            SearchSpecification.SearchCondition condition = node.mCondition;
            if (SearchSpecification.Searchfield.THREAD_ID.equals(condition.field)) {
                return condition.value;
            }
        }
        return null;
    }

    /**
     * Redraws the adapter and then fires a change on the account's messages URI, for example
     * "<CONTENT_URI>/account/<uuid>/messages", so observers of that URI reload.
     */
    public void notifyAccountChanged(CursorAdapter mAdapter, Account mAccount, Context context) {
        mAdapter.notifyDataSetChanged();
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + mAccount.getUuid() + "/messages");
        context.getContentResolver().notifyChange(uri, null);
    }

}
