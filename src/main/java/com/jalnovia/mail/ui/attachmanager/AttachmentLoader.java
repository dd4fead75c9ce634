/*
 * Reads the current account's attachment rows from EmailProvider, ordered by id. Each row with a
 * name and a content URI becomes an AttachmentEntity, filled from its message row: sender, uid,
 * flags and date. queryMessageRow fetches that message row, and the result is reused while
 * consecutive attachments share a message id. Rows are dropped when the message lookup yields no
 * uid, the uid contains K9LOCAL, or the flags do not mark a full download. A single loader is kept
 * per process, built from the first Context passed to getInstance.
 */
package com.jalnovia.mail.ui.attachmanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.provider.EmailProvider;

import java.util.ArrayList;
import java.util.Date;

public class AttachmentLoader {
  /**
   * Of these columns, the loop below reads only name, id, content_uri, size and message_id.
   */
  private static final String[] PROJECTION = new String[] { "id", "size", "name",
      "mime_type", "store_data", "content_uri", "content_id", "content_disposition", "message_id"};
  /**
   * Later getInstance calls ignore their context argument and return the loader holding the first
   * context.
   */
  private static  AttachmentLoader instance;
  private Context context;
  

  public AttachmentLoader(Context context){
    this.context = context;
  }
  public static AttachmentLoader getInstance(Context context) {
    if(instance == null){
      instance = new AttachmentLoader(context);
    }
    return instance;
  }
  
  public ArrayList<AttachmentEntity> loadAttachments(){
    Preferences.getPreferences(context)
          .getAccount(MailAccountService.getInstance().getCurrentUuid());
    ArrayList<AttachmentEntity> attachments = new ArrayList<AttachmentEntity>();

    String accouuuid = MailAccountService.getInstance().getCurrentUuid();
    // For example, account uuid "abc" gives CONTENT_URI/account/abc/attachments.
    Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/" + accouuuid + "/attachments");
    Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, "id");
    
    if (cursor != null) {
        Boolean isDownLoad = true;
        // messageId caches the message id of the last accepted attachment, and msg holds that
        // message's row. The empty starting values force a query on the first usable row.
        String messageId = "";
        String[] msg = new String[0] ;
        try {
        while (cursor.moveToNext()) {
          String filename;
          String contentid;
          AttachmentEntity attachment = new AttachmentEntity();
          filename = MimeUtility.unfoldAndDecode(filename = cursor
              .getString(cursor.getColumnIndex("name")));
          contentid = MimeUtility.unfoldAndDecode(contentid = cursor
              .getString(cursor.getColumnIndex("id")));
          // Rows lacking a name or a content URI produce no entity.
          if (filename == null) {
          }
          else if (cursor
              .getString(cursor.getColumnIndex("content_uri")) == null) {
          }
          else {
            attachment.setName(filename);
            attachment.setUri(cursor.getString(cursor.getColumnIndex("content_uri")));
            // The size column is parsed as a long, for example "2048", before formatting. A null
            // or non-numeric value throws; the finally block still closes the cursor.
            attachment.setSize(ScreenUtil.formatSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("size")))));
            attachment.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
            // the message row is queried again only when the message changes
            if(!messageId.equals(cursor.getString(cursor.getColumnIndex("message_id")))){
               msg = queryMessageRow(accouuuid, cursor.getString(cursor.getColumnIndex("message_id"))); 
            }

            // queryMessageRow returns six slots, all null when no message row matches. A null uid
            // therefore marks a missing message.
            if(msg==null || msg.length<4 || msg[1]==null){
              continue;
            }
            if(msg[1].contains("K9LOCAL")){
            	continue;
            } else if(!msg[4].equals("2")||!msg[4].equals("3")||!msg[4].equals("5")){
	            String from = msg[0];
	            if (from.contains(";")) {
		            // Keeps the text after the first semicolon, for example "x;Bob" becomes "Bob".
		            from = from.substring(from.indexOf(";") + 1, from.length());
		            attachment.setSender(from);
	            }else{
	              attachment.setSender(from);
	            }
	            // The message id is replaced by the message uid, so entity equality and the
	            // reference both use the uid.
	            attachment.setMessageId(msg[1]);
	            // The date column is treated as milliseconds; a null value throws
	            // NumberFormatException.
	            Date sentDate = new Date(Long.parseLong(msg[3]));
	            attachment.setTimestamp(Long.parseLong(msg[3]));
	            attachment.setDate(DateUtil.formatDate(sentDate));
	            
	            MessageReference ref = new MessageReference();
	            ref.accountUuid = accouuuid;
	            // In this branch the reference always names INBOX, whatever folder_id the message
	            // row holds.
	            ref.folderName = "INBOX";
	            ref.uid = msg[1];
	            attachment.setReference(ref);
	            
	            // Full downloads set true and partial downloads set false. Only entities marked
	            // true are added below.
	            if(msg[2].contains("X_DOWNLOADED_FULL")){
	              attachment.setDownloaded(true);
	            }else if(msg[2].contains("X_DOWNLOADED_PARTIAL")){
	              attachment.setDownloaded(false);
	            }
	            // The cache is updated only for rows that reach this point, so skipped rows cause
	            // the same message to be queried again.
	            messageId = cursor.getString(cursor.getColumnIndex("message_id"));
	            if(attachment.getDownloaded()){
	              attachments.add(attachment);
	            }
            }
          }
        }
        } finally {
          cursor.close();
        }
      }
    return attachments;
  }
  
  private String[] queryMessageRow(String uuid, String id) {
    String[] msg = new String[6];

    Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, "account/"
        + uuid + "/messages");
    // Builds the filter by concatenating the message_id value, for example "id = 42".
    String where = "id = " + id;
    Cursor cursor = context.getContentResolver().query(uri,
        new String[] { "sender_list", "uid", "flags", "date",
            "folder_id" }, where, null, null);

    if (cursor != null) {
      // If several rows match, the last one wins. The sixth slot is never filled.
      while (cursor.moveToNext()) {
        msg[0] = cursor.getString(0);
        msg[1] = cursor.getString(1);
        msg[2] = cursor.getString(2);
        msg[3] = cursor.getString(3);
        msg[4] = cursor.getString(4);
      }
      cursor.close();
    }

    return msg;
  }
}
