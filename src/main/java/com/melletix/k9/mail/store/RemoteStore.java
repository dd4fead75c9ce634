/*
 * Opens JavaMail connections to the account's IMAP or POP3 server from settings decoded once out
 * of the store URI, and hands out RemoteFolder objects that call connect for their own
 * connections. Each connect builds a new Session and logs in; the caller closes the result, as
 * closeQuietly does. Listing folders needs a connection only for IMAP: POP3 is given one folder
 * named as the account's inbox.
 */
package com.melletix.k9.mail.store;

import com.melletix.k9.Account;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSession;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Session;

/**
 * The account's IMAP or POP3 server, reached through JavaMail with the settings of its store URI.
 * A POP3 server has the one folder INBOX.
 */
public class RemoteStore extends Store {
    private final Account mAccount;
    private final ServerSettings mSettings;

    public RemoteStore(Account account) throws MessagingException {
        mAccount = account;
        try {
            // Decoded once here; a URI that can't be parsed becomes a MessagingException, so a
            // constructed store always has settings.
            mSettings = Store.decodeStoreUri(account.getStoreUri());
        } catch (IllegalArgumentException e) {
            throw new MessagingException("Invalid store URI", e);
        }
        // Only IMAP and POP3 pass, so elsewhere anything that is not IMAP is handled as POP3.
        if (!isImap() && !"POP3".equals(mSettings.type)) {
            throw new MessagingException("Unsupported store type " + mSettings.type);
        }
    }

    public boolean isImap() {
        return "IMAP".equals(mSettings.type);
    }

    String serverName() {
        return isImap() ? "IMAP" : "POP";
    }

    /** A logged-in JavaMail store; the caller closes it. */
    javax.mail.Store connect() throws MessagingException {
        // A new Session per connection; compression is requested only on IMAP, and only when the
        // account enables it.
        Session session = ServerSession.create(mSettings, isImap() ? "imap" : "pop3", isImap() && mAccount.useCompression());
        try {
            javax.mail.Store store = session.getStore(isImap() ? "imap" : "pop3");
            store.connect(mSettings.host, ServerSession.port(mSettings), mSettings.username, mSettings.password);
            return store;
        } catch (javax.mail.MessagingException e) {
            // Connection and login failures are turned into the app's exception, with the settings
            // and server name passed along.
            throw ServerSession.loginFailure(e, mSettings, serverName());
        }
    }

    static void closeQuietly(javax.mail.Store store) {
        try {
            store.close();
        } catch (javax.mail.MessagingException e) {
            // The connection is dropped either way.
        }
    }

    @Override
    public RemoteFolder getFolder(String name) {
        // No server call: the folder is only named here, and is checked or opened later.
        return new RemoteFolder(this, name);
    }

    /** The server's folders that hold messages; only the subscribed ones when the account says so. */
    @Override
    public List<RemoteFolder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {
        List<RemoteFolder> folders = new ArrayList<RemoteFolder>();
        if (!isImap()) {
            // POP3 has no folder list; the account's inbox name stands for its one mailbox.
            folders.add(getFolder(mAccount.getInboxFolderName()));
            return folders;
        }
        javax.mail.Store store = connect();
        try {
            Folder root = store.getDefaultFolder();
            // "*" matches folders at every depth; only subscribed ones are asked for when the
            // account is set so and forceListAll is false.
            Folder[] list = (mAccount.subscribedFoldersOnly() && !forceListAll) ? root.listSubscribed("*") : root.list("*");
            for (Folder folder : list) {
                // Folders that can only hold other folders are skipped.
                if ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) {
                    folders.add(getFolder(folder.getFullName()));
                }
            }
        } catch (javax.mail.MessagingException e) {
            throw ServerSession.failure("Can't list folders", e);
        } finally {
            closeQuietly(store);
        }
        return folders;
    }

    @Override
    public void checkSettings() throws MessagingException {
        // Succeeds only when connect logs in; the connection is closed straight away.
        closeQuietly(connect());
    }
}
