/*
 * Each call builds a fresh JavaMail session from the stored settings and logs in with the SIM's
 * subscriber id (IMSI) as the user and the device id (IMEI) as the password. Sending builds a
 * multipart MIME message and, for a forward, reopens INBOX to attach the original. Receiving walks
 * new IMAP UIDs, stores each message with its attachment list, and advances the stored last UID
 * mail by mail. Download finds an attachment again by its index in the same depth-first walk that
 * receiving used to number it, so the two walks must stay in step.
 */
package com.jalnovia.smsmail.mobile.service;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Html;

import com.jalnovia.common.Contants_key;
import com.jalnovia.data.MailMessage;
import com.jalnovia.data.MailSession;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.mail.MailAttachment;
import com.jalnovia.mail.business.config.ServerHosts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.UIDFolder;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * The device's mailbox on the mail server of its settings: IMAP at the server's address and port,
 * SMTP at port 25 of that address. The device logs in by the IMSI of the SIM in the phone with the
 * phone's IMEI, as its activation SMS registered them. With the servers setting on, the ports are this machine's test
 * ports (port + 3000).
 */
public class MailHelper {
	static final int SMTP_PORT = 25;

	private final Context context;

	public MailHelper(Context context) {
		this.context = context;
	}

	/** Progress of a download, in bytes. */
	interface Progress {
		void update(long done, long total);
	}

	/**
	 * Shifts only ports below 1024, and only while the servers system property is set: 143 becomes
	 * 3143 and 25 becomes 3025, while 1024 and above stay as they are.
	 */
	private static int port(int port) {
		return System.getProperty(ServerHosts.SERVERS_PROPERTY) != null && port < 1024 ? port + 3000 : port;
	}

