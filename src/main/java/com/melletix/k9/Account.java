/*
 * Keeps one mail account's settings in memory and moves them to and from SharedPreferences, with
 * every key prefixed by the account's uuid and a dot. A new account gets a random uuid, one empty
 * identity and compression turned on for each network type. The storage constructor reads the same
 * keys that save writes, falling back to defaults for missing ones. Most accessors are
 * synchronized on the account; save writes every field in one editor commit and then lists the
 * account with Preferences. Identity 0 stands for the account's own name, address and signature,
 * and the uuid alone decides equality.
 */
package com.melletix.k9;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.store.local.LocalStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A mail account: its servers (store and transport URIs), identities, special folders, check and
 * notification settings, message format, and the access token state that the login keeps.
 * Settings are kept in the Preferences storage under "uuid.key".
 */
public class Account implements BaseAccount {

    /**
     * getFolderDisplayClass maps every mode except NONE by name onto Folder.FolderClass, so these
     * names must match that enum's constants.
     */
    public enum FolderMode {
        NONE, ALL, FIRST_CLASS, FIRST_AND_SECOND_CLASS, NOT_SECOND_CLASS
    }

    public enum MessageFormat {
        TEXT, HTML
    }

    public enum QuoteStyle {
        PREFIX, HEADER
    }

    /** Messages deleted on the device stay on the server. */
    public static final int DELETE_POLICY_NEVER = 0;
    /** Messages deleted on the device are deleted on the server. */
    public static final int DELETE_POLICY_ON_DELETE = 2;

    /**
     * These are the keys of mCompression and the suffixes of the "useCompression." settings;
     * useCompression maps the active network onto one of them.
     */
    private static final String[] NETWORK_TYPES = {"MOBILE", "WIFI", "OTHER"};

    private final Context mContext;
    private final String mUuid;
    private String mStoreUri;
    private String mTransportUri;
    private String mDescription;
    /**
     * Index 0 is the account's default identity; getName, setEmail and the other single-identity
     * accessors index it directly, so they expect the list to hold at least one identity.
     */
    private final List<Identity> mIdentities = new ArrayList<Identity>();
    private String mInboxFolderName = "INBOX";
    private String mDraftsFolderName = "Drafts";
    private String mSentFolderName = "Sent";
    private String mTrashFolderName = "Trash";
    private String mOutboxFolderName = "Outbox";
    private String mStartedFolderName;
    private int mAutomaticCheckIntervalMinutes = -1;
    private int mDisplayCount = 25;
    private boolean mNotifyNewMail = true;
    private boolean mNotifySelfNewMail = true;
    /**
     * Not written by save, so this flag lives in memory only and starts false whenever an account
     * is loaded.
     */
    private boolean mRingNotified;
    private final NotificationSetting mNotificationSetting = new NotificationSetting();
    private int mDeletePolicy = DELETE_POLICY_NEVER;
    /**
     * Keyed by network type; both constructors fill all three NETWORK_TYPES entries, and
     * setCompression stores only non-null values.
     */
    private final Map<String, Boolean> mCompression = new HashMap<String, Boolean>();
    private boolean mSubscribedFoldersOnly;
    private FolderMode mFolderDisplayMode = FolderMode.ALL;
    private MessageFormat mMessageFormat = MessageFormat.HTML;
    private QuoteStyle mQuoteStyle = QuoteStyle.PREFIX;
    private String mQuotePrefix = ">";
    private String mRefreshToken;
    /**
     * Zero when no issue time was stored.
     */
    private long mAccessTokenMillis;
    private String mMdn;

    Account(Context context) {
        mContext = context;
        // A random uuid gives the new account its own key prefix, so its settings don't collide
        // with those of other accounts in the same storage.
        mUuid = UUID.randomUUID().toString();
        mIdentities.add(new Identity());
        for (String type : NETWORK_TYPES) {
            mCompression.put(type, true);
        }
    }

