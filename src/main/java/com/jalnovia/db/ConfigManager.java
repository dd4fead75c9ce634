/*
 * Every database access runs inside a synchronized method, either directly or through a wrapper
 * that only delegates, and goes through db(), so callers need no setup step. Settings live in the
 * single config row with id 1. Folders, mails and attachments are rows tied together by folder_id
 * and mail_id. Mail writes go through values() and saveAttachments(), and reads rebuild
 * MailMessage, MailSession and MailAttachment objects column by column. release() can also delete
 * the file when setReset(true) came first.
 */
package com.jalnovia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnovia.android.R;
import com.jalnovia.data.MailMessage;
import com.jalnovia.data.MailSession;
import com.jalnovia.mail.MailAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mail database (SQLite): the settings row, the folders, the mails and their attachments. One
 * instance may serve several threads; it opens the database again on the first use after close().
 */
public class ConfigManager {
	private static final String NAME = "mdb";
	/**
	 * Indexed by the sort order that queryFolderMails takes. Entries 0 and 1 both sort newest
	 * first, and every other order breaks ties by newest time.
	 */
	private static final String[] ORDERS = { "time DESC", "time DESC", "sender, time DESC",
			"read DESC, time DESC", "read, time DESC", "priority DESC, time DESC", "subject, time DESC" };
	/**
	 * rows() reads these columns by position, 0 to 9, so adding or moving a column means changing
	 * both places.
	 */
	private static final String ROW = "id, folder_id, original_folder_id, subject, sender, recipients, time, read, priority, attachment_count";

	private final String path;
	private final String gatewayNumber;
	/**
	 * Null until the first db() call, and null again after close().
	 */
	private SQLiteDatabase db;
	/**
	 * Read and cleared only by release().
	 */
	private boolean reset;

	public ConfigManager(Context context) {
		path = context.getDatabasePath(NAME).getPath();
		// Only this constructor has a gateway number, so only it lets db() seed the settings row.
		gatewayNumber = context.getString(R.string.sms_gateway_number);
	}

	/** The database of that file, as the mail service's own calls open it. */
	public ConfigManager(String path) {
		this.path = path;
		// With no gateway number, db() never inserts the settings row. Settings reads then give
		// defaults, and the updates of row 1 change nothing unless the file already has that row.
		gatewayNumber = null;
	}

	/** The database file. */
	public String getPath() {
		return path;
	}

	/**
	 * Called only from synchronized methods. CREATE TABLE IF NOT EXISTS and INSERT OR IGNORE let
	 * an existing file be reopened without dropping tables or duplicating the seed rows. Any
	 * SQLiteException while opening or creating becomes the unchecked ConfigException.
	 */
	private SQLiteDatabase db() {
		if (db == null || !db.isOpen()) {
			try {
				// The database cannot be created in a missing folder, so the parent directories
				// are made first.
				new File(path).getParentFile().mkdirs();
				db = SQLiteDatabase.openOrCreateDatabase(path, null);
				db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, imsi TEXT, vendor TEXT, password TEXT,"
						+ " prompt_enabled INTEGER DEFAULT 0, prompt_times TEXT, server_ip TEXT DEFAULT '', server_port INTEGER,"
						+ " storage_path TEXT, sms_gateway TEXT, initialized INTEGER DEFAULT 0, signature TEXT DEFAULT '',"
						+ " last_uid INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE IF NOT EXISTS folder (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				db.execSQL("CREATE TABLE IF NOT EXISTS mail (id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER,"
						+ " original_folder_id INTEGER, status INTEGER, uid TEXT, sender TEXT, recipients TEXT, cc TEXT, bcc TEXT,"
						+ " subject TEXT, content TEXT, time INTEGER, read INTEGER, priority INTEGER, pass_flag INTEGER,"
						+ " forward INTEGER, reference TEXT, attachment_count INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS attachment (id INTEGER PRIMARY KEY AUTOINCREMENT, mail_id INTEGER,"
						+ " name TEXT, size INTEGER, file_path TEXT, local INTEGER, downloaded INTEGER, part INTEGER)");
				// Seeds row 1 with port 143 and the gateway; an existing row keeps its values.
				if (gatewayNumber != null) {
					db.execSQL("INSERT OR IGNORE INTO config (id, server_port, sms_gateway) VALUES (1, 143, ?)",
							new Object[] { gatewayNumber });
				}
				// The system folders get fixed ids 1 to 5 in SYSTEM_NAMES order. Because these ids
				// are inserted explicitly, AUTOINCREMENT gives user folders 6 and up.
				for (int i = 0; i < Folder.SYSTEM_NAMES.length; i++) {
					db.execSQL("INSERT OR IGNORE INTO folder (id, name) VALUES (?, ?)",
							new Object[] { i + 1, Folder.SYSTEM_NAMES[i] });
				}
			} catch (SQLiteException e) {
				throw new ConfigException("cannot open " + path, e);
			}
		}
		return db;
	}

