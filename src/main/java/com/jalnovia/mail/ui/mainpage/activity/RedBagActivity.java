/*
 * Hosts a bridge web page for a red packet event, opened with url, womail and title extras, and
 * lets the user share through mail, WeChat or Weibo from a bottom share sheet. onCreate reads the
 * extras, builds the web view and title bar, and sets up the Weibo share API kept in ShareHelper;
 * Weibo results come back through onResponse. When a womail account is given, initWebView adds a
 * param query carrying that account's OAuth access token, a channel id and an encoded back link
 * before loading the page. A single RedBagHandler is registered with
 * ActivityStateRegistry.PushManager2 from create to destroy, and with ForegroundHandlers only
 * between onResume and onPause.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.utils.ShareHelper;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.BridgeWebView;
import com.jalnovia.mail.ui.mainpage.utils.javascriptbridge.DefaultBridgeHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RedBagActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response
{
    BridgeWebView webView;
    RelativeLayout errorLayout;

    private RelativeLayout actionBarLayout;
    private Button refreshButton;

    private String url = "";
    private String womailAccount = "";
    private PopupWindow sharePopup;

    private String title = "";

    /**
     * The same instance is registered and unregistered in the lifecycle methods, so it must not be
     * replaced.
     */
    private Handler handler = new RedBagHandler(RedBagActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DialogUtils.showLoading(this);
        ActivityStateRegistry.PushManager2.register(handler);
        // Without extras the three fields keep their empty strings; a key missing from extras that
        // do exist makes getString return null.
        if (getIntent().getExtras() != null)
        {
            url = getIntent().getExtras().getString("url");
            womailAccount = getIntent().getExtras().getString("womail");
            title = getIntent().getExtras().getString("title");
        }

        setContentView(R.layout.activity_red_bag);
        getActionBar().hide();
        // Must run before initTitleBar, because it assigns actionBarLayout, which initTitleBar
        // reads.
        initWebView();
        initTitleBar();
        // The API is kept in a static ShareHelper field, so shareToWeibo and later share calls use
        // this instance.
        ShareHelper.weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Whether or not there is saved state, the launching intent is passed to
        // handleWeiboResponse, so a Weibo share result carried in it reaches onResponse.
        if (savedInstanceState == null)
        {
            ShareHelper.weiboApi.handleWeiboResponse(this.getIntent(), this);
        }

        // The download callback is registered only when the Weibo app is not installed.
        if (!ShareHelper.weiboApi.isWeiboAppInstalled())
        {
            ShareHelper.weiboApi.registerWeiboDownloadListener(new RedBagShareCallback(this));
        }
        if (savedInstanceState != null)
        {
            ShareHelper.weiboApi.handleWeiboResponse(getIntent(), this);
        }
    }

    private void initTitleBar()
    {
        ImageView mIvLeftButton = (ImageView) actionBarLayout.findViewById(R.id.iv_left_button);
        TextView mTvTitle = (TextView) actionBarLayout.findViewById(R.id.tv_title);
        mIvLeftButton.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mIvLeftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        mTvTitle.setText(title);
        mIvLeftButton.setOnClickListener(this);
    }

    private void initWebView()
    {
        actionBarLayout = (RelativeLayout) findViewById(R.id.rl_action_bar);
        webView = (BridgeWebView) findViewById(R.id.web_link_push);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_hide_errorpage);
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        refreshButton = (Button) findViewById(R.id.btn_reflesh);
        refreshButton.setOnClickListener(this);
        webView.init();
        webView.setDefaultHandler(new DefaultBridgeHandler());
        // With no account, nothing is loaded here, and the bridge handler below is still
        // registered.
        if (!TextUtils.isEmpty(womailAccount))
        {
            AccountAouthEntity oauthEntity = MailAccountService.getInstance().getOauthEntity(womailAccount);
            // Local part of the account, e.g. "amy@mail" gives "amy"; the account must contain "@"
            // or substring throws.
            String mEmailAddress = womailAccount.substring(0, womailAccount.indexOf("@"));
            String mDefalutPassWord = "YOUR_DEFAULT_PASSWORD";
            CryptoUtil.encrypt(mDefalutPassWord, mEmailAddress);

            String channelId = CryptoUtil.encrypt("YOUR_CHANNEL_KEY", "4444");
            // If encoding fails, backUrl stays null and the text null goes into the parameter.
            String backUrl = null;
            try
            {
                backUrl = URLEncoder.encode("http://portal.example/wap/shop/recommend.shtml?act=newLucky_detail&id=89&head=true", "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            // Builds a JSON object with access_token, channelId and backUrl fields and appends it
            // to url as the param value; only backUrl is percent-encoded, and because url itself
            // changes, refresh reloads with the same parameter.
            String access_token = "{\"access_token\" : \"" + oauthEntity.getAccess_token() + "\"," + "\"channelId\" : \"" + channelId + "\"," + "\"backUrl\" : \"" + backUrl + "\"}";
            url += "?param=" + access_token;
            webView.loadUrl(url);

        }
        // Lets page script call showShareWindow, with this activity given to the handler.
        webView.registerHandler("showShareWindow", new RedBagBridgeHandler(RedBagActivity.this));

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        // Paired with the unregister in onPause, so this registry holds the handler only while the
        // activity is in the foreground.
        ActivityStateRegistry.ForegroundHandlers.register(handler);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
        ActivityStateRegistry.ForegroundHandlers.unregister(handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through web history first and leaves the activity only when there is none.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK)
        {
            webView.goBack();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_left_button:
                if (webView.canGoBack())
                {
                    webView.goBack();
                }
                else
                {
                    finish();
                }
                break;
            case R.id.btn_reflesh:
                if (WoMailApplication.getInstance().isNetworkAvailable())
                {
                    DialogUtils.showLoading(this);
                    // Clears the web view's error state before reloading url, which still includes
                    // any param query added in initWebView.
                    webView.setError(false);
                    webView.loadUrl(url);
                }
                else
                {
                    DialogUtils.showNetworkError();
                }
                break;
            // The share ids exist only in the popup inflated by showShareMenu, so sharePopup is
            // already set whenever these cases run; each case closes the sheet after starting its
            // share.
            case R.id.LinearLayout_shortmessage:// 短信发送
                new ShareHelper().shareByMail(this);// 调用短信发送的方法
                sharePopup.dismiss();
                break;
            case R.id.linearLayout_weixin:// 调用微信方法
                new ShareHelper().shareToWeChat(this, 0, "");
                sharePopup.dismiss();
                break;
            case R.id.linearLayout_ciclefriend:// 调用朋友圈的方法
                new ShareHelper().shareToWeChat(this, 1, "");
                sharePopup.dismiss();
                break;
            case R.id.LinearLayout_sinaweibo:// 调用新浪微博的方法
                shareToWeibo();
                sharePopup.dismiss();
                break;
            case R.id.share_cancel:// 取消的方法
                sharePopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the registration made in onCreate before the web view is destroyed.
        ActivityStateRegistry.PushManager2.unregister(handler);
        webView.destroy();
    }

    // 红包分享的方式
    public void showShareMenu()
    {
        View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_item_dialog, null);
        // Each call builds a new popup and replaces the field that the share clicks dismiss.
        sharePopup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        sharePopup.setTouchable(true);
        // Gives the popup a background so that touches outside it can dismiss it.
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setAnimationStyle(R.style.SharePopupAnimation);
        sharePopup.setOutsideTouchable(true);
        // 显示PopupWindow
        View rootview = getWindow().getDecorView();
        // Anchored to the bottom of the window's decor view at full width; the listeners attached
        // next send every sheet click to onClick.
        sharePopup.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // 设置监听事件
        v.findViewById(R.id.share_cancel).setOnClickListener(this);
        v.findViewById(R.id.LinearLayout_shortmessage).setOnClickListener(this);
        v.findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
        v.findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
        v.findViewById(R.id.LinearLayout_sinaweibo).setOnClickListener(this);
    }

    @Override
    public void onResponse(BaseResponse response)
    {
        // Weibo result codes 0, 1 and 2 show success, cancel and failure toasts; any other code
        // shows nothing.
        switch (response.errCode)
        {
            case 0:
                DialogUtils.showToast("分享成功");
                break;
            case 1:
                DialogUtils.showToast("分享取消");
                break;
            case 2:
                DialogUtils.showToast("分享失败");
                break;
            default:
                break;
        }
    }

    public void shareToWeibo()
    {
        // Registers the app with the Weibo API before each share request.
        ShareHelper.weiboApi.registerApp();
        ShareHelper.shareToWeibo(RedBagActivity.this);
    }

}
