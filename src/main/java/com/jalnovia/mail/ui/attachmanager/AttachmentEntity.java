/*
 * Holds one row of the attachment-folder list: display strings for name, size, URI, date and
 * sender, plus a message id, a downloaded flag, a numeric timestamp and a MessageReference for
 * opening the message. Sorting goes through compareTo, which delegates to compareTimestamp.
 * Equality looks only at the message id, so two attachments carrying the same message id are
 * equal.
 */
package com.jalnovia.mail.ui.attachmanager;

import com.melletix.k9.activity.MessageReference;

/**
 * 附件夹列表项的实体bean
 *
 */
public class AttachmentEntity implements Comparable {
    private String name;
    private String size;
    private String uri;
    private String date;
    private String messageId;
    private String sender;
    /**
     * A boxed Boolean that stays null until setDownloaded is called.
     */
    private Boolean downloaded;
    
    /**
     * Used only for ordering; the loader sets it and the displayed date string from the same
     * message date column.
     */
    private long timestamp;
    private MessageReference reference;

    @Override
    public int compareTo(Object another) {
        // Any argument that is not an AttachmentEntity makes the cast throw ClassCastException.
        return compareTimestamp((AttachmentEntity) another);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

  public String getSize() {
    return this.size;
  }

  public void setSize(String size) {
    this.size = size;
  }

  public String getUri() {
    return this.uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
  
  public String getSender(){
    return sender;
  }
  
  public void setSender(String sender){
    this.sender = sender;
  }

  public MessageReference getReference() {
    return reference;
  }

  public void setReference(MessageReference ref) {
    this.reference = ref;
  }
  public void setDate(String date){
    this.date = date;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public Boolean getDownloaded() {
    return downloaded;
  }

  public void setDownloaded(Boolean downloaded) {
    this.downloaded = downloaded;
  }

  // newest first
  public int compareTimestamp(AttachmentEntity other)
    {
      // Example: this.timestamp 100 and other.timestamp 200 give 1, so this entity sorts after the
      // later one.
      return other.timestamp > this.timestamp ? 1
          : (other.timestamp < this.timestamp ? -1 : 0);
    }
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof AttachmentEntity)) {
      return false;
    }
    AttachmentEntity other = (AttachmentEntity) o;
    // Equal when the object is the same instance or both message ids are equal and non-null. An
    // entity with a null message id equals only itself.
    return this == o || (getMessageId() != null && getMessageId().equals(other.getMessageId()));
  }
  @Override
  public String toString() {
    return "AttachmentEntity{" +
        "name='" + name + '\'' +
        ", size='" + size + '\'' +
        ", uri='" + uri + '\'' +
        ", data='" + date + '\'' +
        ", msg_id='" + messageId + '\'' +
        ", belong='" + sender + '\'' +
        ", isDownLoad=" + downloaded +
        ", initData=" + timestamp +
        ", MsgReference=" + reference +
        '}';
  }
}
