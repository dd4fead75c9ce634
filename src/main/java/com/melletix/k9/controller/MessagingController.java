/*
 * Coordinates mail work between each account's local store and its remote store, and reports
 * progress to listeners. Most public entry points queue a Runnable through putBackground onto a
 * single-thread executor, so those jobs run one at a time in submission order. The methods named
 * Synchronous do their work on the calling thread, and the queued jobs call them. Deletions and
 * flag changes first update the EmailProviderCache and notify the account's message URI, so lists
 * change at once; the background job then writes the store and the server and clears those cache
 * entries. Notifications are posted under per-account ids derived from the account uuid.
 */
package com.melletix.k9.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.AccountStats;
import com.melletix.k9.K9;
import com.melletix.k9.R;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings.CheckDirection;
import com.melletix.k9.cache.EmailProviderCache;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.store.RemoteFolder;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.local.LocalFolder;
import com.melletix.k9.mail.store.local.LocalMessage;
import com.melletix.k9.mail.store.local.LocalStore;
import com.melletix.k9.provider.EmailProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Does the mail work of the accounts: lists and checks folders against the server, downloads
 * messages, keeps flags, moves and deletions on both sides, and sends the outbox. Work given to
 * putBackground (and every method without Synchronous in its name that talks to a server) runs
 * in order on one background thread; progress goes to the registered listeners and to the
 * listener passed along.
 */
public class MessagingController {
    private static final String TAG = "MessagingController";
    /** Messages up to this size are downloaded whole when a folder is checked. */
    private static final int MAX_FULL_DOWNLOAD_SIZE = 64 * 1024;
    /**
     * notificationId adds each kind to an account base that has been multiplied by 8. Kinds must
     * therefore stay within 0 to 7, so that different accounts' ids don't overlap.
     */
    private static final int NOTIFY_NEW_MAIL = 0;
    private static final int NOTIFY_SENDING = 1;
    private static final int NOTIFY_SEND_FAILED = 2;
    private static final int NOTIFY_CERTIFICATE_INCOMING = 3;
    private static final int NOTIFY_CERTIFICATE_OUTGOING = 4;

    /**
     * Replaced whenever getInstance is called with a context of a different application object.
     */
    private static MessagingController sInstance;

    private final Context mContext;
    /**
     * The set is copy-on-write, so callbacks can iterate while listeners are added or removed from
     * other threads, for example when putBackground removes a job's listener.
     */
    private final Set<MessagingListener> mListeners = new CopyOnWriteArraySet<MessagingListener>();
    /**
     * A single thread means background jobs never overlap, and each queued job sees the store
     * changes of every earlier job.
     */
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor();

    private MessagingController(Context context) {
        // Keeps the application context, not the passed one; getInstance compares against this
        // reference.
        mContext = context.getApplicationContext();
    }

