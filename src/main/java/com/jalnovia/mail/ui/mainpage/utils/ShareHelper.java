/*
 * Shares a promotional link through WeChat, Sina Weibo and the app's mail composer. The title,
 * description, URL, text and icon URL live in mutable static fields, and the local icon sits at a
 * fixed path on external storage. parseShareConfig overwrites those fields from JSON, and
 * startIconDownload fetches the icon into share.jpg on a background thread. Each share method
 * reads the fields and the file at call time. If the file is missing or cannot be decoded, it
 * falls back to the bundled share_icon drawable. weiboApi must be assigned elsewhere before
 * shareToWeibo runs.
 */
package com.jalnovia.mail.ui.mainpage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类
 */
public class ShareHelper {
	
	/** 微博分享所需的参数 */
    public static IWeiboShareAPI weiboApi; // 微博分享接口实例
    /**
     * Replaced on every sendWeiboMultiMessage call, so it holds only the last multi-message built.
     */
    static WeiboMultiMessage weiboMessage; // 微博分享的消息体  

	/** 分享对应的参数 */
	public static String shareTitle = "星辰邮箱红包 流量 话费 超值好礼天天送";
	public static String shareDescription = "星辰邮箱红包 流量 话费 超值好礼天天送";
	/**
	 * The same file that downloadShareIcon writes: the external storage directory plus
	 * "share.jpg".
	 */
	public static String shareImagePath = Environment.getExternalStorageDirectory().getPath() + "/share.jpg";
	public static String shareContent = "星辰邮箱红包#你ZAO吗？用星辰邮箱 话费、流量天天送，更有超值好礼送不停dwz.cn";
	/**
	 * parseShareConfig later assigns the JSON values to these fields directly, without passing
	 * them through ServerHosts.url.
	 */
	public static String shareUrl = ServerHosts.url("http://club.example/port/login.shtml");
	public static String shareIconUrl = ServerHosts.url("http://club.example/images/activity/hongbao/images/share.png");
	
