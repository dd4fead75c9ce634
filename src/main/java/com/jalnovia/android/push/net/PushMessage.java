package com.jalnovia.android.push.net;

/**
 * One message as the router delivers it. The key is the app key it is addressed to; the alias is
 * the stored user (the app's package) for that key, filled in on the service side.
 */
public class PushMessage
{
  private String messageId;
  private int type;
  private String appKey;
  private String clientId;
  private String content;
  private long syncTime;
  private String alias;

  public String getMessageId()
  {
    return messageId;
  }

  public void setMessageId(String messageId)
  {
    this.messageId = messageId;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public String getAppKey()
  {
    return appKey;
  }

  public void setAppKey(String appKey)
  {
    this.appKey = appKey;
  }

  public String getKey()
  {
    return appKey;
  }

  public String getClientId()
  {
    return clientId;
  }

  public void setClientId(String clientId)
  {
    this.clientId = clientId;
  }

  public String getContent()
  {
    return content;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public long getSyncTime()
  {
    return syncTime;
  }

  public void setSyncTime(long syncTime)
  {
    this.syncTime = syncTime;
  }

  public String getAlias()
  {
    return alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }
}