    Account(Context context, SharedPreferences storage, String uuid) {
        mContext = context;
        mUuid = uuid;
        // For uuid "ab" the store URI is read from key "ab.storeUri".
        String p = uuid + ".";
        mStoreUri = storage.getString(p + "storeUri", null);
        mTransportUri = storage.getString(p + "transportUri", null);
        mDescription = storage.getString(p + "description", null);
        // The count defaults to 1, so storage without it still gives one identity; identity i
        // comes from keys such as "uuid.name.0".
        int identities = storage.getInt(p + "identities", 1);
        for (int i = 0; i < identities; i++) {
            Identity identity = new Identity();
            identity.setName(storage.getString(p + "name." + i, null));
            identity.setEmail(storage.getString(p + "email." + i, null));
            identity.setSignature(storage.getString(p + "signature." + i, null));
            identity.setSignatureUse(storage.getBoolean(p + "signatureUse." + i, false));
            identity.setDescription(storage.getString(p + "description." + i, null));
            identity.setReplyTo(storage.getString(p + "replyTo." + i, null));
            mIdentities.add(identity);
        }
        // Each default is the field's initial value, so a missing key leaves "INBOX" and the other
        // standard names.
        mInboxFolderName = storage.getString(p + "inboxFolderName", mInboxFolderName);
        mDraftsFolderName = storage.getString(p + "draftsFolderName", mDraftsFolderName);
        mSentFolderName = storage.getString(p + "sentFolderName", mSentFolderName);
        mTrashFolderName = storage.getString(p + "trashFolderName", mTrashFolderName);
        mOutboxFolderName = storage.getString(p + "outboxFolderName", mOutboxFolderName);
        mStartedFolderName = storage.getString(p + "startedFolderName", null);
        mAutomaticCheckIntervalMinutes = storage.getInt(p + "automaticCheckIntervalMinutes", -1);
        mDisplayCount = storage.getInt(p + "displayCount", mDisplayCount);
        mNotifyNewMail = storage.getBoolean(p + "notifyNewMail", true);
        mNotifySelfNewMail = storage.getBoolean(p + "notifySelfNewMail", true);
        // Ring defaults to on and vibrate to off when the keys are missing.
        mNotificationSetting.setRing(storage.getBoolean(p + "ring", true));
        mNotificationSetting.setVibrate(storage.getBoolean(p + "vibrate", false));
        mDeletePolicy = storage.getInt(p + "deletePolicy", DELETE_POLICY_NEVER);
        for (String type : NETWORK_TYPES) {
            mCompression.put(type, storage.getBoolean(p + "useCompression." + type, true));
        }
        mSubscribedFoldersOnly = storage.getBoolean(p + "subscribedFoldersOnly", false);
        // valueOf throws IllegalArgumentException if the stored text is not a constant name, so
        // these keys hold only what save writes with name().
        mFolderDisplayMode = FolderMode.valueOf(storage.getString(p + "folderDisplayMode", FolderMode.ALL.name()));
        mMessageFormat = MessageFormat.valueOf(storage.getString(p + "messageFormat", MessageFormat.HTML.name()));
        mQuoteStyle = QuoteStyle.valueOf(storage.getString(p + "quoteStyle", QuoteStyle.PREFIX.name()));
        mQuotePrefix = storage.getString(p + "quotePrefix", mQuotePrefix);
        mRefreshToken = storage.getString(p + "refreshToken", null);
        mAccessTokenMillis = storage.getLong(p + "accessTokenMillis", 0);
        mMdn = storage.getString(p + "mdn", null);
    }

    /** Writes the settings and lists the account in the preferences. */
    public synchronized void save(Preferences preferences) {
        // Every field goes into one editor, and commit at the end writes them synchronously in a
        // single step.
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        String p = mUuid + ".";
        editor.putString(p + "storeUri", mStoreUri);
        editor.putString(p + "transportUri", mTransportUri);
        editor.putString(p + "description", mDescription);
        // The count tells the loader how many indexed identities to read; if the list shrinks from
        // 3 to 2, the ".2" keys stay in storage but are no longer read.
        editor.putInt(p + "identities", mIdentities.size());
        for (int i = 0; i < mIdentities.size(); i++) {
            Identity identity = mIdentities.get(i);
            editor.putString(p + "name." + i, identity.getName());
            editor.putString(p + "email." + i, identity.getEmail());
            editor.putString(p + "signature." + i, identity.getSignature());
            editor.putBoolean(p + "signatureUse." + i, identity.getSignatureUse());
            editor.putString(p + "description." + i, identity.getDescription());
            editor.putString(p + "replyTo." + i, identity.getReplyTo());
        }
        editor.putString(p + "inboxFolderName", mInboxFolderName);
        editor.putString(p + "draftsFolderName", mDraftsFolderName);
        editor.putString(p + "sentFolderName", mSentFolderName);
        editor.putString(p + "trashFolderName", mTrashFolderName);
        editor.putString(p + "outboxFolderName", mOutboxFolderName);
        // On a SharedPreferences editor, putString with null removes the key, so the loader falls
        // back to its default.
        editor.putString(p + "startedFolderName", mStartedFolderName);
        editor.putInt(p + "automaticCheckIntervalMinutes", mAutomaticCheckIntervalMinutes);
        editor.putInt(p + "displayCount", mDisplayCount);
        editor.putBoolean(p + "notifyNewMail", mNotifyNewMail);
        editor.putBoolean(p + "notifySelfNewMail", mNotifySelfNewMail);
        editor.putBoolean(p + "ring", mNotificationSetting.shouldRing());
        editor.putBoolean(p + "vibrate", mNotificationSetting.shouldVibrate());
        editor.putInt(p + "deletePolicy", mDeletePolicy);
        for (String type : NETWORK_TYPES) {
            // The unboxing here always finds a value, because both constructors fill every
            // NETWORK_TYPES key.
            editor.putBoolean(p + "useCompression." + type, mCompression.get(type));
        }
        editor.putBoolean(p + "subscribedFoldersOnly", mSubscribedFoldersOnly);
        editor.putString(p + "folderDisplayMode", mFolderDisplayMode.name());
        editor.putString(p + "messageFormat", mMessageFormat.name());
        editor.putString(p + "quoteStyle", mQuoteStyle.name());
        editor.putString(p + "quotePrefix", mQuotePrefix);
        editor.putString(p + "refreshToken", mRefreshToken);
        editor.putLong(p + "accessTokenMillis", mAccessTokenMillis);
        editor.putString(p + "mdn", mMdn);
        editor.commit();
        // The account is listed only after its settings are committed.
        preferences.listAccount(this);
    }

