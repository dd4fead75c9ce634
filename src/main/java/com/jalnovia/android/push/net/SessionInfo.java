package com.jalnovia.android.push.net;

/**
 * The session (client id) that the router gave an app at registration.
 */
public class SessionInfo
{
  private final String sessionId;

  public SessionInfo(String sessionId)
  {
    if (sessionId == null || sessionId.length() == 0)
    {
      throw new IllegalArgumentException("Empty session id");
    }
    this.sessionId = sessionId;
  }

  public String getSessionId()
  {
    return sessionId;
  }
}