	public synchronized void close() {
		// A second call finds db null and does nothing.
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/** Marks the database to be wiped by the next release(). */
	public synchronized void setReset(boolean reset) {
		this.reset = reset;
	}

	/** Closes the database, and deletes it when a reset is due: the next use starts it anew. */
	public synchronized void release() {
		// Closes first, so the file is not open while it is deleted.
		close();
		if (reset) {
			SQLiteDatabase.deleteDatabase(new File(path));
			reset = false;
		}
	}

	// --- settings

	public synchronized ImsiConfig getConfig() {
		try (Cursor c = db().rawQuery("SELECT imsi, vendor, password, prompt_enabled, prompt_times, server_ip,"
				+ " server_port, storage_path, sms_gateway FROM config WHERE id = 1", null)) {
			ImsiConfig config = new ImsiConfig();
			// With no row 1 the config keeps its defaults: null strings, port 0 and reminders off.
			// prompt_enabled counts as on only when it is exactly 1.
			if (c.moveToFirst()) {
				config.setImsi(c.getString(0));
				config.setVendor(c.getString(1));
				config.setPassword(c.getString(2));
				config.setPromptEnabled(c.getInt(3) == 1);
				config.setPromptTimes(c.getString(4));
				config.setServerIp(c.getString(5));
				config.setServerPort(c.getInt(6));
				config.setStoragePath(c.getString(7));
				config.setSmsGatewayNumber(c.getString(8));
			}
			return config;
		}
	}

	public ImsiConfig getImsiConfig() {
		return getConfig();
	}

	public ImsiConfig getUser() {
		return getConfig();
	}

	public ImsiConfig getSettings() {
		return getConfig();
	}

	public synchronized void saveConfig(ImsiConfig config) {
		ContentValues values = new ContentValues();
		values.put("imsi", config.getImsi());
		values.put("vendor", config.getVendor());
		values.put("password", config.getPassword());
		values.put("prompt_enabled", config.isPromptEnabled() ? 1 : 0);
		values.put("prompt_times", config.getPromptTimes());
		values.put("server_ip", config.getServerIp());
		values.put("server_port", config.getServerPort());
		values.put("storage_path", config.getStoragePath());
		values.put("sms_gateway", config.getSmsGatewayNumber());
		// Changes only row 1. initialized, signature and last_uid are left alone, since each has
		// its own setter.
		db().update("config", values, "id = 1", null);
	}

	public void saveImsiConfig(ImsiConfig config) {
		saveConfig(config);
	}

	public synchronized boolean isInitialized() {
		// number() gives 0 when row 1 is missing, so a missing row reads as not initialized.
		return number("SELECT initialized FROM config WHERE id = 1") == 1;
	}

	public synchronized void setInitialized(boolean initialized) {
		db().execSQL("UPDATE config SET initialized = ? WHERE id = 1", new Object[] { initialized ? 1 : 0 });
	}

	/** Whether the device has been activated with a SIM. */
	public boolean isRegistered() {
		// An IMSI that is null or empty counts as not registered.
		String imsi = getConfig().getImsi();
		return imsi != null && imsi.length() > 0;
	}

	/** The highest server UID of the inbox that has been received. */
	public synchronized long getLastUid() {
		return number("SELECT last_uid FROM config WHERE id = 1");
	}

	public synchronized void setLastUid(long uid) {
		db().execSQL("UPDATE config SET last_uid = ? WHERE id = 1", new Object[] { uid });
	}

	public synchronized Signature getSignature() {
		try (Cursor c = db().rawQuery("SELECT signature FROM config WHERE id = 1", null)) {
			Signature signature = new Signature();
			// A missing row and a NULL column both give the empty string, never null.
			signature.setContent(c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "");
			return signature;
		}
	}

	public synchronized void saveSignature(Signature signature) {
		db().execSQL("UPDATE config SET signature = ? WHERE id = 1", new Object[] { signature.getContent() });
	}

	private long number(String sql, String... args) {
		// The first column of the first row as a long, or 0 when the query returns no row.
		try (Cursor c = db().rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	// --- folders

	/** The user's own folders, after the system folders when includeSystem. */
	public synchronized List queryFolders(boolean includeSystem) {
		List folders = new ArrayList();
		// Binding "0" returns every folder, while binding the system-name count (5) starts after
		// the system folders. The id column's integer affinity makes SQLite compare the bound text
		// as a number.
		try (Cursor c = db().rawQuery("SELECT id, name FROM folder WHERE id > ? ORDER BY id",
				new String[] { includeSystem ? "0" : String.valueOf(Folder.SYSTEM_NAMES.length) })) {
			while (c.moveToNext()) {
				folders.add(new Folder(c.getLong(0), c.getString(1)));
			}
		}
		return folders;
	}

	public List getFolders(boolean includeSystem) {
		return queryFolders(includeSystem);
	}

	public synchronized long addFolder(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return db().insert("folder", null, values);
	}

	public synchronized void renameFolder(long id, String name) {
		db().execSQL("UPDATE folder SET name = ? WHERE id = ?", new Object[] { name, id });
	}

	/** Deletes a user folder and its mails. */
	public synchronized void deleteFolder(int id) {
		// Attachments go first, because their subquery needs the mail rows to still exist.
		db().execSQL("DELETE FROM attachment WHERE mail_id IN (SELECT id FROM mail WHERE folder_id = ?)", new Object[] { id });
		db().execSQL("DELETE FROM mail WHERE folder_id = ?", new Object[] { id });
		// The id guard spares the system folders: for ids 1 to 5 the mails are removed but the
		// folder row stays.
		db().execSQL("DELETE FROM folder WHERE id = ? AND id > ?", new Object[] { id, Folder.SYSTEM_NAMES.length });
	}

	// --- mail lists

	/**
	 * The folder's mails in a sort order: 1 date, 2 sender, 3 read first, 4 unread first, 5
	 * importance, 6 subject; 0 is by date. The folder -1 is every folder.
	 */
	public synchronized List queryFolderMails(int folderId, int order) {
		return rows("", folderId, order);
	}

	/** The folder's mails whose subject, addresses or text hold the words. */
	public synchronized List searchFolderMails(int folderId, int order, String query) {
		// The words match as one substring anywhere in the four columns; a % or _ in the query
		// acts as a LIKE wildcard.
		String like = "%" + query + "%";
		return rows(" AND (subject LIKE ? OR sender LIKE ? OR recipients LIKE ? OR content LIKE ?)", folderId, order,
				like, like, like, like);
	}

	public List getMails(int folderId, int order) {
		return queryFolderMails(folderId, order);
	}

	public List searchMails(int folderId, int order, String query) {
		return searchFolderMails(folderId, order, query);
	}

	public List getFolderMails(long folderId) {
		return queryFolderMails((int) folderId, 0);
	}

	private List rows(String condition, int folderId, int order, String... args) {
		List mails = new ArrayList();
		// Bind values follow placeholder order: the folder id twice for the folder test, then the
		// condition's own values. For a search in folder 3 this gives {"3", "3", like, like, like,
		// like}.
		String[] all = new String[args.length + 2];
		all[0] = String.valueOf(folderId);
		all[1] = all[0];
		System.arraycopy(args, 0, all, 2, args.length);
		// The folder's id is bound as text: cast, else '-1' is never the number -1 (every folder).
		try (Cursor c = db().rawQuery("SELECT " + ROW + " FROM mail WHERE (folder_id = ? OR CAST(? AS INTEGER) = -1)" + condition
				+ " ORDER BY " + ORDERS[order >= 0 && order < ORDERS.length ? order : 0], all)) {
			while (c.moveToNext()) {
				// Each value is read by its position in ROW.
				mails.add(new MailInfo(c.getLong(0), c.getInt(1), c.getInt(2), c.getString(3), c.getString(4),
						c.getString(5), c.getLong(6), c.getInt(7) == 1, c.getInt(8), c.getInt(9)));
			}
		}
		return mails;
	}

	// --- mails

	/** Puts a mail into another folder (a move, or a junk mail's restore). */
	public synchronized void updateReadStatusById(long mailId, int folderId) {
		// Only folder_id changes here; original_folder_id keeps its old value.
		db().execSQL("UPDATE mail SET folder_id = ? WHERE id = ?", new Object[] { folderId, mailId });
	}

	/** Moves the mails of folder from to folder to; a move to the junk folder remembers where they were. */
	public synchronized void moveMails(long[] ids, long from, long to) {
		for (long id : ids) {
			// SQLite reads the right-hand sides from the old row, so original_folder_id gets the
			// folder the mail is leaving. The folder_id = from test skips any id that is not in
			// from. Each id is its own statement.
			db().execSQL("UPDATE mail SET original_folder_id = folder_id, folder_id = ? WHERE id = ? AND folder_id = ?",
					new Object[] { to, id, from });
		}
	}

	public synchronized void deleteMails(long[] ids) {
		for (long id : ids) {
			// Attachment rows first, then the mail row; only rows are deleted here, not files.
			db().execSQL("DELETE FROM attachment WHERE mail_id = ?", new Object[] { id });
			db().execSQL("DELETE FROM mail WHERE id = ?", new Object[] { id });
		}
	}

	public synchronized long insertMail(MailMessage mail) {
		// The new row id is set on the mail before saveAttachments, which uses it as the
		// attachments' mail_id.
		long id = db().insert("mail", null, values(mail));
		mail.setId(id);
		saveAttachments(mail);
		return id;
	}

	public synchronized void updateMail(MailMessage mail) {
		// Overwrites the columns that values() writes; original_folder_id is not among them, so an
		// update keeps it.
		db().update("mail", values(mail), "id = ?", new String[] { String.valueOf(mail.getId()) });
		saveAttachments(mail);
	}

	private static ContentValues values(MailMessage mail) {
		MailSession header = mail.getHeader();
		ContentValues values = new ContentValues();
		// time is taken from the message, not from the header's own time.
		values.put("folder_id", mail.getFolderId());
		values.put("status", mail.getStatus());
		values.put("uid", mail.getUid());
		values.put("sender", header.getFrom());
		values.put("recipients", header.getTo());
		values.put("cc", header.getCc());
		values.put("bcc", header.getBcc());
		values.put("subject", header.getSubject());
		values.put("content", mail.getContent());
		values.put("time", mail.getTime());
		values.put("read", mail.isRead() ? 1 : 0);
		values.put("priority", mail.getPriority());
		values.put("pass_flag", header.getPassFlag());
		values.put("forward", header.isForward() ? 1 : 0);
		values.put("reference", header.getReference());
		values.put("attachment_count", header.getAttachmentCount());
		return values;
	}

	/** Keeps the mail's attachments as its list has them (stored ones keep their ids and files). */
	private void saveAttachments(MailMessage mail) {
		// A null list counts as empty, which deletes every stored attachment of the mail.
		List list = mail.getAttachments() == null ? new ArrayList() : mail.getAttachments();
		List<String> kept = new ArrayList<String>();
		kept.add(String.valueOf(mail.getId()));
		// The leading 0 keeps NOT IN from being empty when the list is empty. AUTOINCREMENT ids
		// start at 1, so 0 never matches a row.
		StringBuilder marks = new StringBuilder("0");
		for (Object each : list) {
			MailAttachment attachment = (MailAttachment) each;
			attachment.setMailId(mail.getId());
			ContentValues values = new ContentValues();
			values.put("mail_id", mail.getId());
			values.put("name", attachment.getName());
			values.put("size", attachment.getSize());
			values.put("file_path", attachment.getFilePath());
			values.put("local", attachment.isLocal() ? 1 : 0);
			values.put("downloaded", attachment.isDownloaded() ? 1 : 0);
			values.put("part", attachment.getPart());
			// An id above 0 marks an attachment that is already stored, and it is updated in
			// place; any other is inserted and takes its new row id.
			if (attachment.getId() > 0) {
				db().update("attachment", values, "id = ?", new String[] { String.valueOf(attachment.getId()) });
			} else {
				attachment.setId(db().insert("attachment", null, values));
			}
			kept.add(String.valueOf(attachment.getId()));
			marks.append(", ?");
		}
		// For mail 12 with stored attachment 7 and a new one given id 9, the args are
		// {"12","7","9"} against NOT IN (0, ?, ?). Every other attachment row of mail 12 is
		// deleted.
		db().delete("attachment", "mail_id = ? AND id NOT IN (" + marks + ")", kept.toArray(new String[0]));
	}

	public synchronized MailMessage getMail(int id) {
		try (Cursor c = db().rawQuery("SELECT folder_id, status, uid, sender, recipients, cc, bcc, subject, content, time,"
				+ " read, priority, pass_flag, forward, reference, attachment_count FROM mail WHERE id = ?",
				new String[] { String.valueOf(id) })) {
			// An unknown id throws ConfigException instead of returning null.
			if (!c.moveToFirst()) {
				throw new ConfigException("no mail " + id, null);
			}
			MailSession header = new MailSession();
			header.setFrom(c.getString(3));
			header.setTo(c.getString(4));
			header.setCc(c.getString(5));
			header.setBcc(c.getString(6));
			header.setSubject(c.getString(7));
			// Header time and message time both come from the one time column.
			header.setTime(c.getLong(9));
			header.setPassFlag(c.getInt(12));
			header.setForward(c.getInt(13) == 1);
			header.setReference(c.getString(14));
			header.setAttachmentCount(c.getInt(15));
			// Loading attachments takes one query for the ids, then one more query per attachment.
			MailMessage mail = new MailMessage(header, c.getString(8), attachments(id));
			mail.setId(id);
			mail.setFolderId(c.getInt(0));
			mail.setStatus(c.getInt(1));
			mail.setUid(c.getString(2));
			mail.setTime(c.getLong(9));
			mail.setRead(c.getInt(10) == 1);
			mail.setPriority(c.getInt(11));
			return mail;
		}
	}

	private List attachments(long mailId) {
		List list = new ArrayList();
		// Ordered by id, so the attachments come back in the order they were first stored.
		try (Cursor c = db().rawQuery("SELECT id FROM attachment WHERE mail_id = ? ORDER BY id",
				new String[] { String.valueOf(mailId) })) {
			while (c.moveToNext()) {
				list.add(getAttachment(c.getLong(0)));
			}
		}
		return list;
	}

	public synchronized MailAttachment getAttachment(long id) {
		try (Cursor c = db().rawQuery("SELECT mail_id, name, size, file_path, local, downloaded, part FROM attachment WHERE id = ?",
				new String[] { String.valueOf(id) })) {
			if (!c.moveToFirst()) {
				// A missing id throws instead of returning null.
				throw new ConfigException("no attachment " + id, null);
			}
			MailAttachment attachment = new MailAttachment();
			attachment.setId(id);
			attachment.setMailId(c.getLong(0));
			attachment.setName(c.getString(1));
			attachment.setSize(c.getInt(2));
			attachment.setFilePath(c.getString(3));
			attachment.setLocal(c.getInt(4) == 1);
			attachment.setDownloaded(c.getInt(5) == 1);
			attachment.setPart(c.getInt(6));
			return attachment;
		}
	}

	/** Marks a received attachment as downloaded to that file. */
	public synchronized void setDownloaded(long attachmentId, String filePath) {
		// The flag and the path change in one statement, so a row is never marked downloaded
		// without its file.
		db().execSQL("UPDATE attachment SET downloaded = 1, file_path = ? WHERE id = ?", new Object[] { filePath, attachmentId });
	}
}
