/*
 * Opens a MIME message file from a content URI and shows its body and attachments. onCreate parses
 * the file into a javax.mail MimeMessage, extracts its text through MailTextExtractor and shows it
 * in a MessageWebView, then starts EmlLoadTask on a separate thread. parseMessage walks the MIME
 * parts, and addAttachment adds each attachment view to the table on the UI thread. start2 opens
 * the page, packing the name and URI into the Intent.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.view.EMLAttachmentView;
import com.melletix.k9.helper.HtmlConverter;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.view.MessageWebView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.mail.BodyPart;

public class EMLDetailActivity extends Activity implements View.OnClickListener {

	private Context context;

	private TableLayout attachmentTable;

	private LayoutInflater inflater;

	private String emlName;
	private String emlDetail;

	private Uri emlUri;

	private MessageWebView webView;

	/**
	 * Stays null when opening or parsing the file fails; extraction then runs on null.
	 */
	javax.mail.internet.MimeMessage message = null;

	/**
	 * Holds the file name of the last part parseMessage examined.
	 */
	String attachmentName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		setContentView(R.layout.subject_detail);

		context = this;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		MailTextExtractor mailTextExtractor = new MailTextExtractor(context);
		// This local String shadows the MimeMessage field: this.message is the parsed MIME, and
		// message is the body text shown.
		String message = "";

		emlName = this.getIntent().getStringExtra("eml_name");
		emlDetail = this.getIntent().getStringExtra("eml_detail");

		if (emlDetail != null)
			this.emlUri = Uri.parse(emlDetail);

		// Every exception while opening or parsing is caught and printed, leaving this.message
		// null.
		try {
			javax.mail.Session session = javax.mail.Session.getDefaultInstance(new Properties(), null);
			FileInputStream fis = context.getContentResolver().openAssetFileDescriptor(emlUri, "r").createInputStream();
			try {
				this.message = new javax.mail.internet.MimeMessage(session, fis);
			} finally {
				// The stream is closed even when the MimeMessage constructor throws.
				fis.close();
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		} catch (IOException e3) {
			e3.printStackTrace();
		} catch (Exception e4) {
			e4.printStackTrace();
		}

		try {
			message = mailTextExtractor.extractText(this.message);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Any extraction failure falls back to an empty body.
			message = "";
		}

		webView = (MessageWebView) this.findViewById(R.id.eml_detail_webview);
		webView.configure();
		webView.setOnTouchListener(new EmlTouchListener(this));
		attachmentTable = (TableLayout) this.findViewById(com.jalnovia.task.R.id.attachments);
		// 含外部图片时允许加载网络数据
		if (Utility.hasExternalImages(message)) {
			// Network loading is unblocked only when the body references external images.
			webView.blockNetworkData(false);
		}

		// 纯文本内容转换为HTML
		if (null == message || message.contains("</")) {
		} else {
			// Only bodies without "</" are converted; a body containing it is taken as HTML and
			// shown as is.
			message = HtmlConverter.textToHtml(message);
		}
		webView.setText(message);
		// The task runs on its own thread via start(), after the body text is already set.
		new Thread(new EmlLoadTask(this)).start();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {

		default:
			break;
		}
	}

	/**
	 * Lists the attachments of a message. Named parts whose disposition is "attachment" or "inline" are always
	 * listed. Other parts are listed only when they are not multipart and have a file name. Nested
	 * multipart parts are not descended into, but an attached message/rfc822 is.
	 */
	public void parseMessage(javax.mail.Part part) throws Exception {
		if (part.isMimeType("multipart/*")) {
			javax.mail.Multipart multipart = (javax.mail.Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				BodyPart bodyPart = multipart.getBodyPart(i);
				// A part counts here only with both a disposition and a file name; the name is
				// decoded only when it contains gbk in any case.
				String disp = bodyPart.getDisposition();
				if ((disp != null) && (bodyPart.getFileName() != null)
						&& (disp.equals("attachment") || disp.equals("inline"))) {
					attachmentName = bodyPart.getFileName();
					if (attachmentName.toLowerCase().indexOf("gbk") != -1) {
						attachmentName = javax.mail.internet.MimeUtility.decodeText(attachmentName);
					}
					EMLAttachmentView attachmentView = (EMLAttachmentView) inflater
							.inflate(R.layout.eml_detail_attachment_item, null);
					attachmentView.bindAttachment(bodyPart);
					addAttachment(attachmentView);
				} else {
					if (bodyPart.isMimeType("multipart/*")) {// 判断是否是混合模式
						// A nested multipart part only records its name; no view is added and its
						// parts are not walked.
						attachmentName = bodyPart.getFileName();
					} else {
						attachmentName = bodyPart.getFileName();
						if (attachmentName != null) {
							// In this branch the file name is always MIME-decoded, unlike the
							// disposition branch above.
							attachmentName = javax.mail.internet.MimeUtility
									.decodeText(attachmentName);
							EMLAttachmentView attachmentView = (EMLAttachmentView) inflater
									.inflate(R.layout.eml_detail_attachment_item, null);
							attachmentView.bindAttachment(bodyPart);
							addAttachment(attachmentView);
						}
					}
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			// An attached message is parsed recursively, so its own attachments join the same
			// table.
			parseMessage((javax.mail.Part) part.getContent());
		}
	}

	/**
	 * Each attachment view gets its own table row, added on the screen's thread (EmlLoadTask
	 * parses on its own).
	 */
	public void addAttachment(final View attachmentView) {
		runOnUiThread(new Runnable() { public void run() {
		attachmentTable.setStretchAllColumns(true);
		TableRow newRow = new TableRow(context);

		newRow.addView(attachmentView);
		attachmentTable.addView(newRow, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
		} });
	}

	public void addHiddenAttachment(View attachmentView) {
	}

	public static void start2(Context context, String name, String detail) {
		// eml_detail must be a URI string, because onCreate parses it with Uri.parse and opens it
		// through the content resolver.
		Intent intent = new Intent(context, EMLDetailActivity.class);
		intent.putExtra("eml_name", name);
		intent.putExtra("eml_detail", detail);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
