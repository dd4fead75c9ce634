/*
 * Reads the current mail account's incoming and outgoing server settings and turns edited form
 * values back into store and transport URIs. The Context constructor resolves the account from the
 * service's current handle or uuid and decodes both URIs into incomingSettings and
 * outgoingSettings. While those fields are null, the server getters return defaults (POP3 on 110,
 * SMTP on 25, hosts built from the current handle). The build methods keep the decoded auth type
 * when present, and saveAccountSetup hands both built URIs to the account service.
 * applyFreeFlowServers overwrites both fields, so later getters and builds see the rewritten
 * servers.
 */
package com.jalnovia.mail.ui.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;
import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;

public class AccountSettingHelper{

    /**
     * Only the Context constructor sets this, either to the account it found or to a fresh one
     * from Preferences; methods that read it need an instance built that way.
     */
    private Account account;
    private Context context;

    /**
     * Decoded in the constructor and replaced by applyFreeFlowServers; null when no account was
     * found, which switches the getters and the build methods to their defaults.
     */
    private ServerSettings incomingSettings;
    private ServerSettings outgoingSettings;

    public AccountSettingHelper(){

    }

    public AccountSettingHelper(Context context) {
        this.context = context;
        MailAccountService accountManager2 = MailAccountService.getInstance();

        // The current handle is tried first; if it is empty, the current uuid is used instead. The
        // result must not be null, since contains is called on it next.
        String uuid = accountManager2.getCurrentHandle();

        if(TextUtils.isEmpty(uuid)){
            uuid = accountManager2.getCurrentUuid();
        }

        Log.e("", "uuid:" + uuid);

        // A value containing '@' is treated as an address and looked up by address, then in the
        // cache; anything else is looked up as a uuid.
        if(uuid.contains("@")) {
            account = accountManager2.findAccount(uuid);
            if(account == null){
                account = accountManager2.getCachedAccount(uuid);
            }
        } else {
            account = accountManager2.getAccountByUuid(uuid);
        }

        if(account != null){
            incomingSettings = Store.decodeStoreUri(account.getStoreUri());
            Log.e("", "transportUri loaded");
            outgoingSettings = Transport.decodeTransportUri(account.getTransportUri());
        }else{
            Log.e("AccountSettingHelper", "账户未找到");
            // A new account from Preferences takes the place of a missing one, so later calls on
            // account do not meet null; both settings fields stay null and the getters use their
            // defaults.
            account = Preferences.getPreferences(context).newAccount();
        }
    }

    /**
     * 保存AccountName
     * @param value
     */
    public void setAccountName(String value) {
        account.setName(value);
        // Persists at once, so each call writes the account through Preferences.
        account.save(Preferences.getPreferences(context));
    }



    public String getAccountName(){
        String name = account.getName();
        // A null name falls back to the email prefix, which is empty when the account has no
        // email.
        return name == null ? getEmailPrefix() : name;
    }

    public String getEmailPrefix(){
        String emailAddr = account.getEmail();
        String prefix = "";
        // An empty string when the email is null or empty; otherwise element 0 of splitByAt.
        return (emailAddr == null || "".equals(emailAddr)) ? prefix : StringPairUtils.splitByAt(emailAddr)[0];
    }

    public String getEmailAddress() {
        // A missing email is filled from the current handle and set on the account, so this getter
        // also changes the account; nothing is saved here.
        if(account.getEmail() == null){
            String address = MailAccountService.getInstance().getCurrentHandle();
            account.setEmail(address);
        }
        return account.getEmail();
    }

    public String getPassword() {
        // Without decoded incoming settings, the password comes from the service's current handle.
        return incomingSettings == null ? MailAccountService.getInstance().getCurrentHandlePass() : incomingSettings.password;
    }

    public int getIncomingPort() {
        // 110 equals DefaultPort.POP3, which matches the POP3 default type.
        return incomingSettings == null ? 110 : incomingSettings.port;
    }

    public int getOutgoingPort() {
        // 25 equals DefaultPort.SMTP.
        return outgoingSettings == null ? 25 : outgoingSettings.port;
    }

    public String getIncomingHost() {
        // The default host is "pop." plus element 1 of splitByAt on the current handle, so that
        // split must have a second element.
        return incomingSettings == null ? "pop." + StringPairUtils.splitByAt(MailAccountService.getInstance().getCurrentHandle())[1] : incomingSettings.host;
    }

    public String getOutgoingHost() {
        // Same fallback as the incoming host, with an "smtp." prefix.
        return outgoingSettings == null ? "smtp." + StringPairUtils.splitByAt(MailAccountService.getInstance().getCurrentHandle())[1] : outgoingSettings.host;
    }

    public String getIncomingType(){
        return incomingSettings == null ? "POP3" : incomingSettings.type;
    }

