/*
 * Shows a web page in a WebView under a title bar. The URL and title come from intent extras
 * written by start, and onCreate reads them before building the views and configuring the WebView.
 * setupWebView installs download, page and chrome clients built with this activity and runs
 * DetailLoadTask on a new thread. The static accessors give code holding an instance the progress
 * bar, URL, account and WebView. The return button and the back key leave the page by finishing,
 * and for every title but one fixed string they open AppActivity first.
 */
package com.jalnovia.mail.ui.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.wo.activity.WoMailActivity;

import com.melletix.k9.Account;
import unnamed.DetailChromeClient;
import unnamed.DetailDownloadListener;
import unnamed.DetailHandler;
import unnamed.DetailLoadTask;
import unnamed.DetailWebViewClient;
import com.melletix.k9.Preferences;

public class AppShowDetailActivity extends WoMailActivity implements OnClickListener
{
    private TitleBar titleBar;

    private WebView webView;

    private ProgressBar pb;

    private Context context;

    private String url;

    private String name;

    private Account dataManager;

    /**
     * Static accessors give code holding an instance the private fields it cannot reach directly.
     */
    public static ProgressBar getProgressBar(AppShowDetailActivity activity)
    {
        return activity.pb;
    }

    public static Context getContext(AppShowDetailActivity activity)
    {
        return activity.context;
    }

    public static String getUrl(AppShowDetailActivity activity)
    {
        return activity.url;
    }

    public static Account getDataManager(AppShowDetailActivity activity)
    {
        return activity.dataManager;
    }

    public static WebView getWebView(AppShowDetailActivity activity)
    {
        return activity.webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_show_detail_lyt);
        context = this;
        dataManager = Preferences.getPreferences(context).getAccount();
        Intent intent = this.getIntent();
        // Both extras are read before initViews, which puts name into the title bar, and before
        // setupWebView receives url.
        url = intent.getStringExtra(STR_WEB_URL);
        name = intent.getStringExtra(STR_NAME);
        initViews();

        setupWebView(url);
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_only_return);
        View customView = titleBar.getCustomView();
        bindReturnButton(customView);

        pb = (ProgressBar) findViewById(R.id.pb);
        // The bar's range is 0..100.
        pb.setMax(100);

        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * Public and created at construction, before onCreate runs.
     */
    public Handler handler = new DetailHandler(this);

    /**
     * Built at construction; setupWebView runs it on a new thread.
     */
    Runnable runnable = new DetailLoadTask(this);

    private void setupWebView(String url)
    {
        // The white drawing-cache and background colours are read from resources through the
        // context set in onCreate.
        webView.setDrawingCacheBackgroundColor(context.getResources().getColor(android.R.color.white));
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        webView.setWillNotCacheDrawing(false);
        webView.setAlwaysDrawnWithCacheEnabled(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);

        webView.setDownloadListener(new DetailDownloadListener(this, null));
        WebSettings webSettings = webView.getSettings();
        configureWebSettings(webSettings, context);
        // The page client is set before the load thread starts, but the chrome client only after
        // start(). The task may therefore run before the chrome client is installed.
        webView.setWebViewClient(new DetailWebViewClient(this));
        Thread thread = new Thread(runnable);
        thread.start();

        webView.setWebChromeClient(new DetailChromeClient(this, null));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    protected void onPause()
    {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    /** 设置webview的参数 */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void configureWebSettings(WebSettings webSettings, Context context)
    {
        webSettings.setJavaScriptEnabled(true); // 打开javascript支持
        webSettings.setDefaultFontSize(13);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT)
        {
            webSettings.setLayoutAlgorithm(LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        else
        {
            webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        }

        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2)
        { // 设置缓存大小上限
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {// 启用平滑过渡效果
            webSettings.setEnableSmoothTransition(true);
        }
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN)
        {
            webSettings.setMediaPlaybackRequiresUserGesture(true); // 媒体播放需要用户手动触发
        }
        if (sdkVersion < Build.VERSION_CODES.KITKAT)
        {// 数据库存储路径
            webSettings.setDatabasePath(context.getFilesDir().getAbsolutePath() + "/databases");
        }

        // At 100 the page text is not scaled.
        webSettings.setTextZoom(100); // 设置 WebView 的字体缩放比例

        webSettings.setJavaScriptEnabled(true);
        // With this, script can open windows without a user action, in addition to the DOM storage
        // and app cache set below.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setDomStorageEnabled(true); // 设置DOM storage API是否可用
        webSettings.setAppCachePath(context.getCacheDir().toString());// 设置 Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true); // 启动应用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 缓存模式
        webSettings.setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath()); // 为HTML5 Geolocation指定数据库路径
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true); // 设置是否支持缩放
        webSettings.setBuiltInZoomControls(true); // 增加缩放按钮
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // From API 17 up, scripts on file: pages may reach neither other file: URLs nor other
        // origins.
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN)
        {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * Also writes the intent's name into the title text view of the custom bar.
     */
    private void bindReturnButton(View customView)
    {
        Button returnButton = (Button) customView.findViewById(R.id.return_button);
        TextView tv = (TextView) customView.findViewById(R.id.title);
        tv.setText(name);
        returnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.return_button:
                // Only the one fixed title finishes directly; any other name opens AppActivity and
                // then finishes.
                if (name.equals("沃邮周刊"))
                {
                    finish();
                }
                else
                {
                    Intent intent = new Intent(context, AppActivity.class);
                    context.startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through web history only on the first press, with repeat count 0. Any other
        // back key event reaches the else branch, closes the page and is consumed. Other keys are
        // passed on to the default handling.
        if (webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // Same exit rule as the return button in onClick, and the event is consumed either
            // way.
            if (name.equals("沃邮周刊"))
            {
                finish();
                return true;
            }
            else
            {
                Intent intent = new Intent(context, AppActivity.class);
                context.startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Extra keys are built from the full class name, which keeps them apart from other extras in
     * the intent; start writes them and onCreate reads them.
     */
    public static final String STR_WEB_URL = "com.jalnovia.mail.ui.app.AppShowDetailActivity.url";

    public static final String STR_NAME = "com.jalnovia.mail.ui.app.AppShowDetailActivity.name";

    /**
     * Packs url and name under the two keys, then starts the screen from c.
     */
    public static void start(Context c, String url, String name)
    {
        Intent i = new Intent(c, AppShowDetailActivity.class);
        i.putExtra(STR_WEB_URL, url);
        i.putExtra(STR_NAME, name);
        c.startActivity(i);
    }
}
