/*
 * Shows one attachment as a row holding its name and two buttons, whose clicks this view handles
 * itself. populateFromPart must run first, because it keeps the part, message, account and
 * controller that a click needs. A click asks the controller to load the attachment and reports
 * loading to the callback. On the main thread it then opens the attachment with a viewer or copies
 * it into the attachment folder. Failures show a toast with the attachment's name.
 */
package com.jalnovia.mail.wo.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.common.util.StreamUtil;
import com.jalnovia.mail.ui.view.AttachmentCallback;
import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;
import com.melletix.k9.provider.AttachmentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One attachment row of the legacy reader: its name, a button that opens it and one that saves it
 * to the attachment folder. An attachment not yet on the device is fetched first.
 */
public class AttachmentView extends LinearLayout implements View.OnClickListener {
	public Button viewButton;
	public Button downloadButton;
	private TextView nameView;
	private AttachmentCallback callback;
	private Account account;
	private Message message;
	private Part part;
	private String name;
	private MessagingController controller;
	/**
	 * Bound to the main looper, so controller callbacks that come from other threads get back to
	 * the UI thread before they touch views or toasts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AttachmentView(Context context) {
		super(context);
		init(context);
	}

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		nameView = new TextView(context);
		// A width of zero with weight 1 lets the name take the room the two buttons leave.
		addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		viewButton = new Button(context);
		viewButton.setText("查看");
		viewButton.setOnClickListener(this);
		addView(viewButton);
		downloadButton = new Button(context);
		downloadButton.setText("保存");
		downloadButton.setOnClickListener(this);
		addView(downloadButton);
	}

	public void setCallback(AttachmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Shows the part when it is an attachment of the message (false otherwise).
	 */
	public boolean populateFromPart(Part part, Message message, Account account, MessagingController controller,
			MessagingListener listener) throws MessagingException {
		// A part that isn't an attachment leaves this view's fields unset, and the caller is told
		// false.
		if (!MimeUtility.isAttachment(part)) {
			return false;
		}
		this.part = part;
		this.message = message;
		this.account = account;
		this.controller = controller;
		name = MimeUtility.getPartName(part);
		// A part without a name is shown and saved as "attachment".
		if (name == null) {
			name = "attachment";
		}
		nameView.setText(name);
		return true;
	}

	@Override
	public void onClick(final View v) {
		// The callback hears true now, and false once loading ends, whether it succeeded or
		// failed.
		loading(true);
		controller.loadAttachment(account, message, part, null, new MessagingListener() {
			@Override
			public void loadAttachmentFinished(Account account, Message message, Part part, Object tag) {
				handler.post(new Runnable() {
					public void run() {
						loading(false);
						// The clicked button picks the action; any view other than the view button
						// saves.
						if (v == viewButton) {
							view();
						} else {
							save();
						}
					}
				});
			}

			@Override
			public void loadAttachmentFailed(Account account, Message message, Part part, Object tag, String reason) {
				handler.post(new Runnable() {
					public void run() {
						loading(false);
						Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void loading(boolean loading) {
		if (callback != null) {
			callback.onAttachmentLoading(loading);
		}
	}

	private Uri uri() {
		// The part must be a LocalAttachmentBodyPart, the stored form whose id the attachment
		// provider serves; the URI is built from the account's uuid and that id.
		return AttachmentProvider.getAttachmentUri(account.getUuid(), ((LocalAttachmentBodyPart) part).getAttachmentId());
	}

	private void view() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri(), MimeUtility.getMimeType(part.getMimeType()));
		// The viewer gets read access to the URI, and a new task is asked for because the context
		// of a view need not be an activity.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
		}
	}

	private void save() {
		// getName keeps only the last path segment, so a name like "docs/report.pdf" is saved as
		// report.pdf in the attachment folder.
		File file = new File(K9.getAttachmentDefaultPath(), new File(name).getName());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContext().getContentResolver().openInputStream(uri());
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closing before the toast makes the copy complete before success is shown; a close
			// that fails goes to the catch.
			out.close();
			in.close();
			Toast.makeText(getContext(), file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
		} finally {
			// The quiet closes cover a failure part-way through, when the streams were not closed
			// above.
			StreamUtil.closeQuietly(out);
			StreamUtil.closeQuietly(in);
		}
	}
}