    /**
     * The uuid is final, so this getter needs no lock.
     */
    @Override
    public String getUuid() {
        return mUuid;
    }

    public synchronized String getStoreUri() {
        return mStoreUri;
    }

    public synchronized void setStoreUri(String storeUri) {
        mStoreUri = storeUri;
    }

    public synchronized String getTransportUri() {
        return mTransportUri;
    }

    public synchronized void setTransportUri(String transportUri) {
        mTransportUri = transportUri;
    }

    @Override
    public synchronized String getDescription() {
        return mDescription;
    }

    public synchronized void setDescription(String description) {
        mDescription = description;
    }

    public synchronized Identity getIdentity(int index) {
        // An index past the end gives null, but a negative index reaches get and throws.
        return index < mIdentities.size() ? mIdentities.get(index) : null;
    }

    /** The identities themselves: a change to the list is saved with the account. */
    public synchronized List<Identity> getIdentities() {
        // This is the live list, not a copy, so changes made through it bypass the account's lock.
        return mIdentities;
    }

    public synchronized String getName() {
        return mIdentities.get(0).getName();
    }

    public synchronized void setName(String name) {
        mIdentities.get(0).setName(name);
    }

    @Override
    public synchronized String getEmail() {
        return mIdentities.get(0).getEmail();
    }

    public synchronized void setEmail(String email) {
        mIdentities.get(0).setEmail(email);
    }

    public synchronized void setSignature(String signature) {
        mIdentities.get(0).setSignature(signature);
    }

    public synchronized void setSignatureUse(boolean signatureUse) {
        mIdentities.get(0).setSignatureUse(signatureUse);
    }

    public synchronized String getInboxFolderName() {
        return mInboxFolderName;
    }

    public synchronized String getDraftsFolderName() {
        return mDraftsFolderName;
    }

    public synchronized void setDraftsFolderName(String name) {
        mDraftsFolderName = name;
    }

    public synchronized String getSentFolderName() {
        return mSentFolderName;
    }

    public synchronized void setSentFolderName(String name) {
        mSentFolderName = name;
    }

    public synchronized String getTrashFolderName() {
        return mTrashFolderName;
    }

    public synchronized void setTrashFolderName(String name) {
        mTrashFolderName = name;
    }

    /** A folder of the device only: messages waiting to be sent. */
    public synchronized String getOutboxFolderName() {
        return mOutboxFolderName;
    }

    /** The name under which the starred messages are listed; a folder of the device only. */
    public synchronized String getStartedFolderName() {
        return mStartedFolderName;
    }

    public synchronized void setStartedFolderName(String name) {
        mStartedFolderName = name;
    }

    public synchronized int getAutomaticCheckIntervalMinutes() {
        return mAutomaticCheckIntervalMinutes;
    }

    /** Returns true when the interval changed. */
    public synchronized boolean setAutomaticCheckIntervalMinutes(int minutes) {
        // For example, setting 15 when the interval is already 15 returns false.
        int old = mAutomaticCheckIntervalMinutes;
        mAutomaticCheckIntervalMinutes = minutes;
        return old != minutes;
    }

    /** How many of a folder's newest messages are synchronized at first. */
    public synchronized int getDisplayCount() {
        return mDisplayCount;
    }