	/**
	 * 微信分享
	 * @param context 上下文
	 * @param type 分享的场景；0 与其他值对应不同场景
	 * @param description 未使用
	 */
	public void shareToWeChat(Context context, int type, String description) {
		// 将应用的微信appId注册到微信
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		// Registers the same app id that the API object was created with.
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		
		if (wxapi.isWXAppInstalled()) {
			// 初始化一个WXWebPageObject，设置url
			WXWebpageObject wxWebpage = new WXWebpageObject();
			wxWebpage.webpageUrl = ShareHelper.shareUrl;
			
			// 用WXWebPageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage wxMessage = new WXMediaMessage(wxWebpage);
			wxMessage.title = ShareHelper.shareTitle;
			wxMessage.description = ShareHelper.shareDescription;			
			
			Bitmap bitmap = null;
			// Example of the fallbacks: a missing file, a corrupt file or an empty path all give
			// the share_icon drawable; only a decodable file is used as is.
			if (!shareImagePath.equals("")) {
				File file = new File(shareImagePath);
				if (file.exists()) { // 如果本地图片存在，则分享本地图片
					bitmap = BitmapFactory.decodeFile(shareImagePath);
					if (bitmap == null) { // 如果本地图片已损坏，则分享默认图片
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);	
					} 
				} else { // 如果图片在下载中或下载失败，则分享默认图片
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);	
				}
			} else { // 如果图片路径为空，则分享默认图片
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);	
			}
			
			// The thumbnail is held to 30 KB; compressToSize recycles the bitmap it is given, so
			// it is not used after this line.
			byte[] imageBuffer = compressToSize(bitmap, 30);
			wxMessage.thumbData = imageBuffer;	
			
			// 构造一个分享请求
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = wxMessage;
			// 0 keeps scene 0; any other type, negative ones included, maps to scene 1.
			req.scene = (type == 0) ? 0 : 1;
			wxapi.sendReq(req);
		} else {
			DialogUtils.showToast("请下载微信");	
		}
	}
	
	/**
     * 微信分享消息构造求情
     * @param type 标识的前缀
     * @return 带有前缀和当前时间的字符串
     */
    private String buildTransaction(final String type) {
        // Gives the type followed by the current time in milliseconds, so each request gets a
        // distinct transaction id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    } 

	/**
	 * 邮件分享
	 * @param context 上下文
	 */
	public void shareByMail(Context context) {
		ArrayList<String> list = new ArrayList<String>();

		File file = new File(ShareHelper.shareImagePath);
		Log.e("", "zzz---icon path is " + ShareHelper.shareImagePath);
		if (file.exists()) {
			list.add("file://" + ShareHelper.shareImagePath);
		}

		SendMailActivity.startShareWithSubject(context, list, new String[] { ShareHelper.shareTitle, ShareHelper.shareUrl,
				ShareHelper.shareDescription });
	}
	
	/**
	 * 新浪微博分享
	 * @param context 上下文
	 */
    public static void shareToWeibo(Context context) { 
    	Log.d("xxx", "sendMessages");
		// When isWeiboAppSupportAPI() is false, only the toast is shown and nothing is sent.
		if (weiboApi.isWeiboAppSupportAPI()) {
			// 支持的 API 版本达到 10351 时可一次分享多条消息（同时可以分享文字、图片）
			boolean textAttached = true;
			File file = new File(shareImagePath);
			
			// Older clients take the text-only path, so no image is ever sent to them, even when
			// the file exists.
			if (weiboApi.getWeiboAppSupportAPI() >= 10351) { 
				if (file.exists()) {
					sendWeiboMultiMessage(textAttached, true, shareContent, shareImagePath, context); // 分享多条消息（文字/图片）
				} else {
					sendWeiboMultiMessage(textAttached, false, shareContent, shareImagePath, context); // 分享多条消息（文字）
				}
			} else {
				sendWeiboTextMessage(textAttached, shareContent); // 分享单条消息（文字）
			}
		} else {
			DialogUtils.showToast("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。");
		}
    }     
    
    /**
     * 一次分享多条消息（文字/图片/文字+图片）
     * @param textAttached 消息类型，是否要添加文字消息
     * @param imageAttached 消息类型，是否要添加图片消息
     * @param textContent 消息内容，文字数据
     * @param imagePath 消息内容，图片数据
     * @param context 上下文，用于构建图片信息所需的图片数据
     */
    private static void sendWeiboMultiMessage(boolean textAttached, boolean imageAttached, String textContent, String imagePath, Context context) {
        weiboMessage = new WeiboMultiMessage();
        if (textAttached) {
        	weiboMessage.textObject = createTextObject(textContent);
        }
        
        if (imageAttached) {
        	weiboMessage.imageObject = createImageObject(imagePath, context);
        }
        
        // 初始化微博的分享消息
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Uses the current millisecond time as the transaction id that identifies this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboApi.sendRequest(request);
    }
 
    /** 
     * 分享单条文字消息
     * @param textAttached 消息类型，是否要添加文字消息
	 * @param textContent 消息内容，文字数据
     */
    public static void sendWeiboTextMessage(boolean textAttached, String textContent) {
    	// 初始化微博的分享消息
        WeiboMessage message = new WeiboMessage(); 
        if (textAttached) {
        	message.mediaObject = createTextObject(textContent);
        }
        
        // 用于传递请求给微客户端的请求，包括分享的内容，由transaction唯一标示一个请求  
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        weiboApi.sendRequest(request);
    }
    
    /**
     * 文字分享消息创建
     * @param textContent 要分享的文字数据
     * @return 包含文字数据的信息对象
     */
    private static TextObject createTextObject(String textContent) {
        TextObject textObject = new TextObject();
        textObject.text = textContent;
        return textObject;
    }
    
    /**
     * 图片分享消息创建
     * @param imagePath 图片路径，用于生成bitmap
     * @param context 上下文，用于构建图片数据
     * @return 包含图片数据的信息对象
     */
    private static ImageObject createImageObject(String imagePath, Context context) {
        ImageObject imageObject = new ImageObject();
        imagePath = "file://" + imagePath.toString();
        Bitmap bitmap = downloadBitmap(imagePath);
        if (bitmap == null) {
        	bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
        }
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * 从地址读取图片数据并转成bitmap
     * @param urlString 图片路径
     * @return 解码得到的bitmap，读取失败时为null
     */
	public static Bitmap downloadBitmap(String urlString) {
		Bitmap bitmap = null;
		try {
			final URL url = new URL(urlString);
			final URLConnection conn = url.openConnection();
			// The whole body is read into memory before decoding; the result is null on
			// IOException or when the bytes are not an image.
			final InputStream stream = conn.getInputStream();
			final BufferedInputStream bis = new BufferedInputStream(stream, 1024);
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final BufferedOutputStream bos2 = new BufferedOutputStream(bos, 1024);
			copyStream(bis, bos2);
			bos2.flush();
			final byte[] buffer = bos.toByteArray();

			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (final IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		final byte[] buffer = new byte[1024];
		int byteCount = 0;
		while ((byteCount = is.read(buffer)) != -1) {
			os.write(buffer, 0, byteCount);
		}
	}

	/**
	 * 解析分享参数
	 * @param jsonStr JSON字符
	 */
	public static void parseShareConfig(String jsonStr) {
		if (jsonStr != null) {
			JSONObject config = null;				
			try {
				// Invalid JSON returns early and leaves every field unchanged.
				config = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			
			try {
				// getString throws at the first missing key, so earlier fields keep their new
				// values and later ones keep old ones; example: with no "shareURL", title and
				// description change, but URL, icon URL and content do not.
				ShareHelper.shareTitle = config.getString("meta_title");
				ShareHelper.shareDescription = config.getString("meta_description");				
				ShareHelper.shareUrl = config.getString("shareURL");
				ShareHelper.shareIconUrl = config.getString("iconURL");
				ShareHelper.shareContent = config.getString("shareContent");				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * 下载分享图标
	 */
	public static void downloadShareIcon(String url) {	
		// Saves into the external storage directory as share.jpg, the file shareImagePath points
		// to; the outcome is only logged by IconDownloadCallback.
		NetworkManager.downloadFile(url, Environment.getExternalStorageDirectory().getPath(), "share.jpg", new IconDownloadCallback(), null);		
	}	
	
	/**
	 * 启动一个线程用于下载图标
	 */
	public static void startIconDownload() 
	{
		// The downloader reads shareIconUrl when the thread runs, so calling this after
		// parseShareConfig fetches the configured icon.
		Thread td = new Thread(new ShareIconDownloader());
		td.start();
	}	
	
	/**
	 * 压缩图片
	 * @param image 源图片
	 * @param maxSize 目标大小（KB）
	 * @return 压缩后的JPEG数据
	 */
	public static byte[] compressToSize(Bitmap image, int maxSize) 
	{  
        // 图片质量压缩  
        ByteArrayOutputStream out = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 85, out);  
        // Example: a 30 KB budget is 30720 bytes; a first encode of 122880 bytes gives sqrt(0.25)
        // = 0.5, which halves each side, since JPEG size roughly follows pixel count.
        int toSize = maxSize * 1024;  
        int size = out.toByteArray().length;  
        // 根据期望大小来修改图片的宽和高  
        float wrh = (float) Math.sqrt((float) toSize / (float) size);  
        Matrix matrix = new Matrix();  
        // When the first encode is already under budget, wrh is above 1 and the bitmap is scaled
        // up.
        matrix.setScale(wrh, wrh);  
          
        Bitmap result = Bitmap.createBitmap(image, 0, 0, image.getWidth(),  
                image.getHeight(), matrix, true);  
        out.reset();  
        result.compress(Bitmap.CompressFormat.JPEG, 85, out);  
          
        // 仍超出期望大小时继续缩小图片尺寸  
        while (out.toByteArray().length > toSize) {  
          // Each pass shrinks both sides to 90% of the last result and re-encodes at quality 85,
          // until the output fits.
          matrix.setScale(0.9f, 0.9f);  
          result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);  
          out.reset();  
          result.compress(Bitmap.CompressFormat.JPEG, 85, out);  
        }  
        // Recycles the caller's bitmap, so the caller must not use it after this call.
        image.recycle();  
        return out.toByteArray();  
    } 	
}
