/*
 * Shows a page of usage figures (data flow, call minutes and distance, top contacts, mail count
 * and mail text volume), read from the default preferences, and shares a screenshot of it.
 * onCreate must run initActionBar, bindViews, initData and refreshContent in that order, since
 * refreshContent writes the loaded numbers into the bound views. The action bar's share button
 * opens a popup; each choice first renders share_all_layout to share.jpg, then hands that file to
 * WeChat, the mail composer or Weibo. Weibo results come back through handleWeiboResponse into
 * onResponse, both at creation and in onNewIntent.
 */
package com.jalnovia.mail.ui.contactlife.share;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.melletix.k9.K9;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/*
显示分享的总页面
 */
public class SharedActivity extends Activity implements View.OnClickListener, View.OnTouchListener, IWeiboHandler.Response {

    private LinearLayout top3Layout;
    private TextView name1View;
    private TextView name2View;
    private TextView name3View;
    private ImageView icon1View;
    private ImageView icon2View;
    private ImageView icon3View;
    private TextView fourDescribeView;
    private ActionBar actionBar;
    private View actionBarView;
    private ImageView rightButton;
    private ImageView leftButton;
    private TextView titleView;
    /**
     * Null until the share button is first tapped; showSharePopup replaces it with a new popup on
     * each tap.
     */
    private PopupWindow sharePopup;
    /**
     * Reassigned by shareMultiMessage each time a multi-message Weibo share is built.
     */
    WeiboMultiMessage multiMessage;
    LinearLayout shareAllLayout;
    
    private LinearLayout flowLayout;
    private LinearLayout callLayout;
    private LinearLayout friendLayout;

    private TextView oneLeftView;
    private TextView oneRightView;
    private TextView twoLeftView;
    private TextView twoRightView;
    private TextView threeLeftView;
    private TextView threeRightView;
    private LinearLayout top1Layout;
    private LinearLayout top2Layout;


    /**
     * Both come from preferences and are shown with an "M" suffix; the flow section appears only
     * when flowTotal is above zero.
     */
    private int flowUsed = 0;
    private int flowTotal = 0;

    /**
     * Controls whether the call and friend sections are shown at all.
     */
    private int phoneMinutes = 0;

    private int phoneKm = 0;  //根据电话时间计算的路程

    private int unreadCount = 0;
    /**
     * Read as a raw count, then turned by initData into tens of thousands for the "万字" label.
     */
    private long mailBodyNum = 0;


    private String top1Name = "";

    private String top2Name = "";

    private String top3Name = "";

    private int phoneCount = 0;
    private SharedPreferences prefs;

    private IWeiboShareAPI weiboApi; //微博

    /**
     * Read by every share path; it is built from the same directory and file name that
     * convertViewToBitmap passes to ScreenUtil.createFile.
     */
    String sharePath = K9.getAttachmentDefaultPath() + "/share.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_life_shared_page);
        initActionBar();
        bindViews();
        initData();
        refreshContent();

        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // Passes this activity as the response callback. onNewIntent repeats the call so a running
        // instance also gets onResponse.
        if (savedInstanceState == null) {
            // On a fresh start the launching intent may carry a Weibo result.
            weiboApi.handleWeiboResponse(getIntent(), this);  //微博
        }
        // The download listener is registered only when the Weibo client is missing, so a
        // cancelled client download shows a message.
        if (!weiboApi.isWeiboAppInstalled()){
            weiboApi.registerWeiboDownloadListener(new CancelDownloadListener(this));
        }