    /** The controller of the application that the context belongs to. */
    public static synchronized MessagingController getInstance(Context context) {
        // The comparison is by reference. A different application context yields a new controller
        // with its own executor; otherwise the same instance is returned.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new MessagingController(context);
        }
        return sInstance;
    }

    /**
     * Registered listeners hear every later callback until they are removed.
     */
    public void addListener(MessagingListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MessagingListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns a snapshot: a copy of the registered set plus the given listener. Because it is a
     * HashSet, a listener that is both registered and passed is called once. Callback order is not
     * defined.
     */
    private Set<MessagingListener> listeners(MessagingListener listener) {
        Set<MessagingListener> all = new HashSet<MessagingListener>(mListeners);
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }

    /**
     * Queues the work; while it runs, the listener (unless already registered) hears the
     * controller's callbacks.
     */
    public void putBackground(final String description, final MessagingListener listener, final Runnable runnable) {
        mBackground.execute(new Runnable() {
            @Override
            public void run() {
                // Set.add returns false when the listener is already registered. Such a listener
                // is then not removed afterwards, so the caller's own registration survives the
                // job.
                boolean added = listener != null && mListeners.add(listener);
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "Background work " + description + " failed", e);
                } finally {
                    // Runs even when the job throws, so a one-off listener never hears later jobs.
                    if (added) {
                        removeListener(listener);
                    }
                }
            }
        });
    }

    public void addErrorMessage(Account account, String subject, Throwable t) {
        // Only logs. The subject, often a folder name, is appended when given.
        Log.e(TAG, "Error in account " + account + (subject == null ? "" : ": " + subject), t);
    }

    /** The outbox, and the folder of starred messages, which exist on the device only. */
    private boolean isLocalOnly(Account account, String folderName) {
        // folderName must not be null. A null starred-folder name never matches, because
        // equals(null) is false.
        return folderName.equals(account.getOutboxFolderName()) || folderName.equals(account.getStartedFolderName());
    }

    private static List<Message> serverMessages(List<? extends Message> messages) {
        List<Message> result = new ArrayList<Message>();
        for (Message message : messages) {
            // A message without a uid, or whose uid starts with LOCAL_UID_PREFIX, exists only on
            // the device, so no server call is made for it.
            if (message.getUid() != null && !message.getUid().startsWith(LocalFolder.LOCAL_UID_PREFIX)) {
                result.add(message);
            }
        }
        return result;
    }

    // ---- folders

    public void listFolders(final Account account, final boolean refreshRemote, MessagingListener listener) {
        putBackground("listFolders", listener, new Runnable() {
            @Override
            public void run() {
                // The listener passed is null because putBackground has registered the caller's
                // listener for the job's duration, so listeners(null) still reaches it.
                listFoldersSynchronous(account, refreshRemote, null);
            }
        });
    }

    /**
     * Reports the account's local folders; with refreshRemote (or when there are none yet) the
     * folder list is first taken from the server. The special folders always exist locally.
     */
    public void listFoldersSynchronous(Account account, boolean refreshRemote, MessagingListener listener) {
        Set<MessagingListener> listeners = listeners(listener);
        for (MessagingListener l : listeners) {
            l.listFoldersStarted(account);
        }
        try {
            LocalStore localStore = account.getLocalStore();
            List<LocalFolder> folders = localStore.getPersonalNamespaces(false);
            // An empty local list, as for a fresh account, forces a fetch from the server even
            // when refreshRemote is false.
            if (refreshRemote || folders.isEmpty()) {
                refreshRemoteFolders(account, localStore);
                folders = localStore.getPersonalNamespaces(false);
            }
            for (LocalFolder folder : folders) {
                // Each folder is opened read-write before any listener receives the list.
                folder.open(Folder.OPEN_MODE_RW);
            }
            for (MessagingListener l : listeners) {
                l.listFolders(account, folders);
            }
            // The finished callbacks come only after every listener has had listFolders.
            for (MessagingListener l : listeners) {
                l.listFoldersFinished(account);
            }
        } catch (MessagingException e) {
            for (MessagingListener l : listeners) {
                l.listFoldersFailed(account, e.getMessage());
            }
            // Listeners hear of the failure first; the exception is then logged as well.
            addErrorMessage(account, null, e);
        }
    }

    /**
     * Makes a local folder for each folder of the server and for each special folder. Local
     * folders that an IMAP server no longer has are removed; a POP3 account's own folders stay.
     */
    private void refreshRemoteFolders(Account account, LocalStore localStore) throws MessagingException {
        // The cast requires the account's store to be a RemoteStore; any other type throws
        // ClassCastException.
        RemoteStore remoteStore = (RemoteStore) account.getRemoteStore();
        Set<String> names = new HashSet<String>();
        for (RemoteFolder folder : remoteStore.getPersonalNamespaces(false)) {
            names.add(folder.getName());
        }
        Set<String> special = new HashSet<String>();
        // The special folders are collected so they are never deleted and always created, even
        // when the server lacks them.
        Collections.addAll(special, account.getInboxFolderName(), account.getOutboxFolderName(),
                account.getDraftsFolderName(), account.getSentFolderName(), account.getTrashFolderName());
        if (account.getStartedFolderName() != null) {
            special.add(account.getStartedFolderName());
        }
        for (LocalFolder folder : localStore.getPersonalNamespaces(false)) {
            // Only IMAP accounts delete here. For example, with local folders Inbox, Work and Old
            // and server folders Inbox and Work, Old is deleted on IMAP but kept on POP3.
            if (remoteStore.isImap() && !names.contains(folder.getName()) && !special.contains(folder.getName())) {
                folder.delete();
            }
        }
        // The special names are merged in only after the deletion pass, and create() is then
        // called for every name, including folders that already exist locally.
        names.addAll(special);
        for (String name : names) {
            localStore.getFolder(name).create();
        }
    }

    // ---- checking folders

    public void synchronizeMailbox(final Account account, final String folder, final MessagingListener listener,
            final Folder providedRemoteFolder) {
        putBackground("synchronizeMailbox", listener, new Runnable() {
            @Override
            public void run() {
                try {
                    // The listener is null for the same reason as in listFolders. Failures have
                    // already reached the listeners inside the synchronous call.
                    synchronizeMailboxSynchronous(account, folder, null, providedRemoteFolder);
                } catch (MessagingException e) {
                    // Already reported as synchronizeMailboxFailed.
                }
            }
        });
    }

    /**
     * Brings the local folder in line with the server: new messages are downloaded (whole when
     * small, else headers only), flags are taken from the server, and messages gone from the
     * server are removed. Login failures are reported and thrown.
     */
    public void synchronizeMailboxSynchronous(Account account, String folder, MessagingListener listener,
            Folder providedRemoteFolder) throws AuthenticationFailedException, AuthenticationTokenFailedException {
        // The snapshot is taken once, so a listener added during the check hears nothing from it.
        Set<MessagingListener> listeners = listeners(listener);
        // The login's listener takes a new account out of this map when the check finishes.
        boolean newAccount = K9.addNewAccount.containsKey(account);
        for (MessagingListener l : listeners) {
            l.synchronizeMailboxStarted(account, folder);
        }
        RemoteFolder remoteFolder = null;
        try {
            LocalFolder localFolder = account.getLocalStore().getFolder(folder);
            localFolder.open(Folder.OPEN_MODE_RW);
            // The outbox and the starred folder have no server folder. Their local count is
            // reported as the total with 0 new, and the server is skipped.
            if (isLocalOnly(account, folder)) {
                reportFinished(account, folder, localFolder, localFolder.getMessageCount(), 0, listeners);
                return;
            }
            // A RemoteFolder passed by the caller is reused. Any other Folder type, or null, falls
            // back to a lookup by name. Either way the folder is closed in finally.
            remoteFolder = providedRemoteFolder instanceof RemoteFolder ? (RemoteFolder) providedRemoteFolder
                    : ((RemoteStore) account.getRemoteStore()).getFolder(folder);
            remoteFolder.open(Folder.OPEN_MODE_RW);
            boolean imap = ((RemoteStore) account.getRemoteStore()).isImap();

            // localUids is read before anything is downloaded, so messages stored below are not in
            // it. The download loop relies on it to tell new messages from known ones.
            Set<String> localUids = localFolder.getAllUids();
            Set<String> remoteUids = remoteFolder.getUids();
            for (String uid : localUids) {
                // A uid with the local prefix is never treated as gone from the server. For
                // example, with local {a, b, local-prefixed x} and remote {b, c}: a is destroyed,
                // b and x are kept, and c is new.
                if (!uid.startsWith(LocalFolder.LOCAL_UID_PREFIX) && !remoteUids.contains(uid)) {
                    LocalMessage gone = localFolder.getMessage(uid);
                    gone.destroy();
                    for (MessagingListener l : listeners) {
                        l.synchronizeMailboxRemovedMessage(account, folder, gone);
                    }
                }
            }

            // newUnread feeds only the notification. newMessages counts every stored new message,
            // read or not.
            List<LocalMessage> newUnread = new ArrayList<LocalMessage>();
            int newMessages = 0;
            // The local folder's visible limit is passed to getMessages; loadMoreMessages raises
            // that limit to check older messages.
            for (RemoteFolder.RemoteMessage remote : remoteFolder.getMessages(localFolder.getVisibleLimit())) {
                if (!localUids.contains(remote.getUid())) {
                    // A new message already marked deleted on the server is not downloaded.
                    if (remote.isSet(Flag.DELETED)) {
                        continue;
                    }
                    // A 40 KiB message (40960 bytes) is fetched whole. A 100 KiB one is fetched
                    // with full set to false and stored with that same flag.
                    boolean full = remote.getSize() <= MAX_FULL_DOWNLOAD_SIZE;
                    MimeMessage fetched = remoteFolder.fetch(remote.getUid(), full);
                    // A null fetch is skipped and not counted as new.
                    if (fetched == null) {
                        continue;
                    }
                    LocalMessage stored = localFolder.storeMessage(fetched, full);
                    newMessages++;
                    if (!stored.isSet(Flag.SEEN)) {
                        newUnread.add(stored);
                    }
                } else if (imap) {
                    updateFlags(localFolder.getMessage(remote.getUid()), remote);
                }
            }
            // The check time is stamped only on success; a failure skips it.
            localFolder.setLastChecked(System.currentTimeMillis());
            // The total here is the server's message count, whereas the local-only branch reports
            // the local count.
            reportFinished(account, folder, localFolder, remoteFolder.getMessageCount(), newMessages, listeners);
            // Only the inbox raises a notification, and not while the account is still in
            // K9.addNewAccount.
            if (folder.equals(account.getInboxFolderName()) && !newAccount) {
                notifyNewMail(account, folder, newUnread);
            }
        } catch (AuthenticationFailedException e) {
            reportSyncFailure(account, folder, e, listeners);
            throw e;
        } catch (AuthenticationTokenFailedException e) {
            reportSyncFailure(account, folder, e, listeners);
            throw e;
        } catch (MessagingException e) {
            if (e instanceof CertificateValidationException) {
                notifyCertificateError(account, CheckDirection.INCOMING);
            }
            reportSyncFailure(account, folder, e, listeners);
            addErrorMessage(account, folder, e);
        } finally {
            // Null when the failure happened before a remote folder was chosen, for example while
            // opening the local folder.
            if (remoteFolder != null) {
                remoteFolder.close();
            }
        }
    }

    /**
     * Listeners receive only the exception's message text.
     */
    private void reportSyncFailure(Account account, String folder, MessagingException e,
            Set<MessagingListener> listeners) {
        for (MessagingListener l : listeners) {
            l.synchronizeMailboxFailed(account, folder, e.getMessage());
        }
    }

    private void reportFinished(Account account, String folder, LocalFolder localFolder, int total, int newMessages,
            Set<MessagingListener> listeners) throws MessagingException {
        // The counts are read once, and the same values go to every listener.
        int unread = localFolder.getUnreadMessageCount();
        AccountStats stats = getAccountStats(account);
        for (MessagingListener l : listeners) {
            l.synchronizeMailboxFinished(account, folder, total, newMessages);
            l.folderStatusChanged(account, folder, unread);
            l.accountStatusChanged(account, stats);
            l.searchStats(stats);
        }
    }

    /**
     * A null local message, when the uid isn't in the store, is ignored.
     */
    private static void updateFlags(LocalMessage local, Message remote) throws MessagingException {
        if (local == null) {
            return;
        }
        // A message deleted on the server is destroyed locally instead of having its flags copied.
        if (remote.isSet(Flag.DELETED)) {
            local.destroy();
            return;
        }
        // Only these four flags are mirrored, and each is written only when it differs. For
        // example, local SEEN false and server SEEN true sets SEEN locally.
        for (Flag flag : new Flag[] {Flag.SEEN, Flag.FLAGGED, Flag.ANSWERED, Flag.FORWARDED}) {
            if (local.isSet(flag) != remote.isSet(flag)) {
                local.setFlag(flag, remote.isSet(flag));
            }
        }
    }

    /** Flagged messages over the account's folders. */
    private AccountStats getAccountStats(Account account) throws MessagingException {
        // Only flaggedMessageCount is filled. The other fields stay as new AccountStats() left
        // them.
        AccountStats stats = new AccountStats();
        for (LocalFolder folder : account.getLocalStore().getPersonalNamespaces(false)) {
            stats.flaggedMessageCount += folder.getFlaggedMessageCount();
        }
        return stats;
    }

    /** Checks a further page of older messages of the folder. */
    public void loadMoreMessages(Account account, String folder, MessagingListener listener) {
        // Runs on the caller's thread until the check is queued. A store error is logged, and no
        // check is queued.
        try {
            LocalFolder localFolder = account.getLocalStore().getFolder(folder);
            int limit = localFolder.getVisibleLimit();
            // A non-positive limit is left as it is. For example, a limit of 25 with a display
            // count of 25 becomes 50 before the check.
            if (limit > 0) {
                localFolder.setVisibleLimit(limit + account.getDisplayCount());
            }
            synchronizeMailbox(account, folder, listener, null);
        } catch (MessagingException e) {
            addErrorMessage(account, folder, e);
        }
    }

    // ---- viewing

    /** Reports the stored message; its body only when it has been downloaded whole. */
    public void loadMessageForView(final Account account, final String folder, final String uid,
            final MessagingListener listener) {
        putBackground("loadMessageForView", listener, new Runnable() {
            @Override
            public void run() {
                // listeners(null) is enough, because putBackground registered the caller's
                // listener for this job.
                Set<MessagingListener> listeners = listeners(null);
                for (MessagingListener l : listeners) {
                    l.loadMessageForViewStarted(account, folder, uid);
                }
                try {
                    LocalMessage message = account.getLocalStore().getFolder(folder).getMessage(uid);
                    if (message == null) {
                        // A missing message becomes a loadMessageForViewFailed callback.
                        throw new MessagingException("No message " + uid + " in " + folder);
                    }
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewHeadersAvailable(account, folder, uid, message);
                    }
                    // Only a fully downloaded message gets the body callback. A headers-only
                    // message finishes without it.
                    if (message.isSet(Flag.X_DOWNLOADED_FULL)) {
                        // Called before the body callback; the return value is not used.
                        message.getBody();
                        for (MessagingListener l : listeners) {
                            l.loadMessageForViewBodyAvailable(account, folder, uid, message);
                        }
                    }
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewFinished(account, folder, uid, message);
                    }
                } catch (MessagingException e) {
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewFailed(account, folder, uid, e);
                    }
                }
            }
        });
    }

    /** Reports the message whole, downloading it from the server when the device lacks it. */
    public void loadMessageForViewRemote(final Account account, final String folder, final String uid,
            final MessagingListener listener) {
        putBackground("loadMessageForViewRemote", listener, new Runnable() {
            @Override
            public void run() {
                Set<MessagingListener> listeners = listeners(null);
                for (MessagingListener l : listeners) {
                    l.loadMessageForViewStarted(account, folder, uid);
                }
                try {
                    // A uid the server lacks throws a MessagingException, which is reported as
                    // loadMessageForViewFailed.
                    LocalMessage message = downloadFull(account, folder, uid);
                    message.getBody();
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewBodyAvailable(account, folder, uid, message);
                    }
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewFinished(account, folder, uid, message);
                    }
                } catch (MessagingException e) {
                    for (MessagingListener l : listeners) {
                        l.loadMessageForViewFailed(account, folder, uid, e);
                    }
                }
            }
        });
    }

    /** The stored message, first downloaded whole from the server unless it already is. */
    private LocalMessage downloadFull(Account account, String folder, String uid) throws MessagingException {
        LocalFolder localFolder = account.getLocalStore().getFolder(folder);
        LocalMessage message = localFolder.getMessage(uid);
        // A full local copy is returned without contacting the server. A missing or headers-only
        // copy is fetched whole.
        if (message != null && message.isSet(Flag.X_DOWNLOADED_FULL)) {
            return message;
        }
        RemoteFolder remoteFolder = ((RemoteStore) account.getRemoteStore()).getFolder(folder);
        try {
            // Read-only mode is enough for a fetch.
            remoteFolder.open(Folder.OPEN_MODE_RO);
            MimeMessage fetched = remoteFolder.fetch(uid, true);
            if (fetched == null) {
                throw new MessagingException("No message " + uid + " in " + folder + " on the server");
            }
            // Returns the row made by storeMessage, not the earlier lookup.
            return localFolder.storeMessage(fetched, true);
        } finally {
            // The folder is closed even when the fetch throws.
            remoteFolder.close();
        }
    }

    /** Makes the attachment's content available, downloading the message whole if needed. */
    public void loadAttachment(final Account account, final Message message, final Part part, final Object tag,
            MessagingListener listener) {
        putBackground("loadAttachment", listener, new Runnable() {
            @Override
            public void run() {
                Set<MessagingListener> listeners = listeners(null);
                // Computed before the started callback, so listeners know whether a download will
                // happen.
                boolean requiresDownload = !message.isSet(Flag.X_DOWNLOADED_FULL);
                for (MessagingListener l : listeners) {
                    l.loadAttachmentStarted(account, message, part, tag, requiresDownload);
                }
                try {
                    if (requiresDownload) {
                        // The copy is found by folder name and uid, and the returned message is
                        // not used.
                        downloadFull(account, message.getFolder().getName(), message.getUid());
                    }
                    for (MessagingListener l : listeners) {
                        l.loadAttachmentFinished(account, message, part, tag);
                    }
                } catch (MessagingException e) {
                    for (MessagingListener l : listeners) {
                        l.loadAttachmentFailed(account, message, part, tag, e.getMessage());
                    }
                }
            }
        });
    }

    // ---- flags, moves, deletion

    /** The ids in the local store of the messages of the folder. */
    private List<Long> localIds(Account account, String folderName, List<? extends Message> messages) {
        List<Long> ids = new ArrayList<Long>();
        try {
            LocalFolder folder = account.getLocalStore().getFolder(folderName);
            for (Message message : messages) {
                // A LocalMessage gives its id directly; any other message is looked up by uid.
                // Unknown uids are dropped, so the list can be shorter than messages.
                LocalMessage local = message instanceof LocalMessage ? (LocalMessage) message
                        : folder.getMessage(message.getUid());
                if (local != null) {
                    ids.add(local.getId());
                }
            }
        } catch (MessagingException e) {
            // On a store error, the ids found so far are returned after logging.
            addErrorMessage(account, folderName, e);
        }
        return ids;
    }

    private void notifyMessagesChanged(Account account) {
        // Tells the content observers of this account's message URI to re-read. The null observer
        // means none is left out.
        mContext.getContentResolver().notifyChange(
                Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + account.getUuid() + "/messages"), null);
    }

    /**
     * Sets the flag: the message lists show it at once (through the EmailProviderCache), the
     * store and the server get it in the background.
     */
    public void setFlag(final Account account, final String folderName, final List<? extends Message> messages,
            final Flag flag, final boolean value) {
        // Only SEEN and FLAGGED map to message-list columns. Other flags skip the cache and go
        // straight to the background job.
        final String column = flag == Flag.SEEN ? "read" : flag == Flag.FLAGGED ? "flagged" : null;
        final List<Long> ids = localIds(account, folderName, messages);
        // Cache entries are keyed by local id and column, so messages missing from the store get
        // none.
        final EmailProviderCache cache = EmailProviderCache.getCache(account.getUuid());
        if (column != null) {
            // Cached as the strings "1" and "0", which EmailProviderCacheCursor parses when read
            // as numbers.
            cache.setValueForMessages(ids, column, value ? "1" : "0");
            notifyMessagesChanged(account);
        }
        // Computed now, on the caller's thread, from the list as given.
        final List<Message> remote = serverMessages(messages);
        putBackground("setFlag", null, new Runnable() {
            @Override
            public void run() {
                RemoteFolder remoteFolder = null;
                try {
                    // The store is written before the cache entry is dropped, so a re-query then
                    // reads the new value from the store.
                    account.getLocalStore().getFolder(folderName).setFlags(messages, EnumSet.of(flag), value);
                    if (column != null) {
                        cache.removeValueForMessages(ids, column);
                    }
                    RemoteStore store = (RemoteStore) account.getRemoteStore();
                    // Stops after the local write for local-only uids, for local-only folders and
                    // for POP3 accounts.
                    if (remote.isEmpty() || isLocalOnly(account, folderName) || !store.isImap()) {
                        return;
                    }
                    remoteFolder = store.getFolder(folderName);
                    remoteFolder.open(Folder.OPEN_MODE_RW);
                    remoteFolder.setFlags(remote, EnumSet.of(flag), value);
                } catch (MessagingException e) {
                    addErrorMessage(account, folderName, e);
                } finally {
                    // In finally, so a failed store or server write still clears the cache and
                    // lists fall back to the stored values.
                    if (column != null) {
                        cache.removeValueForMessages(ids, column);
                    }
                    if (remoteFolder != null) {
                        remoteFolder.close();
                    }
                }
            }
        });
    }

    public void setFlag(Account account, String folderName, String uid, Flag flag, boolean value) {
        // Looks the message up by uid. When the store has none, a new MimeMessage carrying only
        // this uid is passed on: localIds finds no id for it, but the server call can still
        // happen.
        Message message;
        try {
            message = account.getLocalStore().getFolder(folderName).getMessage(uid);
        } catch (MessagingException e) {
            addErrorMessage(account, folderName, e);
            return;
        }
        if (message == null) {
            message = new MimeMessage();
            message.setUid(uid);
        }
        setFlag(account, folderName, Collections.singletonList(message), flag, value);
    }

    /**
     * Copies the messages to the destination folder and hides them in their own; the server
     * moves them (IMAP). The hidden rows keep their uids until the server no longer lists them.
     * The copies get local uids (a uid names a message of one server folder only); the next
     * check of the destination puts the server's copy in their place.
     */
    public void moveMessages(final Account account, final String folderName, final List<? extends Message> messages,
            final String destination, MessagingListener listener) {
        putBackground("moveMessages", listener, new Runnable() {
            @Override
            public void run() {
                try {
                    moveMessagesSynchronous(account, folderName, messages, destination);
                } catch (MessagingException e) {
                    addErrorMessage(account, folderName, e);
                }
            }
        });
    }

    /**
     * Runs on the calling thread; deleteMessages also uses it to move messages into the trash.
     */
    private void moveMessagesSynchronous(Account account, String folderName, List<? extends Message> messages,
            String destination) throws MessagingException {
        LocalStore localStore = account.getLocalStore();
        LocalFolder source = localStore.getFolder(folderName);
        LocalFolder target = localStore.getFolder(destination);
        // Only the target is opened here. The source is read through getMessage.
        target.open(Folder.OPEN_MODE_RW);
        List<LocalMessage> copies = new ArrayList<LocalMessage>();
        for (Message message : messages) {
            // Messages are looked up by uid in the source. Unknown ones are skipped locally but
            // can still be moved on the server below.
            LocalMessage local = source.getMessage(message.getUid());
            if (local != null) {
                LocalMessage copy = local.clone();
                // Cleared so that the copy doesn't carry the source folder's server uid.
                copy.setUid(null);
                copies.add(copy);
                // The source row stays, flagged DELETED rather than destroyed.
                local.setFlag(Flag.DELETED, true);
            }
        }
        // All copies are appended in one call after the loop.
        target.appendMessages(copies);
        List<Message> remote = serverMessages(messages);
        RemoteStore store = (RemoteStore) account.getRemoteStore();
        // The server move happens only on IMAP, from a folder that isn't local-only, and when at
        // least one uid is a server uid.
        if (remote.isEmpty() || !store.isImap() || isLocalOnly(account, folderName)) {
            return;
        }
        RemoteFolder remoteFolder = store.getFolder(folderName);
        try {
            remoteFolder.open(Folder.OPEN_MODE_RW);
            remoteFolder.moveMessages(remote, destination);
        } finally {
            remoteFolder.close();
        }
    }

    public void deleteMessage(Account account, String folderName, Message message, MessagingListener listener) {
        // Wraps the message in a list and takes the same path as a batch.
        deleteMessages(account, folderName, Collections.singletonList(message), listener);
    }

    /** Deletes messages of the local store, grouped by account and folder. */
    public void deleteMessages(List<? extends Message> messages, MessagingListener listener) {
        Map<String, List<Message>> byFolder = new LinkedHashMap<String, List<Message>>();
        Map<String, LocalFolder> folders = new LinkedHashMap<String, LocalFolder>();
        for (Message message : messages) {
            LocalFolder folder = (LocalFolder) message.getFolder();
            // Each message's folder must be a LocalFolder, or the cast throws. The key joins
            // account uuid and folder name, so same-named folders of different accounts stay
            // apart; LinkedHashMap keeps the order of first appearance.
            String key = folder.getAccount().getUuid() + "/" + folder.getName();
            if (!byFolder.containsKey(key)) {
                byFolder.put(key, new ArrayList<Message>());
                folders.put(key, folder);
            }
            byFolder.get(key).add(message);
        }
        for (Map.Entry<String, List<Message>> entry : byFolder.entrySet()) {
            LocalFolder folder = folders.get(entry.getKey());
            // One background job is queued per group, in that order.
            deleteMessages(folder.getAccount(), folder.getName(), entry.getValue(), listener);
        }
    }

    /**
     * Messages outside the trash move to the trash (on an IMAP server too). Messages in the trash
     * or a local-only folder are destroyed, and removed from an IMAP server's trash. A POP3
     * server loses the messages when the account's delete policy says so.
     */
    public void deleteMessages(final Account account, final String folderName, final List<? extends Message> messages,
            MessagingListener listener) {
        // The rows are hidden on the caller's thread before the job is queued, so lists drop them
        // at once.
        final List<Long> ids = localIds(account, folderName, messages);
        final EmailProviderCache cache = EmailProviderCache.getCache(account.getUuid());
        cache.hideMessages(ids);
        notifyMessagesChanged(account);
        putBackground("deleteMessages", listener, new Runnable() {
            @Override
            public void run() {
                Set<MessagingListener> listeners = listeners(null);
                try {
                    boolean localOnly = isLocalOnly(account, folderName);
                    // Deleting from the trash or the outbox is permanent. Deleting from the inbox
                    // moves the messages to the trash.
                    boolean permanent = localOnly || folderName.equals(account.getTrashFolderName());
                    if (permanent) {
                        LocalFolder local = account.getLocalStore().getFolder(folderName);
                        for (Message message : messages) {
                            LocalMessage stored = local.getMessage(message.getUid());
                            if (stored != null) {
                                stored.destroy();
                            }
                        }
                    } else {
                        moveMessagesSynchronous(account, folderName, messages, account.getTrashFolderName());
                    }
                    // The same cast precondition as elsewhere: the account's store must be a
                    // RemoteStore.
                    RemoteStore store = (RemoteStore) account.getRemoteStore();
                    List<Message> remote = serverMessages(messages);
                    // On IMAP the server deletes only after a permanent local delete, since a move
                    // to the trash already moved the messages on the server. On POP3 the account's
                    // delete policy decides.
                    boolean serverDeletes = store.isImap() ? permanent
                            : account.getDeletePolicy() == Account.DELETE_POLICY_ON_DELETE;
                    if (!remote.isEmpty() && serverDeletes && !localOnly) {
                        // POP3 has only an inbox, so messages are deleted there whichever local
                        // folder they were in.
                        RemoteFolder remoteFolder = store.getFolder(store.isImap() ? folderName : account.getInboxFolderName());
                        try {
                            remoteFolder.open(Folder.OPEN_MODE_RW);
                            remoteFolder.deleteMessages(remote);
                        } finally {
                            remoteFolder.close();
                        }
                    }
                    // Each message is reported to each listener. This is skipped when an earlier
                    // step threw.
                    for (Message message : messages) {
                        for (MessagingListener l : listeners) {
                            l.messageDeleted(account, folderName, message);
                        }
                    }
                } catch (MessagingException e) {
                    addErrorMessage(account, folderName, e);
                } finally {
                    // Unhidden in every case. Lists then show whatever the store now holds, so
                    // messages whose deletion failed reappear.
                    cache.unhideMessages(ids);
                    notifyMessagesChanged(account);
                }
            }
        });
    }

    /** Destroys the messages of the trash, on the device and on an IMAP server. */
    public void emptyTrash(final Account account, MessagingListener listener) {
        putBackground("emptyTrash", listener, new Runnable() {
            @Override
            public void run() {
                try {
                    LocalFolder trash = account.getLocalStore().getFolder(account.getTrashFolderName());
                    // Every local trash message is destroyed before the server is touched, so a
                    // server failure leaves the local trash already empty.
                    List<LocalMessage> messages = trash.getMessages();
                    for (LocalMessage message : messages) {
                        message.destroy();
                    }
                    RemoteStore store = (RemoteStore) account.getRemoteStore();
                    if (store.isImap()) {
                        RemoteFolder remoteFolder = store.getFolder(account.getTrashFolderName());
                        try {
                            remoteFolder.open(Folder.OPEN_MODE_RW);
                            // The result of getMessages(0) is copied into a List<Message> for
                            // deleteMessages.
                            List<Message> all = new ArrayList<Message>(remoteFolder.getMessages(0));
                            remoteFolder.deleteMessages(all);
                        } finally {
                            remoteFolder.close();
                        }
                    }
                    // Reached only when every step succeeded.
                    for (MessagingListener l : listeners(null)) {
                        l.emptyTrashCompleted(account);
                    }
                } catch (MessagingException e) {
                    addErrorMessage(account, account.getTrashFolderName(), e);
                }
            }
        });
    }

    /** Stores the message in the drafts folder, and on an IMAP server's drafts folder too. */
    public Message saveDraft(final Account account, Message message) {
        try {
            // Runs on the caller's thread, so the returned row exists before the server copy is
            // queued.
            LocalFolder drafts = account.getLocalStore().getFolder(account.getDraftsFolderName());
            drafts.open(Folder.OPEN_MODE_RW);
            // Only a MimeMessage gets a Message-ID here.
            if (message instanceof MimeMessage) {
                // The server's copy keeps this Message-ID, so the next check of the drafts puts
                // it in this local copy's place (LocalFolder.storeMessage).
                ((MimeMessage) message).addMessageId();
            }
            drafts.appendMessages(Collections.singletonList(message));
            // The lookup uses message.getUid() after appending, so the message must carry a uid by
            // then.
            final LocalMessage stored = drafts.getMessage(message.getUid());
            // Drafts are stored as read.
            stored.setFlag(Flag.SEEN, true);
            putBackground("saveDraft", null, new Runnable() {
                @Override
                public void run() {
                    // The server copy runs later on the background thread; its errors are logged,
                    // not returned.
                    copyToServer(account, account.getDraftsFolderName(), stored);
                }
            });
            return stored;
        } catch (MessagingException e) {
            addErrorMessage(account, account.getDraftsFolderName(), e);
            // null tells the caller that the draft was not stored.
            return null;
        }
    }

    private void copyToServer(Account account, String folderName, LocalMessage message) {
        RemoteFolder remoteFolder = null;
        try {
            RemoteStore store = (RemoteStore) account.getRemoteStore();
            // POP3 has no folders to store into, so only IMAP accounts get a server copy.
            if (!store.isImap()) {
                return;
            }
            remoteFolder = store.getFolder(folderName);
            // Creates the server folder first, so that a missing Drafts or Sent folder exists
            // before the append.
            remoteFolder.create();
            remoteFolder.open(Folder.OPEN_MODE_RW);
            remoteFolder.appendMessages(Collections.singletonList(message));
        } catch (MessagingException e) {
            addErrorMessage(account, folderName, e);
        } finally {
            if (remoteFolder != null) {
                remoteFolder.close();
            }
        }
    }

    // ---- sending

    public boolean messagesPendingSend(Account account) {
        try {
            // Any message in the outbox counts. A store error reads as nothing pending.
            return account.getLocalStore().getFolder(account.getOutboxFolderName()).getMessageCount() > 0;
        } catch (MessagingException e) {
            addErrorMessage(account, null, e);
            return false;
        }
    }

    public void sendPendingMessages(final Account account, MessagingListener listener) {
        putBackground("sendPendingMessages", listener, new Runnable() {
            @Override
            public void run() {
                try {
                    // No listener is passed; the caller's listener hears the callbacks through
                    // putBackground.
                    sendPendingMessagesSynchronous(account);
                } catch (MessagingException e) {
                    // Reported as sendPendingMessagesFailed.
                }
            }
        });
    }

    /**
     * Sends the outbox. Each sent message goes to the sent folder (and is stored in an IMAP
     * server's sent folder). A failure stops the run, is reported and thrown.
     */
    public void sendPendingMessagesSynchronous(Account account) throws MessagingException {
        Set<MessagingListener> listeners = listeners(null);
        LocalStore localStore = account.getLocalStore();
        LocalFolder outbox = localStore.getFolder(account.getOutboxFolderName());
        outbox.open(Folder.OPEN_MODE_RW);
        List<LocalMessage> pending = outbox.getMessages();
        // An empty outbox returns before any started callback and before the transport is opened.
        if (pending.isEmpty()) {
            return;
        }
        for (MessagingListener l : listeners) {
            l.sendPendingMessagesStarted(account);
        }
        Transport transport = Transport.getInstance(account);
        try {
            // One connection serves every message, and finally closes it.
            transport.open();
            LocalFolder sent = localStore.getFolder(account.getSentFolderName());
            sent.open(Folder.OPEN_MODE_RW);
            for (LocalMessage message : pending) {
                message.getBody();
                transport.sendMessage(message);
                // A send failure leaves the message in the outbox for the next run. After a
                // successful send, a clone goes to the sent folder before the outbox row is
                // destroyed.
                sent.appendMessages(Collections.singletonList(message.clone()));
                message.destroy();
                // Found by the outbox message's uid, so the clone must keep that uid in the sent
                // folder.
                LocalMessage sentCopy = sent.getMessage(message.getUid());
                sentCopy.setFlag(Flag.SEEN, true);
                // Runs inline rather than queued. copyToServer logs its own errors, so a failed
                // server copy doesn't stop the run.
                copyToServer(account, account.getSentFolderName(), sentCopy);
            }
            // A run with no failure clears an earlier send-failed notification.
            notificationManager().cancel(notificationId(account, NOTIFY_SEND_FAILED));
            for (MessagingListener l : listeners) {
                l.sendPendingMessagesCompleted(account);
            }
        } catch (MessagingException e) {
            // Any failure stops the loop, and messages not yet sent stay in the outbox.
            if (e instanceof CertificateValidationException) {
                notifyCertificateError(account, CheckDirection.OUTGOING);
            }
            notifySendFailed(account, e);
            for (MessagingListener l : listeners) {
                l.sendPendingMessagesFailed(account);
            }
            throw e;
        } finally {
            transport.close();
        }
    }

    /**
     * Sends the outbox in which the message was queued, then tells the listeners whether it went
     * out (sendingMessagesFinished) or not (sendMailFailed).
     */
    public void messageSendCallBack(Account account, Context context, Message message) {
        boolean sent = false;
        // An unavailable account sends nothing and reports sendMailFailed.
        if (account.isAvailable(context)) {
            try {
                sendPendingMessagesSynchronous(account);
                // Success is judged by the message's uid being gone from the outbox. A message
                // that was never there also counts as sent.
                sent = account.getLocalStore().getFolder(account.getOutboxFolderName()).getMessage(message.getUid()) == null;
            } catch (MessagingException e) {
                addErrorMessage(account, null, e);
            }
        }
        for (MessagingListener l : listeners(null)) {
            if (sent) {
                l.sendingMessagesFinished(account);
            } else {
                l.sendMailFailed();
            }
        }
    }

    // ---- notifications

    private NotificationManager notificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int notificationId(Account account, int kind) {
        // The hash is masked to 24 bits so the product stays positive, with a maximum of 0xffffff
        // * 8 + 7 = 134217727. For example, a low 24 bits of 0x345678 (3430008) gives 3430008 * 8
        // + 2 = 27440066 for a send failure.
        return (account.getUuid().hashCode() & 0xffffff) * 8 + kind;
    }

    private PendingIntent pendingIntent(Intent intent, int id) {
        // The id doubles as the request code, so each account and kind has its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getActivity(mContext, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Announces new unread mail, unless notifications are off (the account's or the push
     * settings'), or all of it comes from the account's own address when that is not wanted. The sound and vibration come once per check and never in the
     * silent period.
     */
    private void notifyNewMail(Account account, String folder, List<LocalMessage> messages) {
        // Both the account setting and K9.togPushIsOpen must be on.
        if (!account.isNotifyNewMail() || !K9.togPushIsOpen) {
            return;
        }
        List<LocalMessage> shown = new ArrayList<LocalMessage>();
        for (LocalMessage message : messages) {
            Address[] from = message.getFrom();
            // A message counts as self when its first From address equals the account address,
            // ignoring case. A message with no From is never self.
            boolean self = from.length > 0 && from[0].getAddress().equalsIgnoreCase(account.getEmail());
            if (!self || account.isNotifySelfNewMail()) {
                shown.add(message);
            }
        }
        if (shown.isEmpty()) {
            return;
        }
        // The last message in the list supplies the sender, the ticker and, for a single message,
        // the tap target.
        LocalMessage latest = shown.get(shown.size() - 1);
        Address[] from = latest.getFrom();
        // Uses the display name if there is one, else the bare address, else an empty string.
        String sender = from.length == 0 ? "" : from[0].getPersonal() != null ? from[0].getPersonal() : from[0].getAddress();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setAutoCancel(true)
                .setNumber(shown.size())
                .setContentTitle(shown.size() == 1 ? sender
                        : mContext.getString(R.string.k9_notification_new_messages, shown.size()))
                .setContentText(shown.size() == 1 ? latest.getSubject() : account.getEmail())
                .setTicker(sender);
        K9.onDisplayMessageListener display = K9.getDisplayListener();
        if (display != null) {
            Intent intent;
            // A single message opens that message, and several open the account's message list.
            // Without a display listener the notification has no tap action.
            if (shown.size() == 1) {
                MessageReference reference = new MessageReference();
                reference.accountUuid = account.getUuid();
                reference.folderName = folder;
                reference.uid = latest.getUid();
                intent = display.onDisplayMessageIntent(mContext, reference);
            } else {
                intent = display.onDisplayMessageListIntent(mContext, account);
            }
            builder.setContentIntent(pendingIntent(intent, notificationId(account, NOTIFY_NEW_MAIL)));
        }
        // After one alert the account's ring flag is set, so later notifications stay silent while
        // it stays set. During quiet time the flag is not set, so a later check outside quiet time
        // can still alert.
        if (!K9.isQuietTime() && !account.isRingNotified()) {
            int defaults = 0;
            if (account.getNotificationSetting().shouldRing()) {
                defaults |= android.app.Notification.DEFAULT_SOUND;
            }
            if (account.getNotificationSetting().shouldVibrate()) {
                defaults |= android.app.Notification.DEFAULT_VIBRATE;
            }
            builder.setDefaults(defaults);
            account.setRingNotified(true);
        }
        // Every new-mail notification of the account uses the same id, so each replaces the last.
        notificationManager().notify(notificationId(account, NOTIFY_NEW_MAIL), builder.build());
    }

    /** Removes the account's new-mail notification. */
    public void notifyAccountCancel(Context context, Account account) {
        // The context argument is not used; the controller's own context supplies the manager.
        notificationManager().cancel(notificationId(account, NOTIFY_NEW_MAIL));
    }

    /** Shows that the account's outbox is being sent. */
    public void notifyWhileSending(Account account) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOngoing(true)
                .setContentTitle(mContext.getString(R.string.k9_notification_sending))
                .setContentText(account.getEmail());
        // Ongoing until notifyWhileSendingDone cancels the same id.
        notificationManager().notify(notificationId(account, NOTIFY_SENDING), builder.build());
    }

    public void notifyWhileSendingDone(Account account) {
        notificationManager().cancel(notificationId(account, NOTIFY_SENDING));
    }

    private void notifySendFailed(Account account, Exception e) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setAutoCancel(true)
                .setContentTitle(mContext.getString(R.string.k9_notification_send_failed))
                .setContentText(e.getMessage());
        // Without a registered send-mail class, the notification has no tap action.
        if (K9.getSendMailClass() != null) {
            Intent intent = new Intent(mContext, K9.getSendMailClass()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(pendingIntent(intent, notificationId(account, NOTIFY_SEND_FAILED)));
        }
        notificationManager().notify(notificationId(account, NOTIFY_SEND_FAILED), builder.build());
    }

    private void notifyCertificateError(Account account, CheckDirection direction) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setAutoCancel(true)
                .setContentTitle(mContext.getString(R.string.k9_notification_certificate_error))
                .setContentText(account.getEmail());
        // Incoming and outgoing errors get separate ids, so each can be cleared on its own.
        notificationManager().notify(certificateNotificationId(account, direction), builder.build());
    }

    private static int certificateNotificationId(Account account, CheckDirection direction) {
        return notificationId(account, direction == CheckDirection.INCOMING ? NOTIFY_CERTIFICATE_INCOMING
                : NOTIFY_CERTIFICATE_OUTGOING);
    }

    /** Removes the certificate error notification of the account's incoming or outgoing server. */
    public void clearCertificateErrorNotifications(Context context, Account account, CheckDirection direction) {
        // Cancels the id built from the same account and direction as notifyCertificateError; the
        // context argument is not used.
        notificationManager().cancel(certificateNotificationId(account, direction));
    }
}
