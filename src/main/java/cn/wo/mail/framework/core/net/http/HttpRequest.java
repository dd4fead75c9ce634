package cn.wo.mail.framework.core.net.http;

import android.os.Bundle;

import cn.wo.mail.framework.core.task.data.Payload;
import cn.wo.mail.framework.core.http.model.ErrorCallback;
import cn.wo.mail.framework.core.http.model.ProgressListener;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 *<p>类摘要: 简单包装了HTTP请求基本参数</p>
 */
public class HttpRequest {
	
	/**
	 * Plain holder with no validation. Setters store the given references, so later changes to a
	 * caller's Bundle or list show through here.
	 */
	private int pId;
	private String url;
	private Object postObject;
	private Bundle headers;
	private Bundle params;
	private File downloadFile;
	private ArrayList<File> uploadFiles;
	private String uploadType;
	private int requestType;
	private int contentType;
	private boolean delay;
	private Payload bct;
	/* 
	 * 设置超时时间
	 */
	private int timeoutSecs = HttpConfig.timeoutSeconds;
	
	private ProgressListener progress;
	
	private ErrorCallback messageListener;
	
	private String tag;
	
	private Class classOfT;

	private String charset = "UTF-8";

	
	
	
	
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param bct
	 *            the bct to set
	 */
	public void setBct(Payload bct) {
		// HttpDispatcher sets this to the payload passed to dispatch, when one is given.
		this.bct = bct;
	}

	/**
	 * @return the charset of the reply body
	 */
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * @return the classofT
	 */
	public Class getClassOfT() {
		return classOfT;
	}

	/**
	 * @param classofT the classOfT to set
	 */
	public void setClassOfT(Class classofT) {
		// HttpDispatcher fills this from the payload's target class when a payload is given.
		this.classOfT = classofT;
	}

	/**
	 * @return the pid
	 */
	public int getPId() {
		return pId;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPId(int pid) {
		// HttpDispatcher overwrites this with the dispatched pId, so a value set by a route
		// handler does not survive.
		this.pId = pid;
	}

	/**
	 * @return the timeoutSecs
	 */
	public int getTimeout() {
		// Copied from HttpConfig.timeoutSeconds when the request is created. Changing that static
		// later leaves existing requests at their value, for example 30.
		return timeoutSecs;
	}

	
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the postObject
	 */
	public Object getPostObject() {
		return postObject;
	}

	/**
	 * @param postObject
	 *            the postObject to set
	 */
	public void setPostObject(Object postObject) {
		this.postObject = postObject;
	}

	/**
	 * @return the headers
	 */
	public Bundle getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(Bundle headers) {
		this.headers = headers;
	}

	/**
	 * @return the params
	 */
	public Bundle getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(Bundle params) {
		this.params = params;
	}

	/**
	 * @return the downloadFile
	 */
	public File getDownloadFile() {
		return downloadFile;
	}

	/**
	 * @param downloadFile
	 *            the downloadFile to set
	 */
	public void setDownloadFile(File downloadFile) {
		this.downloadFile = downloadFile;
	}

	/**
	 * @return the uploadFiles
	 */
	public ArrayList<File> getUploadFiles() {
		return uploadFiles;
	}

	/**
	 * @param uploadFiles
	 *            the uploadFiles to set
	 */
	public void setUploadFiles(ArrayList<File> uploadFiles) {
		this.uploadFiles = uploadFiles;
	}

	/**
	 * @return the uploadType
	 */
	public String getUploadType() {
		return uploadType;
	}

	/**
	 * @param uploadType
	 *            the uploadType to set
	 */
	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	/**
	 * @return the requestType
	 */
	public int getRequestType() {
		return requestType;
	}

	/**
	 * @param requestType
	 *            the requestType to set
	 */
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	
	/**
	 * @return the contentType
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	

	/**
	 * @return the progress
	 */
	public ProgressListener getProgress() {
		return progress;
	}

	

	@Override
	public String toString() {
		// Lists every field, embedding the toString output of postObject, the Bundles and the
		// listeners.
		return "HPackage [pId=" + pId + ", url=" + url + ", postObject="
				+ postObject + ", headers=" + headers + ", params=" + params
				+ ", downsavefile=" + downloadFile + ", updatefiles="
				+ uploadFiles + ", uploadtype=" + uploadType
				+ ", requestType=" + requestType + ", contentType="
				+ contentType + ", isdelay=" + delay + ", timeoutSecs="
				+ timeoutSecs + ", bct=" + bct + ", progress=" + progress
				+ ", messageListener=" + messageListener + ", classofT="
				+ classOfT + "]";
	}
	
	
	
}
