/*
 * Base screen for discover sub-modules. It reads a model name and an optional action from the
 * launching intent, shows cached or default content at once, and asks DiscoverManager to refresh.
 * Replies arrive as messages on a DiscoverHandler, which parses them and calls receiveContentData;
 * that method hands the ad and service lists to the subclass's showContent. The handler is
 * registered with ActivityStateRegistry while resumed and unregistered on pause and destroy.
 */
package com.jalnovia.mail.ui.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovia.mail.business.data.discover.AdEntity;
import com.jalnovia.mail.business.data.discover.AdResponseEntity;
import com.jalnovia.mail.business.data.discover.ServiceEntity;
import com.jalnovia.mail.business.data.discover.AppResponseEntity;
import com.jalnovia.mail.business.data.discover.DiscoverContent;
import com.jalnovia.mail.core.manager.DiscoverCache;
import com.jalnovia.mail.core.manager.DiscoverManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import java.util.List;

/**
 * <code>DiscoverActivity</code><br>
 * <p/>
 * 发现子模块的父类，用于托管发现子模块的内容。<br>
 */
public abstract class DiscoverActivity extends BaseActivity {

    /**
     * Package-visible so ContentErrorCallback can log under the same tag.
     */
    String tag = DiscoverActivity.class.getSimpleName();

    @SuppressLint("HandlerLeak")
    private Handler handler2 = new DiscoverHandler(this);


    /**
     * Read by ContentResultCallback and by initWithModelName; when true, both replace any cached
     * or fetched content with the default content.
     */
    boolean offlineMode = false;//是否为离线模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final DiscoverActivity activity = this;
        // Handling is put off by 1000 ms on handler2, so it runs after this lifecycle call returns
        // rather than inside it.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.handleIntent(intent);
            }
        }, 1000);
    }


    @Override
    protected void onResume() {
        ActivityStateRegistry.HandlerRegistry.register(handler2);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStateRegistry.HandlerRegistry.unregister(handler2);
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed intent handling and queued messages, so none of them reach the
        // activity after destroy.
        handler2.removeCallbacksAndMessages(null);
        ActivityStateRegistry.HandlerRegistry.unregister(handler2);
        super.onDestroy();
    }

    /**
     * 接收内容数据填充布局组件
     *
     * @param modeName 请求的modeName
     * @param content  返回的内容信息
     */
    final void receiveContentData(String modeName, DiscoverContent content) {
        if (content != null) {
            AdResponseEntity adEntity = content.getAd_content();
            AppResponseEntity appEntity = content.getService_content();
            // The service part goes through the manager's orDefault before its list is read; the
            // ad part is used as received.
            appEntity = DiscoverManager.getInstance().orDefault(appEntity);
            // A missing ad or service part becomes a null list, so showContent must accept null
            // for either argument.
            List<AdEntity> ads = (adEntity != null) ? adEntity.getAdList() : null;
            List<ServiceEntity> apps = (appEntity != null) ? appEntity.getServiceList() : null;
            showContent(modeName, ads, apps);
        } else {
            DialogUtils.logInfo(tag, "receiveContentData: the DiscoverContent is null");
        }
    }

    /**
     * 解析传入的intent参数
     *
     * @param intent intent
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String targetUrl = intent.getStringExtra("discover_key_url");
            String modeName = intent.getStringExtra("discover_key_model_name");
            String action = intent.getStringExtra("discover_key_action_type");
            // An empty model name skips loading content, and an action runs only when both the
            // action type and the URL are present.
            if (!TextUtils.isEmpty(modeName)) {
                initWithModelName(modeName);
            }
            if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(targetUrl)) {
                DiscoverManager.handleAction(this, handler2, action, targetUrl, modeName);
            }
        } else {
            Log.e(tag, "initData: intent is null....");
        }
    }

    protected void initWithModelName(String modeName) {
        if (TextUtils.isEmpty(modeName)) {
            DialogUtils.logInfo(tag, "initWithModelName ,the modeName is null...");
            return;
        }
        boolean isNeedRefresh = false;
        // With cached content, it is shown at once and the refresh is requested with isNeedRefresh
        // false; with no cache, isNeedRefresh becomes true. Offline mode replaces the cache lookup
        // with the default content.
        DiscoverContent content = DiscoverCache.getInstance().getContent(modeName);
        if (this.offlineMode) {
            content = DiscoverManager.getInstance().getDefaultContent();
        }
        if (content != null) {
            receiveContentData(modeName, content);
        } else {
            isNeedRefresh = true;
        }
        // Registered here as well as in onResume, so the result of the refresh below can reach
        // handler2.
        ActivityStateRegistry.HandlerRegistry.register(handler2);
        DiscoverManager.getInstance().refresh(modeName, isNeedRefresh);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void showContent(String modeName, List<AdEntity> ads, List<ServiceEntity> apps);

}
