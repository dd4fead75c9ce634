package com.jalnovia.android.push.net;

/**
 * An error code from the push router (or the connector) with its message.
 */
public class PushException extends Exception
{
  private final int code;

  public PushException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }
}