    /**
     * Maps the chosen direction's security to a code: 0 for SSL_TLS_REQUIRED and 2 for
     * STARTTLS_REQUIRED. Every other case returns 1, including NONE, any other direction, or
     * either settings object being null, so both settings must be decoded even though only one is
     * read.
     */
    public int getSecurityType(AccountSetupCheckSettings.CheckDirection direction) {
        if(outgoingSettings != null && incomingSettings != null){
            if(direction == AccountSetupCheckSettings.CheckDirection.OUTGOING){
                if(ConnectionSecurity.NONE != outgoingSettings.connectionSecurity){
                    if(ConnectionSecurity.SSL_TLS_REQUIRED == outgoingSettings.connectionSecurity){
                        return 0;
                    }

                    if(ConnectionSecurity.STARTTLS_REQUIRED == outgoingSettings.connectionSecurity){
                        return 2;
                    }
                }
            } else if(direction == AccountSetupCheckSettings.CheckDirection.INCOMING) {
                if(ConnectionSecurity.NONE != incomingSettings.connectionSecurity){
                    if(ConnectionSecurity.SSL_TLS_REQUIRED == incomingSettings.connectionSecurity){
                        return 0;
                    }

                    if(ConnectionSecurity.STARTTLS_REQUIRED == incomingSettings.connectionSecurity){
                        return 2;
                    }
                }
            }
        }

        return 1;
    }