	/**
	 * A new session per call means changed settings take effect on the next operation. The
	 * timeouts are in milliseconds: thirty seconds for connecting and for each read.
	 */
	private Session session(ImsiConfig config) {
		Properties props = new Properties();
		props.put("mail.imap.host", config.getServerIp());
		props.put("mail.imap.port", String.valueOf(port(config.getServerPort())));
		props.put("mail.imap.connectiontimeout", "30000");
		props.put("mail.imap.timeout", "30000");
		props.put("mail.smtp.host", config.getServerIp());
		props.put("mail.smtp.port", String.valueOf(port(SMTP_PORT)));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "30000");
		return Session.getInstance(props);
	}

	private TelephonyManager phone() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private String user() {
		return phone().getSubscriberId();
	}

	private String password() {
		return phone().getDeviceId();
	}

	/** The device's own address, as the init service saved it from the phone number. */
	private String address() {
		ServiceUtilApplication app = (ServiceUtilApplication) context.getApplicationContext();
		return app.getStringPref(context, app.addSelfKey);
	}

	/**
	 * Returns an open IMAP store that the caller must close; login closes it at once, and the
	 * other users close it in a finally.
	 */
	Store connect(ImsiConfig config) throws MessagingException {
		Store store = session(config).getStore("imap");
		store.connect(user(), password());
		return store;
	}

	/** Whether the server takes the device's login. */
	public boolean login(ImsiConfig config) {
		try {
			// Any MessagingException, whether a refused login or an unreachable server, reads as
			// false.
			connect(config).close();
			return true;
		} catch (MessagingException e) {
			return false;
		}
	}

	/** Sends a stored mail: its text, its phone files, and for a forward the server's original. */
	void send(ImsiConfig config, MailMessage mail) throws MessagingException, IOException {
		Session session = session(config);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(address()));
		// A blank or null recipient list yields null, which removes that header.
		message.setRecipients(Message.RecipientType.TO, addresses(mail.getTo()));
		message.setRecipients(Message.RecipientType.CC, addresses(mail.getCc()));
		message.setRecipients(Message.RecipientType.BCC, addresses(mail.getBcc()));
		message.setSubject(mail.getSubject(), "UTF-8");
		message.setSentDate(new Date());
		message.setHeader("X-Mailer", Contants_key.userAgent);
		MimeMultipart body = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(mail.getContent() == null ? "" : mail.getContent(), "UTF-8");
		body.addBodyPart(text);
		List attachments = mail.getAttachments() == null ? new ArrayList() : mail.getAttachments();
		for (Object each : attachments) {
			MailAttachment attachment = (MailAttachment) each;
			// Attachments not marked local are skipped; a forward instead carries the whole
			// original, attached below.
			if (attachment.isLocal()) {
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(attachment.getFilePath());
				// The name is RFC 2047-encoded in UTF-8 so that non-ASCII names survive in the
				// header.
				file.setFileName(MimeUtility.encodeText(new File(attachment.getFilePath()).getName(), "UTF-8", null));
				body.addBodyPart(file);
			}
		}
		Store store = null;
		try {
			// The reference holds the original's INBOX UID as a decimal string; a non-numeric
			// value throws NumberFormatException out of send.
			if (mail.getHeader().isForward() && mail.getReference() != null) {
				store = connect(config);
				Folder inbox = store.getFolder("INBOX");
				inbox.open(Folder.READ_ONLY);
				Message original = ((UIDFolder) inbox).getMessageByUID(Long.parseLong(mail.getReference()));
				// If the original is no longer on the server, the forward is still sent without
				// it.
				if (original != null) {
					MimeBodyPart forwarded = new MimeBodyPart();
					// The copy constructor reads the original's full content while the folder is
					// open, before the store is closed in finally.
					forwarded.setContent(new MimeMessage((MimeMessage) original), "message/rfc822");
					body.addBodyPart(forwarded);
				}
			}
			message.setContent(body);
			Transport.send(message, user(), password());
		} finally {
			if (store != null) {
				store.close();
			}
		}
	}

	private static Address[] addresses(String list) throws MessagingException {
		// A semicolon-separated list is accepted by turning ';' into ',', so "x;y" parses as two
		// entries; strict is false.
		return list == null || list.trim().length() == 0 ? null : InternetAddress.parse(list.replace(';', ','), false);
	}

	/**
	 * Stores the inbox's mails that came after the last one received (attachments are listed, not
	 * downloaded); the stop ends it between two mails. Returns {new mails, stored mails}.
	 */
	int[] receive(ImsiConfig config, ConfigManager store, UiMessageMap stop) throws MessagingException, IOException {
		Store server = connect(config);
		try {
			Folder inbox = server.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			UIDFolder uids = (UIDFolder) inbox;
			Message[] messages = uids.getMessagesByUID(store.getLastUid() + 1, UIDFolder.LASTUID);
			int stored = 0;
			int total = 0;
			for (Message message : messages) {
				long uid = uids.getUID(message);
				// IMAP answers a range ending in * with at least the newest message, even when its
				// UID is below the start, so UIDs already stored are skipped. Once the stop is
				// set, every remaining message is skipped too.
				if (uid <= store.getLastUid() || stop.isStopped()) {
					continue;
				}
				total++;
				// Storing each mail and then advancing the last UID before the next one means a
				// stop or error partway leaves the rest for the next receive.
				store.insertMail(toMail(message, uid));
				store.setLastUid(uid);
				stored++;
			}
			inbox.close(false);
			return new int[] { total, stored };
		} finally {
			server.close();
		}
	}

	private static MailMessage toMail(Message message, long uid) throws MessagingException, IOException {
		MailSession header = new MailSession();
		header.setFrom(list(message.getFrom()));
		header.setTo(list(message.getRecipients(Message.RecipientType.TO)));
		header.setCc(list(message.getRecipients(Message.RecipientType.CC)));
		header.setSubject(message.getSubject());
		List attachments = new ArrayList();
		StringBuilder text = new StringBuilder();
		StringBuilder html = new StringBuilder();
		parts(message, text, html, attachments);
		header.setAttachmentCount(attachments.size());
		// Plain text wins; only when there is no text/plain part is the collected HTML turned into
		// text through Html.fromHtml, which drops its tags.
		String content = text.length() > 0 ? text.toString() : Html.fromHtml(html.toString()).toString();
		MailMessage mail = new MailMessage(header, content, attachments);
		// The time falls back from the sent date to the received date and then to now.
		Date sent = message.getSentDate() != null ? message.getSentDate() : message.getReceivedDate();
		mail.setTime(sent == null ? System.currentTimeMillis() : sent.getTime());
		header.setTime(mail.getTime());
		mail.setFolderId(1);
		mail.setStatus(1);
		mail.setUid(String.valueOf(uid));
		String[] priority = message.getHeader("X-Priority");
		// The priority is 1 only when the first X-Priority value starts with "1", as in "1
		// (Highest)"; "3" or no header gives 0.
		mail.setPriority(priority != null && priority[0].trim().startsWith("1") ? 1 : 0);
		return mail;
	}

	private static String list(Address[] addresses) {
		return addresses == null ? null : InternetAddress.toString(addresses);
	}

	/** Collects the text of the part's text parts, and its attachments in the order of their parts. */
	private static void parts(Part part, StringBuilder text, StringBuilder html, List attachments)
			throws MessagingException, IOException {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				parts(multipart.getBodyPart(i), text, html, attachments);
			}
		} else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())
				|| part.isMimeType("message/rfc822")) {
			MailAttachment attachment = new MailAttachment();
			String name = part.getFileName() != null ? MimeUtility.decodeText(part.getFileName()) : "message.eml";
			attachment.setName(name);
			// getSize gives -1 when the size is unknown, so it is clamped to 0.
			attachment.setSize(Math.max(part.getSize(), 0));
			// The part number is the attachment's position in this list, the count attachmentPart
			// uses to find it again.
			attachment.setPart(attachments.size());
			attachments.add(attachment);
		} else if (part.isMimeType("text/plain")) {
			// Every text/plain part is appended in walk order, and parts of other types that fail
			// the attachment tests are ignored.
			text.append(part.getContent());
		} else if (part.isMimeType("text/html")) {
			html.append(part.getContent());
		}
	}

	/**
	 * Walks the parts depth-first with the same three attachment tests as parts(), counting
	 * index[0] down at each match. For example, index 2 passes two attachments and returns the
	 * third; the result is null when fewer match. The array carries the count across the recursive
	 * calls.
	 */
	private static Part attachmentPart(Part part, int[] index) throws MessagingException, IOException {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				Part found = attachmentPart(multipart.getBodyPart(i), index);
				if (found != null) {
					return found;
				}
			}
		} else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())
				|| part.isMimeType("message/rfc822")) {
			if (index[0]-- == 0) {
				return part;
			}
		}
		return null;
	}

	/**
	 * Downloads a received attachment into the storage place (the phone's memory, or folder "1" of
	 * the SD card's place), telling its progress; the stop ends it. Returns whether it completed.
	 */
	boolean download(ImsiConfig config, ConfigManager store, long attachmentId, UiMessageMap stop, Progress progress)
			throws MessagingException, IOException {
		MailAttachment attachment = store.getAttachment(attachmentId);
		MailMessage mail = store.getMail((int) attachment.getMailId());
		// With no storage path, the file goes in the app's files folder, named by the id.
		// Otherwise the path is concatenated, so "/sd/mail/" and id 42 give "/sd/mail/1/42".
		File file = config.getStoragePath() == null ? new File(context.getFilesDir(), String.valueOf(attachmentId))
				: new File(config.getStoragePath() + "1" + File.separator + attachmentId);
		file.getParentFile().mkdirs();
		Store server = connect(config);
		try {
			Folder inbox = server.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			// If the message or the indexed part is gone, a MessagingException is thrown before
			// any file is written.
			Message message = ((UIDFolder) inbox).getMessageByUID(Long.parseLong(mail.getUid()));
			Part part = message == null ? null : attachmentPart(message, new int[] { attachment.getPart() });
			if (part == null) {
				throw new MessagingException("attachment " + attachmentId + " is not on the server");
			}
			long total = attachment.getSize();
			long done = 0;
			try (InputStream in = part.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					// A stop, checked once per 8 KB chunk, deletes the partial file and returns
					// without marking the attachment downloaded.
					if (stop.isStopped()) {
						out.close();
						file.delete();
						return false;
					}
					out.write(buffer, 0, n);
					done += n;
					// The reported total never falls below the bytes done, so an unknown size of 0
					// reads 8192 of 8192 after the first full chunk.
					progress.update(done, Math.max(total, done));
				}
			}
			store.setDownloaded(attachmentId, file.getPath());
			return true;
		} finally {
			server.close();
		}
	}
}
