/*
 * Shows one MIME body part as an attachment row with name, size and type icon, and lets the user
 * save or open it. bindAttachment must run after the row's layout is in this frame, since it finds
 * its child views by id. It stores the part and the decoded file name that the click handlers use.
 * Both actions first write the part's bytes to a file with a sanitized name under the default
 * attachment path. Opening then sends .eml files to EMLDetailActivity and everything else to an
 * ACTION_VIEW intent typed with the public mimeType field.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.activity.EMLDetailActivity;
import com.jalnovia.task.R;
import com.melletix.k9.K9;
import com.melletix.k9.helper.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;

import org.apache.commons.io.IOUtils;

/**
 * 类描述：
 * 功能说明：附件视图，显示附件信息，支持打开和保存附件
 */
public class EMLAttachmentView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener{
	public Button viewButton;
	public Button downloadButton;
	public String fileName;
	public String mimeType;

	private Context context;
	private BodyPart attachment;

	public EMLAttachmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public EMLAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public EMLAttachmentView(Context context) {
		super(context);
		this.context = context;
	}	
	
	public void bindAttachment(BodyPart attachment){
		TextView attachmentName = (TextView) findViewById(R.id.attachment_name);
		TextView attachmentInfo = (TextView) findViewById(R.id.attachment_info);
		ImageView attachmentIcon = (ImageView) findViewById(R.id.attachment_icon);
		
		viewButton = (Button) findViewById(R.id.view);
		downloadButton = (Button) findViewById(R.id.download);

		viewButton.setOnClickListener( this);
		downloadButton.setOnClickListener( this);
		downloadButton.setOnLongClickListener((OnLongClickListener)this);
	
		this.attachment = attachment;
		
		try {
			// JavaMail takes this name from the Content-Disposition filename or the Content-Type
			// name, and returns null when neither is present.
			String contentDisposition = attachment.getFileName();
			
			
			
			
			
			if (contentDisposition != null) {
				// Decodes RFC 2047 encoded words, such as an encoded non-ASCII name, into plain
				// text.
				contentDisposition = javax.mail.internet.MimeUtility.decodeText(contentDisposition);
			}

			String filename = contentDisposition;

			this.fileName = filename;
			attachmentName.setText(filename);
			// getSize returns -1 when the part's size cannot be determined.
			attachmentInfo.setText(ScreenUtil.formatSize(attachment.getSize()));
			attachmentIcon.setImageResource( ScreenUtil.getIconResource(fileName));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		if (id == R.id.view) {
			openAttachment();
		} else if (id == R.id.download) {
			saveAttachment();
		}
	}



	/** The attachment is written each time, replacing a file of the same sanitized name. */
	private void writeAttachment(File file) throws IOException, MessagingException {
		InputStream in = attachment.getInputStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file.toString(), false);
			IOUtils.copy(in, out);
			out.flush();
		} finally {
			IOUtils.closeQuietly(out);
			in.close();
		}
	}

	public void saveAttachment() {
		try {

			String name = Utility.sanitizeFilename(fileName);
			File file = ScreenUtil.buildFile(K9.getAttachmentDefaultPath(), name);
			try {			
				writeAttachment(file);
				showSavedMessage(file.toString());
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (K9.DEBUG)
				Log.e("k9", "Error saving attachment", e);
			showSaveError();
		}

	}
	
	public void showSavedMessage(String uri) {
		Toast.makeText(context, 
					String.format(context.getString(R.string.message_view_status_attachment_saved), uri),
					Toast.LENGTH_LONG).show();
	}
	

	public void showSaveError() {
		DialogUtils.showMessage(context.getString(R.string.message_view_status_attachment_not_saved));
	}

	
	
	public void openAttachment() {
		try {
			String name = Utility.sanitizeFilename(fileName);
			File file = ScreenUtil.buildFile(K9.getAttachmentDefaultPath(), name);
			


			writeAttachment(file);
		
			Uri uri = Uri.parse("file://"+file.toString());	
			// The check is on the written path and is case-sensitive, so a name ending in .EML
			// goes to the external viewer.
			if(file.toString().endsWith(".eml")){
				EMLDetailActivity.start2(context, name, uri.toString());
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);			
				intent.setDataAndType(uri, mimeType);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			Log.e("k9", "Could not display attachment of type " + mimeType, e);
			Toast toast = Toast.makeText(context, context.getString(R.string.message_view_no_viewer, mimeType), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	
	
	
}