    /**
     * isSSL is matched against three labels ("无", "SSL/TLS", "STARTTLS"). Any other label leaves
     * security at NONE, and isSSL must not be null because equals is called on it.
     */
    public String buildStoreUri(String incomingType, String incomingHost, int incomingPort, String isSSL, String userName, String password) {
        String connectionUri = null;
        ConnectionSecurity security = ConnectionSecurity.NONE;
        NetworkUtils.logDebug(true, "AccountSettingHelper getStoreUri isSSL="+isSSL);
        if (isSSL.equals("无")) {
            security = ConnectionSecurity.NONE;
        } else if (isSSL.equals("SSL/TLS")) {
            security = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (isSSL.equals("STARTTLS")) {
            security = ConnectionSecurity.STARTTLS_REQUIRED;
        }

        ServerSettings server = null;

        // With no decoded settings, PLAIN auth and a null alias are used; otherwise the current
        // auth type and client certificate alias are kept, so editing host or port does not reset
        // them.
        if(incomingSettings == null){
            server = new ServerSettings(incomingType, incomingHost, incomingPort, security,AuthType.PLAIN, userName, password, null,null);
        }else{
            server = new ServerSettings(incomingType, incomingHost, incomingPort, security, incomingSettings.authenticationType, userName, password, incomingSettings.clientCertificateAlias ,null);
        }

        connectionUri = Store.createStoreUri(server);

        return connectionUri;
    }

    /**
     * Uses the same label-to-security mapping as buildStoreUri, but builds an eight-argument
     * ServerSettings for the transport.
     */
    public String buildTransportUri(String outgoingType, String outgoingHost, int outgoingPort, String isSSL, String userName, String password) {
        String connectionUri = null;
        ConnectionSecurity security = ConnectionSecurity.NONE;

        NetworkUtils.logDebug(true, "AccountSettingHelper getTransportUri isSSL="+isSSL);
        if (isSSL.equals("无")) {
            security = ConnectionSecurity.NONE;
        } else if (isSSL.equals("SSL/TLS")) {
            security = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (isSSL.equals("STARTTLS")) {
            security = ConnectionSecurity.STARTTLS_REQUIRED;
        }

        ServerSettings server = null;

        // Keeps the decoded auth type when outgoing settings exist, else uses PLAIN; the last
        // argument is null in both branches.
        if(outgoingSettings == null){
            server = new ServerSettings(outgoingType, outgoingHost, outgoingPort, security, AuthType.PLAIN, userName, password, null);
        }else{
            server = new ServerSettings(outgoingType, outgoingHost, outgoingPort, security, outgoingSettings.authenticationType, userName, password, null);
        }

        connectionUri = Transport.createTransportUri(server);

        return connectionUri;
    }

    public void saveAccountSetup(String incomingType, String outgoingType,
                                 String incomingHost, int incomingPort,
                                 String outgoingHost, int outgoingPort,
                                 String incomingSecurity, String outgoingSecurity,
                                 String userName, String password,
                                 boolean useFlags){
        AccountMailSetup accountMailSetup = new AccountMailSetup();
        // For IMAP on a domain that isWoDomain accepts, the incoming username is cut before '@',
        // so "ann@x" becomes "ann"; userName must then contain '@' or substring throws. The
        // outgoing username keeps the full address.
        String storeUri = buildStoreUri(incomingType, incomingHost, incomingPort, incomingSecurity, MailAccountService.getInstance().isWoDomain(userName) && "IMAP".equals(incomingType) ? userName.substring(0, userName.indexOf("@")) : userName, password);
        accountMailSetup.setIncomingUri(storeUri);
        String transportUri = buildTransportUri(outgoingType, outgoingHost, outgoingPort, outgoingSecurity, userName, password);
        accountMailSetup.setOutgoingUri(transportUri);
        // The domain comes from the account's email, not from userName, so that email must be set;
        // it is also used as the label.
        String domainName = StringPairUtils.splitByAt(account.getEmail())[1];
        accountMailSetup.setDomain(domainName);
        accountMailSetup.setLable(domainName);

        // useFlags picks addAccount, with two fixed boolean flags, or addAccountWithSetup; both
        // receive the account email, the password and the setup.
        if(useFlags){
            MailAccountService.getInstance().addAccount(account.getEmail(), password, true, false, accountMailSetup);
        }else{
            MailAccountService.getInstance().addAccountWithSetup(account.getEmail(), password, accountMailSetup);
        }

    }

    /**
     * Rewrites the store URI with a new username and password, keeping type, host, port, security,
     * auth type, alias and extras. An empty newUsername keeps the decoded one. account must be
     * non-null, because serverSettings is read after the check.
     */
    public void updateIncomingUsername(Account account, String password, String newUsername){

        String username = newUsername;
        ServerSettings serverSettings = null;
        if(account != null){
            serverSettings = Store.decodeStoreUri(account.getStoreUri());
            if(TextUtils.isEmpty(newUsername))
                username = serverSettings.username;

            // "IMAP".endsWith(type) holds when type is "IMAP" or any suffix of it; the username is
            // then cut before '@'.
            if("IMAP".endsWith(serverSettings.type) && username.contains("@")){
                username = username.substring(0, username.indexOf("@"));
            }
        }

        String host = serverSettings.host;
        int port = serverSettings.port;
        // If building the URI throws, the trace is printed and the store URI stays as it was; the
        // account is not saved here.
        try {
            account.setStoreUri(Store.createStoreUri(
                    new ServerSettings(serverSettings.type, host, port,
                            serverSettings.connectionSecurity, serverSettings.authenticationType,
                            username, password, serverSettings.clientCertificateAlias,  serverSettings.getExtra())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transport counterpart of updateIncomingUsername, with no '@' trimming, no alias or extras,
     * and no try/catch, so a failure propagates to the caller. account must be non-null.
     */
    public void updateOutgoingUsername(Account account, String password, String newUsername){
        String username = newUsername;
        ServerSettings serverSettings = null;
        if(account != null){
            serverSettings = Transport.decodeTransportUri(account.getTransportUri());
            if(TextUtils.isEmpty(newUsername))
                username = serverSettings.username;
        }

        String host = serverSettings.host;
        int port = serverSettings.port;
        account.setTransportUri(Transport.createTransportUri(
                new ServerSettings(serverSettings.type, host, port,
                        serverSettings.connectionSecurity, serverSettings.authenticationType,
                        username, password, null)));
    }

    /**
     * 将账号的收发服务器设置为免流IP
     * @param newAccount
     */
    public void applyFreeFlowServers(Account newAccount){
        // Only accounts whose email passes isWoDomain are rewritten; any other account is left as
        // it is.
        if(newAccount != null && MailAccountService.getInstance().isWoDomain(newAccount.getEmail())){
            try {

                // Decoding into the fields means that, after this call, this helper's getters
                // describe newAccount rather than the constructor's account.
                outgoingSettings = Transport.decodeTransportUri(newAccount.getTransportUri());
                String host = ServerHosts.smtpHost();
                // The port follows the existing security: SSL_TLS_REQUIRED gives 465, and anything
                // else, STARTTLS included, gives 25.
                int port = outgoingSettings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? DefaultPort.SMTP_SSL.port : DefaultPort.SMTP.port;
                ServerSettings serverSettings = new ServerSettings(outgoingSettings.type, host, port, outgoingSettings.connectionSecurity,
                        outgoingSettings.authenticationType,
                        outgoingSettings.username,
                        outgoingSettings.password, null);
                newAccount.setTransportUri(Transport.createTransportUri(serverSettings));

                incomingSettings = Store.decodeStoreUri(newAccount.getStoreUri());

                // POP3 gets the POP host with 995 or 110; every other type is treated as IMAP with
                // 993 or 143.
                if(TextUtils.equals(incomingSettings.type, "POP3")){
                    host = ServerHosts.popHost();
                    port = incomingSettings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? DefaultPort.POP3_SSL.port : DefaultPort.POP3.port;
                }else{
                    host = ServerHosts.imapHost();
                    port = incomingSettings.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED ? DefaultPort.IMAP_SSL.port : DefaultPort.IMAP.port;
                }

                newAccount.setStoreUri(Store.createStoreUri(
                        new ServerSettings(incomingSettings.type, host, port, incomingSettings.connectionSecurity,
                                incomingSettings.authenticationType,
                                incomingSettings.username,
                                incomingSettings.password,
                                incomingSettings.clientCertificateAlias, incomingSettings.getExtra())));

            }catch (Exception e){
                // A failure in any step shows a message and stops; if the store step is the one
                // that fails, the transport URI has already been rewritten.
                DialogUtils.showMessage("msg", "免流IP设置异常");
            }
        }
    }

    /**
     * Common mail ports; toString gives the number as text, so IMAP_SSL prints "993".
     */
    public static enum DefaultPort{

        POP3(110),

        POP3_SSL(995),

        IMAP(143),

        IMAP_SSL(993),

        SMTP(25), 

        SMTP_SSL(465),

        STARTTLS(587);

        int port;

        DefaultPort(int port){
            this.port = port;
        }

        @Override
        public String toString(){
            return this.port + "";
        }
    }

}