    public synchronized boolean isNotifyNewMail() {
        return mNotifyNewMail;
    }

    public synchronized void setNotifyNewMail(boolean notifyNewMail) {
        mNotifyNewMail = notifyNewMail;
    }

    /** Whether mail sent from the account's own address raises a notification too. */
    public synchronized boolean isNotifySelfNewMail() {
        return mNotifySelfNewMail;
    }

    public synchronized void setNotifySelfNewMail(boolean notifySelfNewMail) {
        mNotifySelfNewMail = notifySelfNewMail;
    }

    /** Whether the new-mail sound has been played since the last check began. */
    public synchronized boolean isRingNotified() {
        return mRingNotified;
    }

    public synchronized void setRingNotified(boolean ringNotified) {
        mRingNotified = ringNotified;
    }

    /**
     * Not synchronized; it returns the shared settings object, whose ring and vibrate values save
     * writes back.
     */
    public NotificationSetting getNotificationSetting() {
        return mNotificationSetting;
    }

    public synchronized int getDeletePolicy() {
        return mDeletePolicy;
    }

    public synchronized void setDeletePolicy(int deletePolicy) {
        mDeletePolicy = deletePolicy;
    }

    /** networkType is "MOBILE", "WIFI" or "OTHER". */
    public synchronized void setCompression(String networkType, boolean useCompression) {
        mCompression.put(networkType, useCompression);
    }

    /** Whether the IMAP connection is compressed on the network in use. */
    public synchronized boolean useCompression() {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the type is -1, which maps to "OTHER".
        int type = network == null ? -1 : network.getType();
        String name = type == ConnectivityManager.TYPE_MOBILE ? "MOBILE"
                : type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "OTHER";
        // Boolean.TRUE.equals treats a missing entry as no compression.
        return Boolean.TRUE.equals(mCompression.get(name));
    }

    public synchronized boolean subscribedFoldersOnly() {
        return mSubscribedFoldersOnly;
    }

    public synchronized void setSubscribedFoldersOnly(boolean subscribedFoldersOnly) {
        mSubscribedFoldersOnly = subscribedFoldersOnly;
    }

    public synchronized FolderMode getFolderDisplayMode() {
        return mFolderDisplayMode;
    }

    /** The folder mode as the display class that a folder list shows. */
    public synchronized Folder.FolderClass getFolderDisplayClass() {
        // NONE becomes NO_CLASS; any other mode goes by name, so FIRST_CLASS becomes
        // FolderClass.FIRST_CLASS.
        return mFolderDisplayMode == FolderMode.NONE ? Folder.FolderClass.NO_CLASS
                : Folder.FolderClass.valueOf(mFolderDisplayMode.name());
    }

    public synchronized MessageFormat getMessageFormat() {
        return mMessageFormat;
    }

    public synchronized QuoteStyle getQuoteStyle() {
        return mQuoteStyle;
    }

    public synchronized String getQuotePrefix() {
        return mQuotePrefix;
    }

    public synchronized String getRefreshTocken() {
        return mRefreshToken;
    }

    public synchronized void setRefreshTocken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /** When the access token in use was issued, in milliseconds. */
    public synchronized void setAccessTockenMillis(long accessTokenMillis) {
        mAccessTokenMillis = accessTokenMillis;
    }

    /** The phone number the account belongs to (the legacy login's), null when none. */
    public synchronized String getPhoneNumber() {
        return mMdn;
    }

    public synchronized void setMdn(String mdn) {
        mMdn = mdn;
    }

    public LocalStore getLocalStore() throws MessagingException {
        return LocalStore.getInstance(this, mContext);
    }

    public Store getRemoteStore() throws MessagingException {
        return Store.getRemoteInstance(this);
    }

    /** Whether the storage that holds the account's messages can be used now. */
    public boolean isAvailable(Context context) {
        // Takes the directory of the account's database file, "uuid.db", and creates it when
        // missing; the result is false when it can't be created or has no parent.
        File directory = context.getDatabasePath(mUuid + ".db").getParentFile();
        return directory != null && (directory.isDirectory() || directory.mkdirs());
    }

    @Override
    public boolean equals(Object o) {
        // Two Account objects loaded for the same uuid are equal, which lets them act as the same
        // key in maps such as K9.addNewAccount.
        return o instanceof Account && mUuid.equals(((Account) o).mUuid);
    }

    @Override
    public int hashCode() {
        return mUuid.hashCode();
    }

    @Override
    public String toString() {
        // Falls back to the uuid when the default identity has no address.
        return getEmail() == null ? mUuid : getEmail();
    }
}
