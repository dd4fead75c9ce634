/*
 * Lazily created singleton that tracks free-flow status per phone number and switches the app's
 * servers to match. The status map is stored as one JSON object in default preferences and is
 * loaded, changed and saved whole. Server queries for order status and remaining quota run
 * asynchronously and report back through OrderStatusListener and SurplusCallback. applyEnabled
 * flips the shared ServerHosts.testMode flag and reapplies server settings to every mail account.
 * While a number is active, a daemon timer polls the remaining quota every two hours.
 */
package com.jalnovia.mail.core.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.wo.mail.framework.core.net.DeviceInfo;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.AccountSettingHelper;
import com.jalnovia.mail.ui.attachmanager.DateUtil;
import com.jalnovia.mail.ui.base.ActivityStack;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.activity.FreeflowAuthenDialogActivity;
import com.jalnovia.mail.ui.mainpage.utils.BirthdayMessageStore;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.melletix.k9.Account;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeflowManager {


    private static FreeflowManager instance;

    public static FreeflowManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FreeflowManager();
        return instance;
    }

    private static final String TAG = FreeflowManager.class.getSimpleName();

    private FreeflowManager() {
        initPrefs();
    }

    private void initPrefs() {
        prefs = WoMailApplication.getDefaultPreferences();
    }

    /**
     * Holds the preferences that the account map and quota values are written to; SurplusSaver
     * also writes through it directly.
     */
    SharedPreferences prefs;
    /**
     * Preference key of the JSON object text that maps each phone number to an integer status
     * code.
     */
    private final String ACCOUNT_LIST_KEY = "freeflow_accountlist_sp";
    private final String RED_FIRST_KEY = "freeflow_red_first";

    /**
     * 更新账户
     *
     * @param phone
     * @param status @{#STATUS_ON}/@{#STATUS_OFF}
     */
    public void updateAccountStatus(final String phone, final int status) {
        // Status only moves upward. With a stored 3 (active), passing 1 (on) keeps 3, while
        // passing 3 over a stored 1 replaces it. A phone not yet stored takes the given status.
        if (prefs == null)
            return;
        Map<String, Integer> accounts = loadAccountMap();
        if (!accounts.containsKey(phone)) {
            accounts.put(phone, status);
        } else {
            Integer oldStatus = accounts.get(phone);
            if (status > oldStatus) {
                accounts.put(phone, status);
            } else {
                accounts.put(phone, oldStatus);
            }
        }
        saveAccountMap(accounts);
    }

    /**
     * 重置（默认都是关闭）其他的账户
     *
     * @param phone
     */
    public void resetOtherActive(String phone) {
        Map<String, Integer> accounts = loadAccountMap();
        if (accounts == null || accounts.size() <= 0) {
            return;
        }
        // Afterwards only the given number can still be active. Replacing values for existing keys
        // is not a structural change, so the keySet loop is not disturbed.
        Set<String> keys = accounts.keySet();
        for (String key : keys) {
            if (!TextUtils.equals(key, phone)) {
                int status = accounts.get(key);
                if (status == FreeflowManager.STATUS_ACTIVE) {
                    accounts.put(key, FreeflowManager.STATUS_EXPIRED);
                }
            }
        }
        saveAccountMap(accounts);
    }

    /**
     * 保存到缓存
     *
     * @param accounts
     */
    private void saveAccountMap(Map<String, Integer> accounts) {
        if (prefs != null) {
            // Serializes the whole map, replacing the previous JSON text.
            String values = new JSONObject(accounts).toString();
            prefs.edit().putString(ACCOUNT_LIST_KEY, values).apply();
        }
    }

    /**
     * 读取缓存中的账号信息
     */
    public Map<String, Integer> loadAccountMap() {
        Map<String, Integer> accounts = new HashMap<>();
        // A missing key reads as "{}" and gives an empty map. A malformed value is logged, and the
        // map keeps whatever entries were read before the error.
        String accountList = prefs.getString(ACCOUNT_LIST_KEY, "{}");
        try {
            JSONObject json = new JSONObject(accountList);
            Iterator<String> id = json.keys();
            while (id.hasNext()) {
                String idStr = String.valueOf(id.next());
                int value = json.getInt(idStr);
                accounts.put(idStr, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 删除帐号
     *
     * @param phone
     */
    public void removeAccount(String phone) {
        Map<String, Integer> accounts = loadAccountMap();
        if (accounts.containsKey(phone)) {
            // Removing the active number turns free flow off for all accounts before the number is
            // dropped from the map.
            int status = accounts.get(phone);
            if (status == STATUS_ACTIVE)
                applyEnabled(false);// 删除免流量的帐号了，关闭免流
            accounts.remove(phone);
            saveAccountMap(accounts);
        }
    }

    /**
     * Status codes stored in the account map. updateAccountStatus ranks them by value, so active
     * outranks expired, which outranks on and off.
     */
    public static int STATUS_OFF = 0;
    public static int STATUS_ON = 1;
    public static int STATUS_EXPIRED = 2;
    public static int STATUS_ACTIVE = 3;

    /**
     * 统计处于激活状态的帐户的个数
     *
     * @return 处于激活状态的帐号数
     */
    public int countActive() {
        Collection<Integer> accounts = loadAccountMap().values();
        if (accounts == null || accounts.size() == 0) {
            // Callers treat -1 (no numbers stored at all) differently from 0 (numbers stored, none
            // active).
            return -1;// 表示之前并没有维护的帐号
        }
        int count = 0;
        for (int status : accounts) {
            if (status == FreeflowManager.STATUS_ACTIVE)
                count++;
        }
        return count;
    }

    public int getAccountStatus(String phone) {
        Set<Entry<String, Integer>> accounts = loadAccountMap().entrySet();
        for (Entry<String, Integer> entry : accounts) {
            String key = entry.getKey();
            if (TextUtils.equals(key, phone)) {
                return entry.getValue();
            }
        }
        // 404 is the not-found result that checkCurrentAccount uses to decide that a server query
        // is needed.
        return 404;
    }


    private HttpClientFactory httpFactory;

    /**
     * 根据服务端返回报文判断是否开通免流量
     */
    public void queryOrderStatus(String phone, final OrderStatusListener l) {
        // A new client is built on each call. Whether a listener was passed decides whether the
        // handler parses a successful reply at all.
        httpFactory = new HttpClientFactory();
        AsyncHttpClient client = httpFactory.createHttpClient();
        final boolean isAccountsEnabled = l != null;
        RequestParams param = new RequestParams();
        // The number is sent encrypted, and encryptStatus tells the server so.
        param.put("mobile", CryptoUtil.encrypt("freeFlow", phone));
        param.put("encryptStatus", "Y");
        param.put("from", "mailapp");
        client.post(ServerHosts.url("http://traffic.example/orderEngine/buytraffic/querytraffic.u"), param, new OrderStatusHandler(this, isAccountsEnabled, l));
    }

    /**
     * 查询剩余免流量
     */
    public void querySurplus(String phone, final SurplusCallback l) {
        httpFactory = new HttpClientFactory();
        AsyncHttpClient client = httpFactory.createHttpClient();
        final boolean isAccountsEnabled = l != null;
        RequestParams param = new RequestParams();
        param.put("mobile", CryptoUtil.encrypt("freeFlow", phone));
        param.put("encryptStatus", "Y");
        // 计费周期
        param.put("CYCLE_ID", DateUtil.formatDateWithPattern(new Date(), "yyyyMM"));// 取当前系统日期
        client.post(ServerHosts.url("http://traffic.example/orderEngine/buytraffic/queryfreetraffic.u"),
                param, new SurplusQueryHandler(this, isAccountsEnabled, l));
    }

    /**
     * 检测免流量是否启用了
     */
    public void checkFreeflowState() {
        // -1 restores the default servers, 0 asks the user to authenticate, and any positive count
        // enables free flow and starts the quota timer.
        int activeCount = countActive();
        if (activeCount == -1) {
            applyEnabled(false);// 恢复默认
        } else if (activeCount == 0) {
            showAuthDialog();
        } else {// 已经启用了
            applyEnabled(true);
            startSurplusTimer();
        }
    }

    /**
     * Covers the same three cases as checkFreeflowState. When a number is already active, it asks
     * whether to authenticate again: confirming opens the auth screen, and cancelling only closes
     * the prompt.
     */
    public void confirmReauth() {
        int activeCount = countActive();
        if (activeCount == -1) {
            applyEnabled(false);// 恢复默认
        } else if (activeCount == 0) {
            showAuthDialog();
        } else {// 已经启用了
            DialogUtils.showConfirmDialog(ActivityStack.getInstance().getTopActivity(), "500Mb免流已经认证，需要重新认证吗？", "",
                    new ConfirmAuthClickListener(this), new CancelClickListener(this), false);
        }
    }

    public void applyEnabled(boolean enabled) {
        // The flag is static and shared. Each account's servers are then reapplied so the change
        // also reaches existing accounts.
        ServerHosts.testMode = enabled;
        MailAccountService service = MailAccountService.getInstance();
        List<MailAccount> accounts = service.getAccountList();
        if (accounts != null && accounts.size() > 0) {
            for (MailAccount acc : accounts) {
                Account account = service.findAccount(acc.getMail());
                new AccountSettingHelper().applyFreeFlowServers(account);
            }
        }
    }

    public void showAuthDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (!BirthdayMessageStore.isTopActivity(activity,
                "com.jalnovia.mail.ui.mainpage.MainActivity")
                && BirthdayMessageStore.isTopActivity(activity,
                "com.jalnovia.mail.ui.mainpage.MailSettingActivity")) {
        }
        if (activity != null) {
            // The auth screen is not started again when it is already the top activity; with no
            // top activity nothing happens.
            if (!isActivityTop(activity, FreeflowAuthenDialogActivity.class.getName())) {
                activity.startActivity(new Intent(activity, FreeflowAuthenDialogActivity.class));
            }
        }
    }

    /**
     * 验证指定的Activity是否置顶
     *
     * @param cxt       ：上下文
     * @param packName  ：所要验证检测的类的全局路径
     * @return 验证是否置顶
     */
    public static boolean isActivityTop(Context cxt, String packName) {
        boolean isTop = false;
        // Compares only the top activity of the most recent task, by fully qualified class name.
        ActivityManager acm = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = acm.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            if (packName.equals(list.get(0).topActivity.getClassName())) {
                isTop = true;
            }
        }
        return isTop;
    }


    /**
     * 应用启动时检测免流量状态
     */
    public void onAppStart() {
        // DeviceInfo is initialized before getPhoneType is read, and the check runs only for phone
        // type 0.
        DeviceInfo.init();
        int phoneType = DeviceInfo.getPhoneType();
        if (phoneType == 0) {
            checkFreeflowState();//检测是否有开通免流量，如果没有或者超过免流量期限给用户一个提示。并修改应用的状态为关闭免流量状态

        }
    }

    /**
     * 拉取剩余流量的间隔
     */
    private final int REFRESH_INTERVAL_MS = 2 * 60 * 60 * 1000;// 毫秒数(两小时刷新一次)



    private Timer timer = null;
    private TimerTask timerTask = null;

    /**
     * The timer is created only once, so a second call while it runs does nothing. It is a daemon
     * timer whose task first runs after one second and then every 2 * 60 * 60 * 1000 = 7,200,000
     * ms.
     */
    private void startSurplusTimer() {
        if (timer == null) {
            timer = new Timer(true);
            timerTask = new SurplusPollTask(this);
            timer.schedule(timerTask, 1000, REFRESH_INTERVAL_MS);
        }
    }

    public void stopSurplusTimer() {
        // Clearing the field lets a later startSurplusTimer build a fresh timer, since a cancelled
        // Timer cannot be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    public void checkCurrentAccount() {
        String phone = MailAccountService.getInstance().getUserCachePhone();
        if (!TextUtils.isEmpty(phone)) {
            FreeflowManager mainInstance = FreeflowManager.getInstance();
            int status = mainInstance.getAccountStatus(phone);
            // ON and EXPIRED only refresh the screen. 404 triggers a server query whose
            // ActivationCallback records the result. OFF and ACTIVE do nothing here.
            if (status == FreeflowManager.STATUS_ON
                    || status == FreeflowManager.STATUS_EXPIRED) {
                // 该号码免流量关闭状态，只需刷新免流量的二级界面
                ActivityStateRegistry.HandlerRegistry.notifyChange(1799, DeviceInfo.getPhoneType());
            } else if (status == 404) {
                // 没有维护该号码，需要去查询该号码的开通状态
				/* 请求接口是否有开通免流量包 */
                mainInstance.queryOrderStatus(phone, new ActivationCallback(this, mainInstance, phone));
            }
        }
    }


    public void refreshSurplus(final FreeflowManager mainInstance, String phone) {
        mainInstance.querySurplus(phone, new SurplusFlowCallback(this, phone, mainInstance));
    }

    /**
     * Reports the remaining quota as the rounded string built by SurplusQueryHandler, or a
     * failure.
     */
    public interface SurplusCallback {
        void onSurplus(String value);

        void onFailure(Throwable error, String content);
    }

    /**
     * Receives the order_status values from the server, already split on commas.
     */
    public interface OrderStatusListener {
        void onFailure(Throwable error, String content);

        void onOrderStatus(String[] orderStatus);
    }
}
