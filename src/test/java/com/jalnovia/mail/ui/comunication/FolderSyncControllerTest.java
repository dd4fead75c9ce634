package com.jalnovia.mail.ui.comunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.mainpage.adapter.DrawerAccountAdapter;
import com.jalnovia.mail.ui.mainpage.item.AccountDrawerItem;
import com.melletix.k9.TestAccounts;
import com.melletix.k9.activity.FolderInfoHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Store;

/** The drawer's folders as the main screen loads them (FolderSyncController over its drawer adapter). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class FolderSyncControllerTest {
    private MailScreens mail;

    @Before
    public void setUp() {
        mail = new MailScreens("IMAP", "smtp", "imap");
    }

    @After
    public void tearDown() {
        mail.stop();
    }

    private List<String> names(DrawerAccountAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (FolderInfoHolder folder : adapter.getFolders()) {
            names.add(folder.name);
        }
        return names;
    }

    @Test
    public void foldersAreListedAndAPickedFolderIsShownAndChecked() throws Exception {
        Store store = javax.mail.Session.getInstance(new java.util.Properties()).getStore("imap");
        store.connect("127.0.0.1", mail.server.getImap().getPort(), TestAccounts.USER, TestAccounts.PASSWORD);
        Folder projects = store.getFolder("Projects");
        projects.create(Folder.HOLDS_MESSAGES);
        projects.appendMessages(new javax.mail.Message[] {mail.mail("<p@x>", "milestone", null, 1000000L)});
        store.close();
        mail.controller.listFoldersSynchronous(mail.account, true, null);

        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        final DrawerAccountAdapter adapter = new DrawerAccountAdapter(main, new ArrayList<AccountDrawerItem>(), null);
        FolderSyncController folders = new FolderSyncController(main, mail.account, adapter);
        folders.register();
        folders.loadFolders();
        mail.until(() -> names(adapter).contains("Projects"));
        assertEquals("INBOX", names(adapter).get(0));

        folders.selectFolder(names(adapter).indexOf("Projects"));
        mail.until(() -> mail.account.getLocalStore().getFolder("Projects").getMessageCount() == 1);
        assertEquals("Projects", MailAccountService.getInstance().getCurrentFolder());
        assertEquals("milestone", mail.account.getLocalStore().getFolder("Projects").getMessages().get(0).getSubject());
        folders.unregister();
        assertTrue(adapter.getFolder("Projects") != null);
    }
}
