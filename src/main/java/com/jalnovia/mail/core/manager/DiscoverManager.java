/*
 * Lazily created singleton for the discover page. It decides when to re-request discover content,
 * sends that request through the core engine's task sender, and records the last sync time per
 * mail address in default preferences. It also builds the built-in default ads and service entries
 * and routes clicks on discover items by their type code. Click handling is static and needs only
 * a Context, plus a Handler for the upgrade flow.
 */
package com.jalnovia.mail.core.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.util.DateUtils;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.util.DialogUtils;

import com.jalnovia.mail.business.data.discover.AdResponseEntity;
import com.jalnovia.mail.business.data.discover.AppRequestEntity;
import com.jalnovia.mail.business.data.discover.AppResponseEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.ui.discover.app.AppShowDetailActivity;
import com.jalnovia.mail.ui.mainpage.SecretActivity;

public class DiscoverManager {
    private static DiscoverManager instance;

    public static DiscoverManager getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new DiscoverManager();
        return instance;
    }

    private DiscoverManager() {
        init();
    }

    private static final String TAG = DiscoverManager.class.getSimpleName();

    private void init() {
    }

    /**
     * 到了刷新时间，则发送刷新请求
     */
    public boolean refresh(String mail, boolean isRefresh) {
        // Returns true when a request was sent, either because the stored sync time has expired or
        // because the caller forced it. The stored time itself changes only through saveSyncTime.
        boolean isDue = isSyncDue(mail);
        if (isDue || isRefresh) {
            sendRequest(mail);
        }
        return isDue || isRefresh;
    }

    private void sendRequest(String mail) {
        // The request carries the app version name and code, the channel name, the given mail as
        // model name, and the phone number. 32769 is the task id that DiscoverCache also uses for
        // the cached reply file.
        AppRequestEntity entity = new AppRequestEntity();
        WoMailApplication application = WoMailApplication.getInstance();
        entity.setAppVersion(application.getVersionName());
        entity.setAppVersionCode("" + application.getVersionCode());
        entity.setChanelCode(application.getChannelName());
        entity.setModelname(mail);
        String account = application.getMail();
        // When the application has no mail address, a fixed number is sent instead, so the phone
        // field is never empty.
        if (TextUtils.isEmpty(account)) {
            account = "13000000000";
        }
        entity.setPhoneNum(account);
        CoreEngine.getInstance().getTaskSender().send(32769, entity);
    }

    /**
     * 处理点击事件
     */
    public static void handleAction(Context context, Handler handler, String type, String url, String model) {
        // Type codes are handled as follows: "1" goes to openModelNews, "101" opens
        // SecretActivity, and "102" and "205" do nothing. "201" to "203" open the app detail page,
        // and "204" opens a web address. Any other code, including a null type, shows the upgrade
        // prompt and logs the unknown type.
        if ("1".equals(type)) {
            openModelNews(context, url, model);
        } else if ("101".equals(type)) {
            Intent intent = new Intent();
            intent.setClass(context, SecretActivity.class);
            context.startActivity(intent);
        } else if (!"102".equals(type)) {
            if ("201".equals(type) || "202".equals(type) || "203".equals(type)) {
                openAppDetail(context, url, model, type);
            } else if ("204".equals(type)) {
                // The model argument, not url, is what gets opened as the web address.
                openUrl(context, model);
            } else if (!"205".equals(type)) {
                showUpgradeDialog(context, handler);
                DialogUtils.logError("未识别内容类型：" + type + ";url:" + url + ";服务名：" + model);
            }
        }
    }

    /**
     * 打开应用详情页
     */
    private static void openAppDetail(Context context, String url, String model, String type) {
        AppShowDetailActivity.start(context, url, model, type);
    }

    private static void openModelNews(Context context, String url, String model) {
        if ("model_news".equals(url)) {
        }
    }

    /**
     * 跳转打开网址
     */
    private static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // An address with no activity to handle ACTION_VIEW makes startActivity throw
        // ActivityNotFoundException.
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * 提示客户端升级
     */
    private static void showUpgradeDialog(Context context, Handler handler) {
        // The positive button runs the update check through UpdateClickListener; the negative
        // button only dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog
                .setMessage("您的客户端版本过低，部分功能不支持，请升级以解决此问题  .")
                .setPositiveButton("下载最新版", new UpdateClickListener(context, handler))
                .setNegativeButton("取消", new DismissClickListener());
        AlertDialog alertDlg = alertDialog.create();
        alertDlg.show();

    }

    /**
     * 保存时间
     */
    public void saveSyncTime(String mail) {
        // Stored per mail address under a key prefixed "discover_content_sync_time_", which
        // isSyncDue reads back.
        long last = System.currentTimeMillis();
        WoMailApplication.getDefaultPreferences().edit().putLong("discover_content_sync_time_" + mail, last).apply();
    }

    /**
     * Interval handed to DateUtils.isExpired in isSyncDue; nothing in this class changes it.
     */
    private static int syncInterval = 1;

    /**
     * 获取同步间隔
     */
    private static int getSyncInterval() {
        return syncInterval;
    }

    /**
     * 到了同步的时间
     */
    private boolean isSyncDue(String mail) {
        // A mail address that was never synced reads 0 as its last sync time.
        long lastTime = WoMailApplication.getDefaultPreferences().getLong("discover_content_sync_time_" + mail, 0);
        return DateUtils.isExpired(lastTime, getSyncInterval());
    }

    /**
     * 获取默认内容
     */
    public DiscoverContent getDefaultContent() {
        DiscoverContent content = new DiscoverContent();
        content.setRes_code("0000");
        content.setAd_content(getDefaultAdContent());
        content.setService_content(getDefaultServiceContent());
        return content;
    }

    private AppResponseEntity getDefaultServiceContent() {
        AppResponseEntity entity = new AppResponseEntity();

        // The "101" and "201" values in these entries match the type codes handleAction dispatches
        // on.
        entity.addAppEntity("揭秘", "jiemi", "drawable://2130837869", "0", "101", "");
        entity.addAppEntity("资讯", "zixun", "drawable://2130837868", "0", "201", ServerUrls.newsListUrl);
        entity.addAppEntity("彩票", "caipiao", "drawable://2130837867", "0", "201",
                ServerHosts.url("http://lottery.example/login.action"));
        entity.addAppEntity("生活", "shenghuo", "drawable://2130837871", "0", "201",
                ServerHosts.url("http://m.228.cn/index.html?fcity=-1&auto=false"));
        entity.setType("1");

        return entity;
    }

    /**
     * 获取轮播图片
     */
    private AdResponseEntity getDefaultAdContent() {
        AdResponseEntity entity = new AdResponseEntity();
        // The "202" and "201" values here are among the codes that handleAction sends to
        // openAppDetail.
        entity.addAppEntity("满月红包", "manyuehongbao",
                ServerHosts.url("http://203.0.113.10:7101/picture_for_app/service/20140923/ad_activity.jpg"), "0", "202",
                ServerHosts.url("http://events.example/my/action/qd/index/app"));
        entity.addAppEntity("积分派对狂欢", "jifenpaidui",
                ServerHosts.url("http://203.0.113.10:7101/picture_for_app/service/20141228/kh.png"), "0", "201",
                ServerHosts.url("http://events.example/party/"));
        entity.addAppEntity("注册送流量活动", "zhuchesongjifen",
                ServerHosts.url("http://203.0.113.10:7101/picture_for_app/service/20141125/ad2.png"), "0", "201",
                ServerHosts.url("http://events.example/kt"));
        entity.addAppEntity("代收积分", "daishoujifen",
                ServerHosts.url("http://203.0.113.10:7101/picture_for_app/service/20141031/popjf.png"), "0", "202",
                ServerHosts.url("http://events.example/my/action/qd/index/app"));
        entity.addAppEntity("郑钧", "zengjun",
                ServerHosts.url("http://203.0.113.10:7101/picture_for_app/service/20150105/zhengjun.jpeg"), "0", "201",
                ServerHosts.url("http://music.baidu.com/song/127913165?fm=altg1"));
        entity.setType("1");
        return entity;
    }

    /**
     * Lets callers fall back to the default service entries when a reply carries none.
     */
    public AppResponseEntity orDefault(AppResponseEntity entity) {
        if (entity == null) {
            return getDefaultServiceContent();
        }
        return entity;
    }
}
