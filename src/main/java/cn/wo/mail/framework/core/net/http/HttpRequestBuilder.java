/*
 * Factory for HttpRequest instances. The constructors are private, so requests are made through
 * the three create overloads, which differ in whether they carry params or a post body and in the
 * requestType they set.
 */
package cn.wo.mail.framework.core.net.http;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;

public class HttpRequestBuilder extends HttpRequest {
	private static int defaultId = 1;
	
	private HttpRequestBuilder() {
	}

	/**
	 * Fields not set here keep HttpRequest's defaults, including timeoutSecs read from
	 * HttpConfig.timeoutSeconds at this moment and the UTF-8 charset.
	 */
	private HttpRequestBuilder(String url, 
								Object postObject,
								Bundle headers,
								Bundle params,
								File downloadFile,
								ArrayList<File> uploadFiles,
								String uploadType,
								int requestType,
								int contentType){
		setUrl(url);
		setPostObject(postObject);
		setHeaders(headers);
		setParams(params);
		setDownloadFile(downloadFile);// downsavefile
		setUploadFiles(uploadFiles);// updatefiles
		setUploadType(uploadType); // uploadtype
		setRequestType(requestType);
		setContentType(contentType);
	}

	public static <T> HttpRequestBuilder create(String url,
												Bundle params,
												Bundle headers) {
		// Arguments map by position, so requestType is 3 and defaultId, which is 1, becomes
		// contentType.
		HttpRequestBuilder hpackage = new HttpRequestBuilder(url,//url
																			null,//postObject
																			headers,//headers	
																			params, //params
																			null, //downsavefile
																			null, //updatefiles
																			null,//uploadtype
																			3,
																			defaultId);
		return hpackage;
	}
	
	public static <T> HttpRequestBuilder create(String url,
												Bundle params,
												Bundle headers,
												boolean isdelay) {
		// Same as the params overload, except that requestType is 5.
		HttpRequestBuilder hpackage = new HttpRequestBuilder(url,//url
																			null,//postObject
																			headers,//headers	
																			params, //params
																			null, //downsavefile
																			null, //updatefiles
																			null,//uploadtype
																			5,
																			defaultId);
		return hpackage;
	}
	
	/**
	 * A call with a null second argument resolves to the Bundle params overload, because Bundle is
	 * the more specific type; cast the null to Object to reach this overload.
	 */
	public static <T> HttpRequestBuilder create(String url, 
												Object postObject,
												Bundle headers){
		HttpRequestBuilder hpackage = new HttpRequestBuilder(url,
																			postObject,
																			headers,
																			null, 
																			null, 
																			null, 
																			null,
																			4,
																			defaultId);
		return hpackage;
	}
}
