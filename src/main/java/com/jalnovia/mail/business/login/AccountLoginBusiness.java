/*
 * Runs the add-account login. execute takes an AddAccoutMode payload, copies it into an inner
 * AddAccountAction, stores the payload's tokens and password on the shared instance, and calls
 * checkAccount. A password login normalises the address, reuses or creates an Account, applies
 * server settings, checks the incoming server and in some cases the outgoing server, then lists
 * folders, starts an inbox sync and registers the account; a UUID login looks up an existing
 * account instead. Success passes through onAccountReady and onOpenAccount, which post
 * notifications. Failures pass through onLoginFailed to onLoginError, which records the code and
 * keeps the failed mode in pendingAccountMode.
 */
package com.jalnovia.mail.business.login;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.AuthUtils;
import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.TempAccountManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ProviderSettingsLoader;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.melletix.k9.Account;
import com.melletix.k9.BaseAccount;
import com.melletix.k9.K9;
import com.melletix.k9.NotificationSetting;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupCheckSettings;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.helper.StringUtils;
import com.melletix.k9.mail.AuthenticationFailedException;
import com.melletix.k9.mail.AuthenticationTokenFailedException;
import com.melletix.k9.mail.CertificateValidationException;
import com.melletix.k9.mail.Transport;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.a.handler.SerializableHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AccountLoginBusiness extends SerializableHandler {
    private static final String TAG2 = AccountLoginBusiness.class.getSimpleName();
    /**
     * Despite its name, this copy of ServerHosts.enableRetry decides whether
     * checkCommonAccountMail tries a provider lookup when no setup came with the payload.
     */
    private static final boolean DEBUG_LOG = ServerHosts.enableRetry;
    /**
     * checkAccount sends this handler empty message 0 when a known wo.cn address logs in on first
     * launch, instead of checking the server again.
     */
    private Handler loginHandler = new AddAccountHandler(this);
    private static AccountLoginBusiness sInstance;
    /**
     * Static, so only the latest login's action is kept; execute sets it before checking, and
     * onLoginError sets it again on failure.
     */
    public static AddAccoutMode pendingAccountMode;
    /**
     * Accounts newly created by checkCommonAccountMail, each mapped to "true"; execute gives this
     * same map to K9.addNewAccount, so both refer to one set of entries.
     */
    public static HashMap<Account, String> pendingAccounts = new HashMap();
    /**
     * Part of the last opened address taken by onOpenAccount and passed to searchAliases.
     */
    private String accountName;
    private String password;
    /**
     * Copied from the payload by execute; accountSetupInAction applies refreshToken only when
     * non-empty and accessTokenMillis only when above zero, and showAccount stores password for
     * gesture-password users.
     */
    private long accessTokenMillis;
    private String refreshToken;

    @Override
    public int getId() {
        return 16394;
    }

    @Override
    public Serializable execute(Serializable payload) {

        // Payloads of any other type skip the login and go straight to the base execute.
        if (payload instanceof AddAccoutMode) {
            DialogUtils.d("", "mmm...11");
            // Points K9.addNewAccount at the shared map before any new Account is put into it.
            K9.addNewAccount = pendingAccounts;
            AddAccoutMode accountMode = (AddAccoutMode)payload;
            AddAccountAction accountAction = new AddAccountAction(accountMode);
            // Stored before checkAccount runs, so pendingAccountMode already refers to this action
            // while the login proceeds.
            pendingAccountMode = accountAction;
            this.accessTokenMillis = accountMode.getAccessTockenMillis();
            this.refreshToken = accountMode.getRefreshTocken();
            this.password = accountMode.getPassword();
            // The login steps start within this call; the base execute is reached only after
            // checkAccount returns.
            accountAction.checkAccount();
        }
        return super.execute(payload);
    }

    /**
     * Carries one login through its steps; as an inner class it reads and writes the outer
     * instance's token, password and name fields.
     */
    class AddAccountAction extends AddAccoutMode {
        private static final long serialVersionUID = 3361326679007229799L;
        /**
         * isWoMail is set by checkAccount from the domain and later selects the outgoing-server
         * check, device-identity upload, alias search and nickname lookup. autoSetup marks that no
         * setup came with the payload, which changes how a POP connection error is reported.
         */
        private boolean isWoMail = false;
        private boolean autoSetup = false;


        /**
         * Copies each listed field from the given mode; fields not copied keep their defaults.
         */
        public AddAccountAction(AddAccoutMode addAccoutMode) {
            super();
            this.setAccountMailSetup(addAccoutMode.getAccountMailSetup());
            this.setCheck(addAccoutMode.isCheck());
            this.setCollection(addAccoutMode.isCollection());
            this.setLoginMode(addAccoutMode.getLoginMode());
            this.setPassword(addAccoutMode.getPassword());
            this.setMail(addAccoutMode.getMail());
            this.setUuid(addAccoutMode.getUuid());
            this.setCheckSendSetting(addAccoutMode.isCheckSendSetting());
            this.setLocalCollection(addAccoutMode.isLocalCollection());
            this.setMainMailForCollection(addAccoutMode.getMainMailForCollection());
            this.setWomailCollectionShow(addAccoutMode.isWomailCollectionShow());
            NetworkUtils.logDebug(true, "jdoe AddMailAccountBusiness AddAccoutAction=" + addAccoutMode.getAccountMailSetup());
        }

        private void checkAccount() {
            DialogUtils.d("", "mmm...12");
            String mail = this.getMail();
            NetworkUtils.logDebug(true, "jdoe checkAccount mail=" + mail);
            // mailParts[0] is used as the local part and mailParts[1] as the domain; both are
            // indexed directly, so the split must yield at least two elements.
            String[] mailParts = ScreenUtil.splitMail(mail);
            for (int i = 0; i < mailParts.length; i++) {
                NetworkUtils.logDebug(true, "jdoe checkAccount mailParts[" + i + "]=" + mailParts[i]);
            }

            WoMailApplication woMailApplication = WoMailApplication.getInstance();
            NetworkUtils.logDebug(true, "jdoe checkAccount getLoginMode=" + this.getLoginMode());
            if (this.getLoginMode() == AddAccoutMode.LOGIN_MODE_WITH_PASS) {
                // A bare value accepted by checkPhoneNumber (result 0) gets "@wo.cn" appended;
                // anything else fails with code 12 before any account is built.
                if (StringUtils.isNullOrEmpty(mailParts[1])) {
                    // a bare number is taken as a wo.cn mailbox
                    if (ValidationUtil.checkPhoneNumber(mailParts[0]) == 0) {
                        this.isWoMail = true;
                        this.setMail(this.getMail() + "@wo.cn");
                    } else {
                        this.onLoginFailed(12);
                        return;
                    }
                } else if (!"wo.cn".equals(mailParts[1]) && !"wo.com.cn".equals(mailParts[1])) {
                    this.isWoMail = false;
                } else {
                    this.isWoMail = true;
                    this.setMail(this.getMail().replace("wo.com.cn", "wo.cn"));
                }

                NetworkUtils.logDebug(true, "jdoe mmm...13初次登陆 mail=" + this.getMail());
                // A first-launch login to a wo.cn address that MailAccountService already holds
                // closes the dialog and signals the handler; otherwise the password is saved
                // before the server setup runs.
                if (this.getMail().contains("wo.cn") && WoMailApplication.isFirstLaunch && MailAccountService.getInstance().containsMail(this.getMail())) {
                    DialogUtils.dismiss();
                    loginHandler.sendEmptyMessage(0);
                } else {
                    MailAccountService.getInstance().savePassword(this.getMail(), this.getPassword());
                    checkCommonAccountMail(woMailApplication, this.getMail(), this.getPassword(), this.getAccountMailSetup());
                }
            } else if (this.getLoginMode() == AddAccoutMode.LOGIN_MODE_WIH_UUID) {
                NetworkUtils.logDebug(true, "jdoe AddMailAccountBusinessOpt checkAccount LOGIN_MODE_WIH_UUID");
                // A UUID login only classifies the domain; the address is not rewritten.
                if ("wo.cn".equals(mailParts[1]) || "wo.com.cn".equals(mailParts[1])) {
                    this.isWoMail = true;
                } else {
                    this.isWoMail = false;
                }
                DialogUtils.d("", "mmm...13超级登陆");
                checkAccountWithUuid(woMailApplication, getMail(), getUuid(), isCheck());
            }
        }

        private void checkCommonAccountMail(WoMailApplication woMailApplication, String mail, String pwd,
                                            AccountMailSetup currentAccountSetup) {
            NetworkUtils.logDebug(true, "jdoe AddMailAccountBusinessOpt checkCommonAccountMail");
            NetworkUtils.logDebug(true, "jdoe checkCommonAccountMail mail=" + mail);
            Account testAccount;

            try {
                // A stored account for the address is reused; only a newly created Account is
                // recorded in pendingAccounts.
                testAccount = MailAccountService.getInstance().findAccount(mail);
                NetworkUtils.logDebug(true, "jdoe checkCommonAccountMail testAccount=" + testAccount);
                if (testAccount == null) {
                    testAccount = Preferences.getPreferences(woMailApplication).newAccount();
                    AccountLoginBusiness.pendingAccounts.put(testAccount, "true");
                }

                NetworkUtils.logDebug(true, "jdoe checkCommonAccountMail accountMailSetup=" + currentAccountSetup);
                // With no setup from the payload, a provider lookup runs only when DEBUG_LOG is
                // on; otherwise null is passed and accountSetup falls back to fetchDomainSetup.
                if (currentAccountSetup == null) {
                    autoSetup = true;
                    AccountMailSetup accountMailSetup = null;
                    if (DEBUG_LOG) {
                        accountMailSetup = getSetupForCommonMail(mail, pwd);
                    }
                    accountSetup(testAccount, mail, pwd, accountMailSetup,
                            woMailApplication);
                } else {
                    autoSetup = false;
                    accountSetup(testAccount, mail, pwd, currentAccountSetup,
                            woMailApplication);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from the lookup or the setup is reported as code 0.
                onLoginFailed(0);
            }
        }

        private void checkAccountWithUuid(final WoMailApplication application, final String mailaccount, final String accuuid, final boolean ischeck) {
            boolean starttls;
            Log.d(TAG2, "the mailaccount 's uuid :" + accuuid);
            // The flag is committed before the lookup, so it stays set even when the login then
            // fails with code 7.
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean("checkAccountMailWithUuidLogin", true).commit();
            // An empty UUID skips loading, but getAccountByUuid is still asked; a null result ends
            // in code 7.
            if (!"".equals(accuuid)) {
                MailAccountService.getInstance().loadAccount(accuuid);
            }
            Account account = MailAccountService.getInstance().getAccountByUuid(accuuid);
            starttls = CoreEngine.getInstance().getNetworkType() == CoreEngine.NetworkType.NO_NETWORK ? false : true;

            if (account != null && account.getEmail().contains("@gmail.com")) {
                starttls = false;
            }

            // The market list is requested on every UUID login, whether or not an account is
            // found.
            WoMailApplication.getInstance().requestMarketList();
            // Both must hold: the UUID resolves to an account and the given address is available;
            // otherwise code 7 is reported.
            if (account != null && MailAccountService.getInstance().isAccountAvailable(mailaccount)) {
                onAccountReady(account);
            } else {
                onLoginFailed(7);
            }
        }

        /**
         * Finishes a verified login: sets red-point flags, applies notification defaults for
         * password logins, saves and registers the account, then calls onAccountReady.
         */
        private void showAccount(Account mAccount, Context context) {
            NetworkUtils.logDebug(true, "jdoe AddMailAccountBusiness showAccount");
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean(mAccount.getEmail() + "isShowMissedRedPoint", true).commit();
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean(mAccount.getEmail() + "isMissedCallListRedPointShow", true).commit();
            if (this.getLoginMode() == AddAccoutMode.LOGIN_MODE_WITH_PASS) {
                // ServerHosts values serve as defaults here: useSsl for both notify flags and
                // pageSize as the check interval in minutes.
                mAccount.setNotifyNewMail(ServerHosts.useSsl);
                mAccount.setNotifySelfNewMail(ServerHosts.useSsl);
                mAccount.setAutomaticCheckIntervalMinutes(ServerHosts.pageSize);

                NotificationSetting mNotificationSetting = mAccount.getNotificationSetting();
                mNotificationSetting.setVibrate(MailAccountService.getInstance().isVibrateEnabled());
                mNotificationSetting.setRing(MailAccountService.getInstance().isRingEnabled());
            }
            // Saved after the notification settings so they are stored with the account.
            mAccount.save(Preferences.getPreferences(context));

            // Gmail addresses are not added as gesture-password users. Other non-wo addresses are
            // added after the mutex call whatever it returns, while wo addresses are added only
            // when takeGesturePasswordMutex returns true.
            if (!(AuthUtils.isGmailAddress(mAccount.getEmail()))) {
                if (!(AuthUtils.isWoAddress(mAccount.getEmail()))) {
                    SharedPreferencesHelper.takeGesturePasswordMutex(context);
                    SharedPreferencesHelper.addGesturePasswordUser(context, mAccount.getEmail(),password);
                } else {
                    if (SharedPreferencesHelper.takeGesturePasswordMutex(context)) {
                        SharedPreferencesHelper.addGesturePasswordUser(context, mAccount.getEmail(), password);
                    }
                }
            }

            K9.setServicesEnabled(context);
            MailAccountService.getInstance().registerAccount(mAccount.getEmail());
            // For non-wo accounts, the stored device identity is uploaded when the account list is
            // empty or the login count is zero; wo accounts do not upload here.
            if (!isWoMail) {
                List<MailAccount> mailAccounts = MailAccountService.getInstance().getAccountList();
                if (mailAccounts.size() == 0) {
                    sendDeviceIdentity();
                } else if (mailAccounts.size() > 0
                        && MailAccountService.getInstance().getLoginCount() == 0) {
                    sendDeviceIdentity();
                }
            }
            onAccountReady(mAccount);
        }

        private void sendDeviceIdentity() {
            // Upload happens when at least one of the two stored values is non-empty; both default
            // to empty.
            String lastImsi = WoMailApplication.getDefaultPreferences().getString("LoginImsi", "");
            String lastImei = WoMailApplication.getDefaultPreferences().getString("LoginImei", "");
            if (!TextUtils.isEmpty(lastImsi) || !TextUtils.isEmpty(lastImei)) {
                TempAccountManager.getInstance().uploadTempAccount(lastImsi, lastImei);
            }
        }

        private void onAccountReady(final Account mMailAccount) {
            // Collection accounts are stored with type 1 when local and 3 otherwise; other
            // accounts open the "common" database first and are stored with type 0.
            if (this.isCollection()) {
                this.saveAccountFolders(mMailAccount, this.getMainMailForCollection(), this.isLocalCollection() ? 1 : 3);
            } else {
                WoMailApplication.getInstance().openAccountDatabase("common");
                boolean isFirstAccountLogin = this.saveAccountFolders(mMailAccount, this.getMainMailForCollection(), 0);
                // Event 393363 with the address is posted only for a wo account on its first login
                // when the collection prompt is enabled.
                if (this.isWoMail && isFirstAccountLogin && this.isWomailCollectionShow()) {
                    ActivityStateRegistry.accountNotifier.post(393363,
                            mMailAccount.getEmail());
                }
            }

            // Only non-collection accounts become the auto-login and current account and start the
            // nickname lookup.
            if (!this.isCollection()) {
                MailAccountService.getInstance().setAutoLogin(mMailAccount.getEmail(), mMailAccount.getUuid());
                MailAccountService.getInstance().setCurrentAccount(mMailAccount.getEmail(), mMailAccount.getUuid());
                this.fetchProviderSetup(mMailAccount.getEmail());
            }
            // The payload's setup is saved under its domain only for password logins that carried
            // one.
            if (this.getLoginMode() == AddAccoutMode.LOGIN_MODE_WITH_PASS) {
                if (this.getAccountMailSetup() != null) {
                    Log.d(TAG2, "upload the mai setting.........");
                    this.uploadMailSetup(this.getAccountMailSetup());
                } else {
                    Log.d(TAG2, " the mai setting is null.........");
                }
            } else {
                Log.d(TAG2, " the mai account is not login.............");
            }
            MailAccountService.getInstance().setAccountUsed(mMailAccount.getEmail(), true);
            // Switches to INBOX and posts 20019 only when another folder was current, so a login
            // while INBOX is current posts nothing.
            if (!"INBOX".equals(MailAccountService.getInstance().getCurrentFolder())) {
                MailAccountService.getInstance().setCurrentFolder("INBOX");
                ActivityStateRegistry.folderNotifier.post(20019, 0);
            }

            // Posts 20036 through the outer instance before onOpenAccount posts the login success.
            AccountLoginBusiness.this.notifyAccountSetup();

            onOpenAccount(mMailAccount, WoMailApplication.getInstance());

        }

        private void uploadMailSetup(final AccountMailSetup accountSetup) {
            // Errors while saving the setup are printed and ignored, so they do not fail the
            // login.
            try {
                MailAccountService.getInstance().saveAccountSetup(accountSetup.getDomain(), accountSetup);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void fetchProviderSetup(String mail) {
            if (this.isWoMail) {
                // Only wo accounts ask for a phone number, passing a NickNameCallback for this
                // action; a non-empty result is selected as the mail.
                String phoneNumber = MailAccountService.getInstance().resolvePhone(mail, new NickNameCallback(this));
                if (!TextUtils.isEmpty(phoneNumber)) {
                    WoMailApplication.getInstance().selectMail(phoneNumber);
                }
            }
        }

        private boolean saveAccountFolders(Account mMailAccount, String sharer, int type) {
            // Returns what addLocalAccount reports; onAccountReady treats true as the account's
            // first login.
            boolean isFirstAccountLogin = MailAccountService.getInstance().addLocalAccount(mMailAccount, sharer, type);
            return isFirstAccountLogin;
        }

        private AccountMailSetup getSetupForCommonMail(String mail, String pwd) {
            NetworkUtils.logDebug(true, "jdoe AddMailAccountBusinessOpt getSetupForCommonMail");
            AccountMailSetup accountMailSetup = null;
            ProviderSettingsLoader.ProviderSettings mProvider = null;
            try {
                // Any exception here, including from splitting the address, is printed and null is
                // returned.
                String domain = StringPairUtils.splitByAt(mail.toString().trim())[1];
                WoMailApplication woMailApplication = WoMailApplication.getInstance();
                ProviderSettingsLoader providerSettingsLoader = new ProviderSettingsLoader(
                        woMailApplication);

                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt getSetupForCommonMail domain=" + domain);
                mProvider = providerSettingsLoader.findProviderByDomain(domain);
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt getSetupForCommonMail mProvider="
                                + mProvider);
                // An unknown domain yields null, which accountSetup turns into a fetchDomainSetup
                // request.
                if (mProvider == null) {
                    Log.e(TAG2, "getSetupForCommonMail: mProvider is null....");
                    return accountMailSetup;
                }
                accountMailSetup = AccountMailSetup.makeAccountMailSetup(mail, pwd, mProvider);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return accountMailSetup;
        }

        private boolean accountSetup(Account mAccount1, final String mail, String pwd,
                                     AccountMailSetup accountMailSetupX, Application application) {
            NetworkUtils.logDebug(true, "jdoe AddMailAccountBusiness accountSetup");
            // A missing setup does not fail the login here; the domain setup is requested for this
            // action and false is returned.
            if (accountMailSetupX == null) {
                Log.e(TAG2, "accountSetup 's AccountMailSetup is null");
                MailAccountService.getInstance().fetchDomainSetup(mail, this);
                return false;
            } else {
                String uriX1 = accountMailSetupX.getIncomingUri();
                String uriX2 = accountMailSetupX.getOutgoingUri();
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusiness accountSetup incomeUri read");
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusiness accountSetup outgoUri read");
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusiness accountSetup LoginMode=" + AddAccoutMode.LOGIN_MODE_WITH_PASS);
                // Signature, address, name, description and special folder names are filled only
                // for password logins; an existing name or description is kept.
                if (this.getLoginMode() == AddAccoutMode.LOGIN_MODE_WITH_PASS) {
                    mAccount1.setSignature(application
                            .getString(R.string.womal_default_signature));
                    mAccount1.setSignatureUse(MailAccountService.getInstance().isSignatureOn());
                    mAccount1.setEmail(mail);
                    if (TextUtils.isEmpty(mAccount1.getName())) {
                        // Name defaults to splitByAt(mail)[0], used here as the local part.
                        mAccount1.setName(StringPairUtils.splitByAt(mail)[0]);
                    }
                    if (TextUtils.isEmpty(mAccount1.getDescription())) {
                        mAccount1.setDescription(accountMailSetupX.getLable());
                    }

                    // Folder names follow the incoming URI scheme: IMAP gets fixed names Draft,
                    // Trash and Sent, POP3 gets localized strings, and other schemes leave them
                    // unchanged.
                    if (uriX1.startsWith("imap")) {
                        mAccount1.setDraftsFolderName("Draft");
                        mAccount1.setTrashFolderName("Trash");
                        mAccount1.setSentFolderName("Sent");
                        mAccount1
                                .setStartedFolderName(application
                                        .getString(com.melletix.k9.R.string.special_mailbox_name_start));
                    } else if (uriX1.startsWith("pop3")) {
                        mAccount1
                                .setDraftsFolderName(application
                                        .getString(com.jalnovia.task.R.string.special_mailbox_name_drafts));
                        mAccount1
                                .setTrashFolderName(application
                                        .getString(com.jalnovia.task.R.string.special_mailbox_name_trash));
                        mAccount1
                                .setSentFolderName(application
                                        .getString(com.jalnovia.task.R.string.special_mailbox_name_sent));
                        mAccount1
                                .setStartedFolderName(application
                                        .getString(com.melletix.k9.R.string.special_mailbox_name_start));
                    }
                }

                try {
                    NetworkUtils.logDebug(true,
                            "jdoe AddMailAccountBusiness accountSetup incomeUri 1");
                    mAccount1.setStoreUri(uriX1);
                    NetworkUtils.logDebug(true,
                            "jdoe AddMailAccountBusiness accountSetup incomeUri 2");
                    // Compression is turned on for all three network types.
                    mAccount1.setCompression(
                            "MOBILE", true);
                    mAccount1.setCompression("WIFI",
                            true);
                    mAccount1.setCompression(
                            "OTHER", true);
                    // Delete policy 2 for IMAP and 0 for POP3; other schemes keep the current
                    // policy.
                    if (uriX1.startsWith("imap")) {
                        mAccount1.setDeletePolicy(2);
                    } else if (uriX1.startsWith("pop3")) {
                        mAccount1.setDeletePolicy(0);
                    }

                    mAccount1.setSubscribedFoldersOnly(mAccount1.subscribedFoldersOnly());
                    NetworkUtils.logDebug(true,
                            "jdoe AddMailAccountBusiness accountSetup outgoUri 1");
                    mAccount1.setTransportUri(uriX2);
                    NetworkUtils.logDebug(true,
                            "jdoe AddMailAccountBusiness accountSetup outgoUri 2");
                    NetworkUtils.logDebug(true, "jdoe onManualSetup----->incomeUri and outgoUri set");
                    // The result is whatever accountSetupInAction returns; an exception while
                    // applying the settings reports code 1.
                    return this.accountSetupInAction(application, mAccount1);
                } catch (Exception e) {
                    onLoginFailed(1);
                    e.printStackTrace();
                    return false;
                }
            }

        }

        protected boolean accountSetupInAction(Application application, Account mAccount) {
            // Committed before any server check, so the flag stays set even if a check fails.
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean("firstLoginInAction", true).commit();
            try {
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt accountSetupInAction");
                // Cached under its address before the checks run.
                MailAccountService.getInstance().cacheAccount(mAccount.getEmail(), mAccount);
                MessagingController messagingController = com.melletix.k9.controller.MessagingController
                        .getInstance(application);
                messagingController.clearCertificateErrorNotifications(application, mAccount,
                        AccountSetupCheckSettings.CheckDirection.INCOMING);
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt accountSetupInAction mAccount.getRemoteStore 1");
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt accountSetupInAction mAccount.getEmail()=" + mAccount.getEmail());
                // Payload tokens are applied only when present, a non-empty refresh token or
                // positive millis; otherwise the account keeps its own values.
                if (!TextUtils.isEmpty(AccountLoginBusiness.this.refreshToken)) {
                    mAccount.setRefreshTocken(AccountLoginBusiness.this.refreshToken);
                }
                if (AccountLoginBusiness.this.accessTokenMillis > 0) {
                    mAccount.setAccessTockenMillis(AccountLoginBusiness.this.accessTokenMillis);
                }
                // Checks the incoming server. Failures map to auth 20024, token 32266 or a 36866
                // notice, certificate 20025 and anything else 20032.
                mAccount.getRemoteStore().checkSettings();
                System.out
                        .println("jdoe AddMailAccountBusinessOpt accountSetupInAction mAccount.getRemoteStore 2");
                NetworkUtils.logDebug(true,
                        "jdoe AddMailAccountBusinessOpt accountSetupInAction store.checkSettings()");
            } catch (AuthenticationFailedException afe) {
                onLoginFailed(20024);
                return false;
            } catch (AuthenticationTokenFailedException atfe) {
                // Messages containing 10000, 10001 or 10002 report no login failure; the dialog is
                // closed, TokenFail is set and 36866 is posted with the account.
                if (atfe.getMessage().contains("10000") || atfe.getMessage().contains("10001") || atfe.getMessage().contains("10002")) {
                    DialogUtils.dismiss();
                    WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                    ActivityStateRegistry.loginNotifier.post(
                            36866, mAccount);
                } else {
                    onLoginFailed(32266);
                }
                return false;
            } catch (CertificateValidationException cve) {
                onLoginFailed(20025);
                Log.e(TAG2, "Certificate Error while mail settings",
                        cve);
                return false;
            } catch (Throwable t) {
                // A POP connection error on an auto-setup wo login reports 20034; every other
                // case, including that message for other logins, reports 20032.
                if (t != null && t.getLocalizedMessage() != null
                        && t.getLocalizedMessage().equalsIgnoreCase("Unable to open connection to POP server.")) {
                    if (this.autoSetup && this.isWoMail) {
                        onLoginFailed(20034);
                        return false;
                    }
                    Log.e(TAG2,
                            "Throwable Account_CONNECT_ERROR---------》"
                                    + t.getLocalizedMessage());
                }
                onLoginFailed(20032);
                Log.e(TAG2,
                        "Throwable---------》"
                                + t.getLocalizedMessage(), t);
                return false;
            }

            NetworkUtils.logDebug(true,
                    "jdoe  AddMailAccountBusinessOpt accountSetupInAction this.isWoMail="
                            + this.isWoMail
                            + " this.isCheckSendSetting=" + this.isCheckSendSetting());
            // The outgoing server is checked only for wo accounts or when the payload asked;
            // close, open, close begins from a closed transport and leaves it closed on success.
            if (this.isWoMail || this.isCheckSendSetting()) {
                try {
                    Transport tranSport = Transport
                            .getInstance(mAccount);
                    tranSport.close();
                    tranSport.open();
                    tranSport.close();
                } catch (AuthenticationFailedException afe) {
                    onLoginFailed(20024);
                    return false;
                } catch (AuthenticationTokenFailedException atfe) {
                    // Same token handling as the incoming check, except the dialog is not closed
                    // and 36866 is posted with 0 rather than the account.
                    if (atfe.getMessage().contains("10000") || atfe.getMessage().contains("10001") || atfe.getMessage().contains("10002")) {
                        WoMailApplication.getDefaultPreferences().edit().putBoolean("TokenFail", true).commit();
                        ActivityStateRegistry.loginNotifier.post(
                                36866, 0);
                    } else {
                        onLoginFailed(32266);
                    }
                    return false;
                } catch (CertificateValidationException cve) {
                    // Certificate failures here go through onLoginFailedWithException, which posts
                    // the exception message instead of the code.
                    onLoginFailedWithException(20025, cve);
                    Log.e(TAG2, "Certificate Error while mail settings",
                            cve);
                    return false;
                } catch (Throwable t) {
                    onLoginFailed(20033);
                    Log.e(TAG2, "Throwable---------》", t);
                    return false;
                }
            }

            // Folders are listed before the inbox sync; the flag is true only for IMAP store URIs.
            if (mAccount.getStoreUri().startsWith("imap")) {
                com.melletix.k9.controller.MessagingController
                        .getInstance(application).listFoldersSynchronous(mAccount, true, null);
            } else {
                com.melletix.k9.controller.MessagingController
                        .getInstance(application).listFoldersSynchronous(mAccount, false, null);
            }

            // The inbox sync is started with a SyncFinishedListener for this action; showAccount
            // runs once this call returns.
            com.melletix.k9.controller.MessagingController
                    .getInstance(application).synchronizeMailbox(mAccount,
                            mAccount.getInboxFolderName(), new SyncFinishedListener(this), null);
            showAccount(mAccount, application);
            WoMailApplication.getDefaultPreferences().edit()
                    .putBoolean(mAccount.getEmail() + "AddAccount", true).commit();
            return true;

        }

        private boolean onOpenAccount(BaseAccount account, Context context) {
            NetworkUtils.logDebug(true, "AddMailAccountBusinessOpt onOpenAccount");
            DialogUtils.d("", "mmm...14登陆成功" + account.getEmail());

            // Sets isFirstLaunch, one of the conditions checkAccount needs to skip the server
            // check for a known wo.cn address.
            WoMailApplication.isFirstLaunch = true;
            AccountLoginBusiness.this.accountName = StringPairUtils.splitByAt(account.getEmail())[0];

            // Aliases are searched with the stored name only for addresses containing wo.cn.
            if (account.getEmail().contains("wo.cn")) {
                WoMailApplication.getInstance().searchAliases(AccountLoginBusiness.this.accountName, true);
            }
            // Posts login success 262305 with this action, then records a "login_normal" event
            // with result 0.
            ActivityStateRegistry.loginNotifier.post(
                    262305, this);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("result", "0");
            StatisticsHelper.recordEvent(WoMailApplication.getInstance(), "login_normal", eventMap,
                    "正常登陆/成功");
            return true;
        }

        public void onLoginFailed(final int code) {
            // Clears this address's switchStroeType preference before reporting the code, then
            // records result 1.
            WoMailApplication.getDefaultPreferences().edit()
                    .putString(this.getMail() + "switchStroeType", "").commit();
            // Reports through the outer instance; getInstance creates one if none exists yet.
            getInstance().onLoginError(code, this);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("result", "1");
            StatisticsHelper.recordEvent(WoMailApplication.getInstance(), "login_normal", eventMap,
                    "正常登陆/失败");
        }

        public void onLoginFailedWithException(final int code, final Exception e) {
            getInstance().onLoginException(code, this, e);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("result", "1");
            StatisticsHelper.recordEvent(WoMailApplication.getInstance(), "login_normal", eventMap,
                    "正常登陆/失败");
        }

    }

    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static AccountLoginBusiness getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new AccountLoginBusiness();
        return sInstance;

    }

    /**
     * Stores loginError and the code in preferences, keeps the failed mode as pendingAccountMode,
     * and posts 262306 with the code.
     */
    public void onLoginError(final int code, final AddAccoutMode accountMode) {

        NetworkUtils.logDebug(true, "error e= i=" + code);
        WoMailApplication.getDefaultPreferences().edit().putBoolean("loginError", true).commit();
        WoMailApplication.getDefaultPreferences().edit().putInt("loginErrorId", code).commit();
        setPendingAccountMode(accountMode);
        ActivityStateRegistry.loginNotifier.postCode(
                262306, code, accountMode);
    }

    /**
     * Same as onLoginError, but stores and posts the exception message instead of the code.
     */
    public void onLoginException(final int code,
                                 final AddAccoutMode accountMode, Exception e) {
        NetworkUtils.logDebug(true, "error e=" + e);
        WoMailApplication.getDefaultPreferences().edit().putBoolean("loginErrorException", true).commit();
        WoMailApplication.getDefaultPreferences().edit().putString("loginErrorIdException", e.getMessage()).commit();
        setPendingAccountMode(accountMode);
        ActivityStateRegistry.loginNotifier.postMessage(
                262306, e.getMessage(), accountMode);
    }

    public void notifyAccountSetup() {
        ActivityStateRegistry.accountNotifier.post(20036, 0);
    }

    /**
     * Returns the mode last set by execute or by a failure report; null until one of them runs.
     */
    public static AddAccoutMode getPendingAccountMode() {
        return pendingAccountMode;
    }

    public static void setPendingAccountMode(
            AddAccoutMode pendingAccountModeX) {
        pendingAccountMode = pendingAccountModeX;
    }

}
