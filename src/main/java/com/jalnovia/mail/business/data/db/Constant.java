/*
 * Integer status codes for stored records: 0 normal, 1 deleted, 10 and 11 marked for update or
 * delete, and 110 to 112 pending resource download, upload or server sync.
 */
package com.jalnovia.mail.business.data.db;

public final class Constant {
	public final static int STATUS_NORMAL = 0;
	/**
	 * ContactDB.getContactList compares a contact's delete flag against this value to hide rows.
	 */
	public final static int STATUS_DELETED = 1;
	
	/**
	 * 标记更新
	 */
	public final static int STATUS_MARK_UPDATED = 10;
	
	/**
	 * 标记删除
	 */
	public final static int STATUS_MARK_DELETED = 11;
	
	/**
	 * 需要下载的资源的操作标记
	 */
	public final static int STATUS_NEED_DOWNLOAD_RESOURCE = 110;
	/**
	 * 需要上传的资源的操作标记
	 */
	public final static int STATUS_NEED_UPLOAD_RESOURCE = 111;
	
	/**
	 * 需要与服务器同步信息
	 */
	public final static int STATUS_NEED_SYNC_INFO = 112;
}