        // Together with the check above, handleWeiboResponse runs exactly once per onCreate,
        // whether or not state was restored.
        if (savedInstanceState != null) {
            weiboApi.handleWeiboResponse(this.getIntent(), this);
        }
    }

    private void initData() {
        prefs = WoMailApplication.getDefaultPreferences();

        flowUsed = prefs.getInt("currentFlow", 0);
        flowTotal = prefs.getInt("totalFlow", 0);
        phoneMinutes = prefs.getInt("phoneTime", 0);
        // Example: 3 minutes gives 3 * 10 + 8 = 38 km; with 0 minutes it is 8, but the call
        // section stays hidden then.
        phoneKm = phoneMinutes * 10 + 8;
        // Holds the manager's total mail count and is shown with a "封" suffix.
        unreadCount = MailQueryManager.getInstance().getTotalMailCount(this);
        mailBodyNum = prefs.getLong("mailBodyNum", 0);
        // Values from 1 to 9999 are raised to 1 so a small nonzero volume never shows as 0;
        // otherwise integer division truncates, so 0 stays 0 and 25000 becomes 2.
        if (mailBodyNum<10000 && mailBodyNum>0) {
            mailBodyNum = 1;
        }else {
            mailBodyNum = mailBodyNum / 10000;
        }
        top1Name = prefs.getString("top1", "");
        top2Name = prefs.getString("top2", "");
        top3Name = prefs.getString("top3", "");
        phoneCount = prefs.getInt("phoneCount", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results delivered to the running instance arrive here rather than through onCreate, so
        // the response is handled again to reach onResponse.
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes 0, 1 and 2 map to success, cancel and failure messages; any other code shows
        // nothing.
        switch (baseResponse.errCode) {
            case 0:
                DialogUtils.showMessage("分享成功");
                break;
            case 1:
                DialogUtils.showMessage("分享取消");
                break;
            case 2:
                DialogUtils.showMessage("分享失败");
                break;
        }
    }

    /**
     * Must run after setContentView and before refreshContent, which dereferences these fields.
     */
    private void bindViews() {

        shareAllLayout = (LinearLayout) findViewById(R.id.share_all_layout);
        
        flowLayout = (LinearLayout) findViewById(R.id.ll_shared_flow);
        callLayout = (LinearLayout) findViewById(R.id.ll_shared_call);
        friendLayout = (LinearLayout) findViewById(R.id.ll_shared_friend);
        
        
        oneLeftView = (TextView) findViewById(R.id.tv_one_left_describe);
        oneRightView = (TextView) findViewById(R.id.tv_one_right_describe);
        twoLeftView = (TextView) findViewById(R.id.tv_two_left_describe);
        twoRightView = (TextView) findViewById(R.id.tv_two_right_describe);
        threeLeftView = (TextView) findViewById(R.id.tv_three_left_describe);
        threeRightView = (TextView) findViewById(R.id.tv_three_right_describe);
        top1Layout = (LinearLayout) findViewById(R.id.ll_top1);
        top2Layout = (LinearLayout) findViewById(R.id.ll_top2);
        top3Layout = (LinearLayout) findViewById(R.id.ll_top3);
        name1View = (TextView) findViewById(R.id.tv_name_top1);
        icon1View = (ImageView) findViewById(R.id.iv_source_top1);
        name2View = (TextView) findViewById(R.id.tv_name_top2);
        icon2View = (ImageView) findViewById(R.id.iv_source_top2);
        name3View = (TextView) findViewById(R.id.tv_name_top3);
        icon3View = (ImageView) findViewById(R.id.iv_source_top3);
        fourDescribeView = (TextView) findViewById(R.id.tv_four_left_describe);
    }

    @SuppressLint("NewApi")
    private void initActionBar() {
        // getActionBar returns null when the theme has no action bar, which would make the next
        // call throw.
        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.action_bar);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        rightButton = (ImageView) actionBarView.findViewById(R.id.iv_right_button);
        leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
        titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.mail_back);
        rightButton.setImageResource(R.drawable.contact_life_share);
        titleView.setText("分享");
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new FinishClickListener(this));
        // The activity's own onClick handles this button through its iv_right_button branch and
        // opens the share popup.
        rightButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void refreshContent() {

        String oneLeftContent = "";
        String oneRightContent = "";
        String twoLeftContent = "";
        String twoRightContent = "";
        String threeLeftContent = "";
        String threeRightContent = "";
        String fourLeftContent = "";
        String name1 = "";

        WoMailApplication.getInstance().getCurrentMailAddress();

        // Only sections with data are made visible here; the mail section below is filled
        // unconditionally.
        if (flowTotal>0) {
            flowLayout.setVisibility(View.VISIBLE);
            oneLeftContent = flowUsed + "M";
            // Example: used 300 and total 1024 give "300M" used and "724M" left.
            oneRightContent = (flowTotal-flowUsed)+"M";

            // The span covers all but the last character, so in "300M" only "300" is enlarged 1.5
            // times and coloured.
            oneLeftView.setText(buildSpan(oneLeftContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, oneLeftContent.length() - 1));
            oneRightView.setText(buildSpan(oneRightContent, 1.5f, getResources().getColor(R.color.text_cyan_color), 0, oneRightContent.length() - 1));
        }

        if (phoneMinutes>0) {
            callLayout.setVisibility(View.VISIBLE);
            friendLayout.setVisibility(View.VISIBLE);
            twoLeftContent = phoneMinutes + "分钟";
            twoRightContent = phoneKm + "公里";

            // Both suffixes "分钟" and "公里" are two characters, hence length - 2.
            twoLeftView.setText(buildSpan(twoLeftContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, twoLeftContent.length() - 2));
            twoRightView.setText(buildSpan(twoRightContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, twoRightContent.length() - 2));

            // The first contact is always filled in, even when empty, while the second and third
            // rows are hidden when their names are empty.
            name1 = top1Name;
            name1View.setText(name1);
            // Icons are chosen at random, so they can repeat among the three contacts and change
            // between launches.
            int iconId = randomHeaderIcon();
            icon1View.setImageResource(iconId);

            if (top2Name.length() == 0) {
                top2Layout.setVisibility(View.GONE);
            } else {
                name2View.setText(top2Name);
                iconId = randomHeaderIcon();
                icon2View.setImageResource(iconId);
            }

            if (top3Name.length() == 0) {
                top3Layout.setVisibility(View.GONE);
            } else {
                name3View.setText(top3Name);
                iconId = randomHeaderIcon();
                icon3View.setImageResource(iconId);
            }

            fourLeftContent = phoneCount + "人";
            fourDescribeView.setText(buildSpan(fourLeftContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, fourLeftContent.length() - 1));
        }

        // "封" is one character, so the span stops one before the end.
        threeLeftContent = unreadCount + "封";
        threeLeftView.setText(buildSpan(threeLeftContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, threeLeftContent.length() - 1));

        // Example: 2 gives "2万字", and length - 2 limits the span to "2".
        threeRightContent = mailBodyNum + "万字";
        threeRightView.setText(buildSpan(threeRightContent, 1.5f, getResources().getColor(R.color.text_red_color), 0, threeRightContent.length() - 2));

    }

    /**
     * Maps a random 0 to 9 onto a header icon; icon 05 is the default.
     */
    private int randomHeaderIcon() {
        // (int)(Math.random()*10)		=> 0-9共计10个随机数

        int max = 10; // 随机数的个数
        int iconId = R.drawable.secret_header_icon_05;

        int randomIconNum = (int) (Math.random() * max);
        // Cases 1-4 and 6-8 pick their own icon, while 0, 5 and 9 fall through to icon 05, giving
        // it 3 chances in 10 and every other icon 1 in 10.
        switch (randomIconNum) {
            case 1:
                iconId = R.drawable.secret_header_icon_01;
                break;
            case 2:
                iconId = R.drawable.secret_header_icon_02;
                break;
            case 3:
                iconId = R.drawable.secret_header_icon_03;
                break;
            case 4:
                iconId = R.drawable.secret_header_icon_04;
                break;
            case 6:
                iconId = R.drawable.secret_header_icon_06;
                break;
            case 7:
                iconId = R.drawable.secret_header_icon_07;
                break;
            case 8:
                iconId = R.drawable.secret_header_icon_08;
                break;
            default:
                break;
        }

        return iconId;
    }

    /**
     * Serves the action bar's share button and the popup items; the popup item listeners are set
     * only in showSharePopup after sharePopup is assigned, so those branches find it set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_cancel) {
            sharePopup.dismiss();
        } else if (id == R.id.linearLayout_ciclefriend) {
            shareToWeixin(1, sharePath);
            sharePopup.dismiss();
        } else if (id == R.id.linearLayout_weixin) {
            shareToWeixin(0, sharePath);
            sharePopup.dismiss();
        } else if (id == R.id.LinearLayout_shortmessage) {
            shareBySms();
            sharePopup.dismiss();
        } else if (id == R.id.LinearLayout_sinaweibo) {
            shareToWeibo();
            sharePopup.dismiss();
        } else if (id == R.id.iv_right_button) {
            showSharePopup();
        }

    }

    public void showSharePopup() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.share_item_dialog, null);
        // Full width, sized to its content, and shown at the bottom of the window holding
        // share_all_layout.
        sharePopup = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sharePopup.setFocusable(true);
        sharePopup.setTouchable(true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置动画
        sharePopup.setAnimationStyle(R.style.SharePopupAnimation);
        // Works with the transparent background set above, so a tap outside the popup can close
        // it.
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation((View) findViewById(R.id.share_all_layout), Gravity.BOTTOM, 0, 0);
        // Listeners are attached after showing; clicks can only arrive later, so the order does
        // not matter.
        popView.findViewById(R.id.share_cancel).setOnClickListener(this);
        popView.findViewById(R.id.LinearLayout_shortmessage).setOnClickListener(this);
        popView.findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
        popView.findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
        popView.findViewById(R.id.LinearLayout_sinaweibo).setOnClickListener(this);
    }

    /**
     * @param wxSceneTimeline 微信群0/朋友圈：1
     * @param path            图片在SD卡中的路径
     */
    private void shareToWeixin(int wxSceneTimeline, String path) {
    	// Re-renders the page to share.jpg first, so the shared image matches what is on screen
    	// now.
    	View view = findViewById(R.id.share_all_layout);
    	convertViewToBitmap(view);
    	
        IWXAPI api;
        String appId = "YOUR_WECHAT_APP_ID";
        boolean isInstalled;
        WXImageObject imgObj;
        WXMediaMessage msg;
        SendMessageToWX.Req req;

        // The API object is created and registered again on every share; if WeChat is missing only
        // a message is shown.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.registerApp(appId);
        isInstalled = api.isWXAppInstalled();
        if (isInstalled) {

            //初始化一个WXImageObject对象
            imgObj = new WXImageObject();
            //设置图片数据文件的路径
            imgObj.setImagePath(path);

            //用WXImageObject对象初始化一个WXMediaMessage对象
            msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // If the file cannot be decoded, a message is shown and nothing is sent.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (path == null || bmp == null) {

                DialogUtils.showMessage("图片获取错误");
                return;
            }

            // The thumbnail is forced to 50 x 200 px regardless of aspect ratio, and the full
            // image is recycled once it has been scaled.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 200, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            req = new SendMessageToWX.Req();
            // Gives an "img" transaction id followed by the current millis, so each request gets a
            // fresh id.
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = (wxSceneTimeline == 0) ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        } else {

            DialogUtils.showMessage("请下载微信");
        }
    }

	/**
	 * Draws the view into a new ARGB bitmap and writes it as JPEG at quality 100 to share.jpg.
	 */
	public void convertViewToBitmap(View view){
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        File file = ScreenUtil.createFile(K9.getAttachmentDefaultPath(),"share.jpg");
        BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	        bos.flush();
		} catch (IOException e) {
			// On a write failure only the stack trace is printed, so share.jpg may be stale or
			// partly written while callers go on to share it.
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(bos);
		}
       
    }

    /**
     * A null type gives just the millis, for example "1234" instead of "img1234".
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareBySms() {
    	View view = findViewById(R.id.share_all_layout);
//    	view to bitmap
    	convertViewToBitmap(view);
    	
    	ArrayList<String>attachment_uris = new ArrayList<String>();
    	attachment_uris.add("file://"+sharePath.toString());
    	
		SendMailActivity.startWithAttachments(this, attachment_uris);
	}
    
	private void shareToWeibo() {
		View view = findViewById(R.id.share_all_layout);
		convertViewToBitmap(view);
    	
		// The app is registered before every send; only the image is shared, with no text.
		weiboApi.registerApp();
		dispatchShare(false, true, null, sharePath);
		
	}

	@Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    /**
     * Picks the request type from the installed Weibo client's supported API level.
     */
    private void dispatchShare(boolean text, boolean image, String msgText, String msgImage) {

        if (weiboApi.isWeiboAppSupportAPI()) {
            // At level 10351 or above a multi-message carries the image; below it only a text
            // message is built, so with text false here the older path carries no image.
            if (weiboApi.getWeiboAppSupportAPI() >= 10351) {
                shareMultiMessage(text, image, msgText, msgImage);
            } else {
                shareTextMessage(text, msgText);
            }
        } else {
            // Shown when isWeiboAppSupportAPI() is false: the client is missing, unofficial or does not support SDK
            // sharing.
            DialogUtils.showMessage("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
        }
    }

    private void shareMultiMessage(boolean hasText, boolean hasImage, String msgText, String msgImage) {
        // The flags decide which parts are attached; a flag left false leaves that object unset.
        multiMessage = new WeiboMultiMessage();
        if (hasText) {
            multiMessage.textObject = createTextObject(msgText);
        }
        if (hasImage) {
            multiMessage.imageObject = createImageObject(msgImage);
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Millis serve as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;
        weiboApi.sendRequest(request);
    }

    private void shareTextMessage(boolean text, String msgText) {
        WeiboMessage message = new WeiboMessage();
        if (text) {
            message.mediaObject = createTextObject(msgText);
        }

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        weiboApi.sendRequest(request);
    }

    private TextObject createTextObject(String msgText) {
        TextObject textObject = new TextObject();
        textObject.text = msgText;
        return textObject;
    }

    private ImageObject createImageObject(String msgImage) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(downloadBitmap("file://" + msgImage.toString()));
        return imageObject;
    }

    public static Bitmap downloadBitmap(String url) {
        final int IO_BUFFER_SIZE = 1024;
        Bitmap bitmap = null;
        InputStream is = null;
        // Buffers the whole stream in memory before decoding; any IOException is printed and gives
        // a null bitmap, as does undecodable data.
        try {
            is = new BufferedInputStream(new URL(url).openStream(), IO_BUFFER_SIZE);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final BufferedOutputStream baseos = new BufferedOutputStream(baos, IO_BUFFER_SIZE);

            copyStream(is, baseos);
            // Without this flush the last bytes still held in the 1 KB buffer would be missing
            // from baos.
            baseos.flush();

            final byte[] imageData = baos.toByteArray();
            
            bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }

        return bitmap;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; it neither flushes nor closes either stream,
     * leaving that to the caller.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * 用于特殊的TextView，某个字符有不同的字体大小和颜色
     *
     * @param str 字符串
     * @param s   指定的位置字体变化的倍率
     * @param c   指定的位置字体颜色的变化
     * @param x   字符位置起点
     * @param y   字符位置终点
     * @return 返回设定好的格式
     */
    private SpannableStringBuilder buildSpan(String str, Float s, int c, int x, int y) {
        // x is inclusive and y exclusive, and both must lie within str or setSpan throws; s is
        // unboxed, so null throws. Example: "300M" with 0 and 3 styles "300".
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new RelativeSizeSpan(s), x, y, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(c), x, y, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return style;
    }

}
