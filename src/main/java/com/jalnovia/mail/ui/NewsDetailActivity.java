/*
 * Shows one news item in a WebView and lets the user share it as mail text. onCreate reads the
 * title, date, picture list and body from the launching Intent, joins them into one HTML page kept
 * in the html field, and loads that page. The share button later reuses the same html field: it
 * strips the style blocks, converts the rest to plain text and hands it to a mail compose screen.
 * The back button and the action-bar home item both just finish the activity.
 */
package com.jalnovia.mail.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.open.statistics.MobclickAgent;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnovia.mail.core.util.DateFormatUtil;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private TitleBar titleBar;
    private String title;
    private String contentEncoded;
    long publicDate;
    private String multiplePics;
    /**
     * Full page markup built in onCreate; onClick reads it when sharing, so it must be set before
     * any button can be pressed.
     */
    private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetail_activity);
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_news_details);
        setupActionButtons(titleBar.getCustomView());
        webView = (WebView) findViewById(R.id.newsdetail_webviews);
        title = getIntent().getStringExtra("title");
        // A missing extra gives 0, which is still formatted and shown as the date line.
        publicDate = getIntent().getLongExtra("public_date", 0);
        contentEncoded = getIntent().getStringExtra("content_encoded");
        multiplePics = getIntent().getStringExtra("multiple_pic");
        webView.setBackgroundColor(Color.TRANSPARENT);//透明
        webView.setBackgroundResource(R.color.detail_bgColor);
        WebSettings webSetting = webView.getSettings();
        // 设置是否支持JavaScript
        webSetting.setJavaScriptEnabled(false);
        webView.setWebViewClient(new SafeWebViewClient());

        configureDisplay(webSetting);

        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportZoom(true);//可以放大
        webSetting.setTextSize(WebSettings.TextSize.LARGER);//加大字体
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBuiltInZoomControls(false);//不需要缩放工具
        webSetting.setDefaultTextEncodingName("utf-8");//设定编码
        StringBuilder buffer = new StringBuilder();
        // Page order is style header, title paragraph, date, then any pictures, then the body
        // markup as received.
        buffer.append(getHtmlHeader());
        buffer.append("<p> " + title + " </p>");
        String date = DateFormatUtil.formatDate(Long.valueOf(publicDate)) + "</br>";
        buffer.append(date);

        if (!TextUtils.isEmpty(multiplePics)) {
            String[] picSrc = multiplePics.split("@");
            for (int i = 0; i < picSrc.length; i++) {
                buffer.append("<img  src=\"" + picSrc[i] + "\" style=\"width:100%\" /> </br></br>");
            }
        }
        buffer.append(contentEncoded);
        html = buffer.toString();
        // With a null base URL, relative paths inside the content are not resolved against any
        // site.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    /**
     * The viewport meta fits the page to the device width while still allowing user zoom; the
     * style rules set body and paragraph colours, line spacing and justified, wrapping paragraphs.
     */
    private String getHtmlHeader() {
        String header = "<meta name=\"viewport\" content=\"width=device-width,height=device-height ,initial-scale=1,minimum-scale=1, user-scalable=yes\" /> "
                + "<style type=\"text/css\"> "
                + " body{width:100%; font-family:helvetica; margin: 0px; background:#F0F0F0 ;color:#585858;line-height: 150%; display: block;} "
                + " p{word-wrap:break-word;margin-top:0px; text-align:justify; margin-bottom: 14px; color:#1F1F1F;}"
                + " </style>";
        return header;

    }

    /**
     * The layout's title text is hidden here; both buttons send their clicks to this activity's
     * onClick.
     */
    private void setupActionButtons(View view) {
        Button backBtn = (Button) view.findViewById(R.id.btn_back);
        Button shareBtn = (Button) view.findViewById(R.id.btn_share);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setVisibility(View.GONE);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    private void configureDisplay(WebSettings webSetting) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled and consumed here; every other item goes to the
        // superclass.
        boolean result = false;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                finish();
                result = true;
            }
        }

        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                MobclickAgent.onEvent(this, "46", "邮件共享");
                Pattern p;
                Matcher m;
                // Matches a whole style element from opening to closing tag, allowing whitespace
                // inside the tags; the lazy quantifiers stop at the first closing tag, so text
                // between two style blocks is kept. Removing these blocks keeps the CSS from
                // getHtmlHeader out of the shared plain text.
                String regEx = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
                // 启动
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The explicit component sends the Intent straight to the compose activity instead
                // of offering a chooser.
                intent.setComponent(new ComponentName("com.jalnovia.android", "com.jalnovia.mail.wo.activity.MessageCompose"));
                p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
                m = p.matcher(html);
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(m.replaceAll("")).toString());
                intent.setType("text/plain");// 纯文本
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
        }
    }
}
