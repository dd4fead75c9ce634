/*
 * Checks that uploading a device's IMSI and device id creates a guest account on the backend and
 * adds it to the mail core. setUp starts the backend on the port from the servers property. It
 * then initialises the service registry and the API request factory and creates the core engine,
 * waiting up to about two seconds for the engine to be ready. The test polls the account cache,
 * then checks the stored OAuth token and the IMAP and SMTP settings decoded from the account.
 */
package com.jalnovia.mail.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.melletix.k9.Account;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

import cn.wo.mail.framework.core.CoreEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

/**
 * The device's guest account: task 20224 has the back end make it (guestSubscribe), its token is
 * fetched at oauth/token and stored, and the guest address is added to the mail core with the
 * wo provider's servers and the token as password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WoMailApplication.class)
public class TempAccountManagerTest {
    private static final String IMSI = "460011234567890";
    /**
     * The local part guest34567890 ends with the last eight digits of IMSI, 34567890.
     */
    private static final String GUEST = "guest34567890@wo.cn";
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        String servers = System.getProperty(ServerHosts.SERVERS_PROPERTY);
        backend = BackendServer.start(Integer.parseInt(servers.substring(servers.lastIndexOf(':') + 1)));
        ServiceRegistry.init();
        ApiRequestFactory.install();
        CoreEngine.getInstance();
        // Polls 100 times at 20 ms, about two seconds, and goes on even if the engine never
        // reports ready.
        for (int i = 0; i < 100 && !CoreEngine.isReady(); i++) Thread.sleep(20);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void guestAccountIsMadeOnTheBackEndAndAddedToTheMailCore() throws Exception {
        TempAccountManager.getInstance().uploadTempAccount(IMSI, "861234567890123");
        MailAccountService accounts = MailAccountService.getInstance();
        // Up to 200 rounds of a 50 ms sleep and a main-looper idle, about ten seconds, until the
        // guest shows up in the cache.
        for (int i = 0; i < 200 && accounts.getCachedAccount(GUEST) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Account account = accounts.getCachedAccount(GUEST);
        assertNotNull("no mail-core account for the guest", account);

        String token = accounts.getOauthEntity(GUEST).getAccess_token();
        // The token stored for the guest must start with T_, and both servers must use it as the
        // password.
        assertTrue(token, token.startsWith("T_"));
        ServerSettings incoming = Store.decodeStoreUri(account.getStoreUri());
        assertEquals("IMAP", incoming.type);
        assertEquals("127.0.0.1", incoming.host);
        // IMAP logs in with the local part of the address, while SMTP uses the full address.
        assertEquals("guest34567890", incoming.username);
        assertEquals(token, incoming.password);
        ServerSettings outgoing = Transport.decodeTransportUri(account.getTransportUri());
        assertEquals(GUEST, outgoing.username);
        assertEquals(token, outgoing.password);
    }
}
