/*
 * Keeps at most one live Link. open shuts any earlier Link, starts a reader thread on the new
 * socket and only then publishes it. Requests take this object's lock, write a frame numbered by
 * seq and wait on the Link's reply queue for that number, while recv waits separately on its
 * message queue. Shutting a Link puts an empty JSON object on both queues, which is how waiting
 * callers learn the connection is gone. open must come before any request.
 */
package com.jalnovia.android.push.net;

import com.jalnovia.android.common.util.CallStats;
import com.jalnovia.android.common.util.StreamUtil;
import com.jalnovia.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The connection to a push server, in the router's protocol. Each frame is a 4-byte big-endian
 * length followed by that many bytes of UTF-8 JSON. A request carries "cmd" and "seq"; the server
 * answers {"cmd":"reply","seq":n,"code":c,...} and sends {"cmd":"message",...} at any time. A
 * reader thread per connection sorts replies from messages, so a request can be made while recv
 * waits. Calls return the server's code (0 for success); a broken connection throws IOException.
 */
class PushConnectorNative
{
  /**
   * Returned by recv when there is no Link or it has been shut; the codes from 1000 up are those
   * getErrorMessage names for server replies.
   */
  static final int ERROR_CLOSED = -3;
  static final int INVALID_CLIENT = 1000;
  static final int INVALID_APP = 1001;
  static final int ALREADY_REGISTERED = 1002;
  static final int NOT_LOGGED_IN = 1003;

  private static final int CONNECT_TIMEOUT = 30000;
  private static final int REQUEST_TIMEOUT = 30000;
  /**
   * Largest accepted frame body, 1,048,576 bytes; a longer or negative length ends the connection.
   */
  private static final int MAX_FRAME = 1 << 20;

  private volatile boolean inited = false;
  private volatile boolean debug = false;
  private volatile String crashFilePath;
  private volatile Link link;
  /**
   * Guarded by this object's lock in request, so each request gets a distinct number.
   */
  private int seq = 0;

  /** One open connection: its socket, its reader and what the reader has sorted out. */
  private class Link extends Thread
  {
    final Socket socket;
    final DataOutputStream out;
    final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<JSONObject>();
    final BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<JSONObject>();
    volatile boolean closed = false;
    /**
     * Starts at creation, so readIdleTime counts from open until the first frame arrives.
     */
    volatile long lastRead = System.currentTimeMillis();

    Link(Socket socket) throws IOException
    {
      super("PushConnector-reader");
      setDaemon(true);
      this.socket = socket;
      this.out = new DataOutputStream(socket.getOutputStream());
    }

    @Override
    public void run()
    {
      try
      {
        InputStream in = socket.getInputStream();
        while (!closed)
        {
          // Blocks until a full frame arrives; only closing the socket or a read error ends the
          // wait.
          JSONObject frame = readFrame(in);
          lastRead = System.currentTimeMillis();
          if (debug)
          {
            Logger.debug("PushConnector", "Received %s", frame);
          }
          // Anything other than a pushed message goes to the reply queue, where request matches it
          // by seq.
          if ("message".equals(frame.optString("cmd")))
          {
            messages.add(frame);
          }
          else
          {
            replies.add(frame);
          }
        }
      }
      catch (IOException e)
      {
        // End of stream, a read error or a socket closed by shut is how this loop normally ends.
        Logger.debug("PushConnector", "Connection closed, %s", e.getMessage());
      }
      catch (RuntimeException e)
      {
        // Unexpected runtime errors in the reader are written to the crash file; either way the
        // finally block shuts the Link.
        dumpCrash(e);
      }
      finally
      {
        shut();
      }
    }

    /**
     * Can run twice, from close and from the reader's finally: the flag closes the socket once,
     * but the wake-up markers are added on each call.
     */
    void shut()
    {
      if (!closed)
      {
        closed = true;
        StreamUtil.closeQuietly(socket);
      }
      // wake up a recv or a request waiting on this connection
      JSONObject end = new JSONObject();
      messages.add(end);
      replies.add(end);
    }
  }

  public void init(Map options)
  {
    // Frames are logged only when the option is the string "true"; a missing crash_file_path
    // leaves crash dumps off.
    debug = "true".equals(options.get("debug"));
    crashFilePath = (String) options.get("crash_file_path");
    inited = true;
  }

  public boolean isInited()
  {
    return inited;
  }

  public void open(String host, int port) throws IOException
  {
    // Shuts any current Link first, so its waiters fail rather than hang when a new connection
    // replaces it.
    close();
    Socket socket = new Socket();
    try
    {
      socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
      socket.setTcpNoDelay(true);
      Link newLink = new Link(socket);
      newLink.start();
      // Published only after the reader is running, so a request never sees a Link whose replies
      // nobody fills.
      link = newLink;
    }
    catch (IOException e)
    {
      StreamUtil.closeQuietly(socket);
      throw e;
    }
  }

  public boolean isConnected()
  {
    Link current = link;
    return current != null && !current.closed;
  }

  public void close()
  {
    Link current = link;
    link = null;
    if (current != null)
    {
      current.shut();
    }
  }

  public int register(String alias, String appKey, String appSecret, String sdkAppKey, String url,
            String osVersion, String deviceId, String imsi, String model, String deviceToken,
            String resolution, Map result) throws IOException
  {
    JSONObject reply = request("register", "alias", alias, "appKey", appKey, "appSecret", appSecret,
        "sdkAppKey", sdkAppKey, "url", url, "osVersion", osVersion, "deviceId", deviceId, "imsi", imsi,
        "model", model, "deviceToken", deviceToken, "resolution", resolution);
    int code = reply.optInt("code", -1);
    // ALREADY_REGISTERED still fills clientId, so callers can go on as on success; a reply without
    // a code gives -1.
    if (code == 0 || code == ALREADY_REGISTERED)
    {
      result.put("clientId", reply.optString("clientId", null));
    }
    return code;
  }

  public int login(String appKey, String appSecret, String clientId, String sdkAppKey, String route,
           long syncTime) throws IOException
  {
    return request("login", "appKey", appKey, "appSecret", appSecret, "clientId", clientId,
        "sdkAppKey", sdkAppKey, "route", route, "syncTime", syncTime).optInt("code", -1);
  }

  public int logout(String clientId) throws IOException
  {
    return request("logout", "clientId", clientId).optInt("code", -1);
  }

  public int heartbeat() throws IOException
  {
    return request("heartbeat").optInt("code", -1);
  }

  /**
   * Waits up to timeout ms for a pushed message and fills result with messageId, type, appKey,
   * clientId, content and syncTime.
   */
  public int recv(Map result, int timeout) throws IOException
  {
    // Reads link once, so a concurrent close cannot null it between the check and the poll.
    Link current = link;
    if (current == null)
    {
      return ERROR_CLOSED;
    }
    JSONObject frame;
    try
    {
      frame = current.messages.poll(timeout, TimeUnit.MILLISECONDS);
    }
    catch (InterruptedException e)
    {
      throw new IOException("Interrupted");
    }
    if (frame == null)
    {
      // A timeout throws instead of returning a code, which lets callers tell an idle connection
      // from a closed one (ERROR_CLOSED).
      throw new SocketTimeoutException("No message in " + timeout + " ms");
    }
    if (!frame.has("cmd"))
    {
      return ERROR_CLOSED;
    }
    result.put("messageId", frame.optString("messageId", null));
    // A missing type or syncTime reads as 0; missing strings read as null.
    result.put("type", frame.optInt("type"));
    result.put("appKey", frame.optString("appKey", null));
    result.put("clientId", frame.optString("clientId", null));
    result.put("content", frame.optString("content", null));
    result.put("syncTime", frame.optLong("syncTime"));
    return 0;
  }

  /** Seconds since the connection last received anything. */
  public int readIdleTime()
  {
    Link current = link;
    // Whole seconds, truncated: 95,900 ms since the last frame gives 95.
    return current == null ? 0 : (int) ((System.currentTimeMillis() - current.lastRead) / 1000);
  }

  public static String getErrorMessage(int code)
  {
    switch (code)
    {
      case 0:
        return "Success";
      case ERROR_CLOSED:
        return "Connection closed";
      case INVALID_CLIENT:
        return "Invalid client";
      case INVALID_APP:
        return "Invalid app key or secret";
      case ALREADY_REGISTERED:
        return "Already registered";
      case NOT_LOGGED_IN:
        return "Not logged in";
      default:
        return "Error " + code;
    }
  }

  private JSONObject request(String cmd, Object... nameAndValues) throws IOException
  {
    long start = System.nanoTime();
    Link current = link;
    if (current == null || current.closed)
    {
      throw new IOException("Not connected");
    }
    JSONObject reply;
    synchronized (this)
    {
      // Numbering, writing and waiting all happen under one lock, so only one request waits on the
      // reply queue at a time and no caller takes another's reply.
      int id = ++seq;
      try
      {
        JSONObject frame = new JSONObject().put("cmd", cmd).put("seq", id);
        // Arguments come as name, value pairs; a trailing name without a value is skipped, and a
        // null value is stored as JSONObject.NULL so the key is still sent.
        for (int i = 0; i + 1 < nameAndValues.length; i += 2)
        {
          frame.put((String) nameAndValues[i], nameAndValues[i + 1] == null ? JSONObject.NULL : nameAndValues[i + 1]);
        }
        writeFrame(current.out, frame);
        do
        {
          // Replies with a different seq are discarded, such as a late answer to an earlier
          // request that timed out.
          reply = current.replies.poll(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
          if (reply == null)
          {
            throw new SocketTimeoutException("No reply to " + cmd);
          }
          if (!reply.has("cmd"))
          {
            throw new IOException("Connection closed");
          }
        } while (reply.optInt("seq") != id);
      }
      catch (JSONException e)
      {
        throw new IOException(e.getMessage());
      }
      catch (InterruptedException e)
      {
        throw new IOException("Interrupted");
      }
    }
    // Only completed round trips are timed, in microseconds, under "connector." plus the command.
    CallStats.record("connector." + cmd, (System.nanoTime() - start) / 1000);
    return reply;
  }

  static void writeFrame(OutputStream out, JSONObject frame) throws IOException
  {
    byte[] data = frame.toString().getBytes(StandardCharsets.UTF_8);
    synchronized (out)
    {
      DataOutputStream dataOut = out instanceof DataOutputStream ? (DataOutputStream) out : new DataOutputStream(out);
      // For example {"cmd":"heartbeat","seq":1} is 27 bytes, so the header is 00 00 00 1B.
      dataOut.writeInt(data.length);
      dataOut.write(data);
      dataOut.flush();
    }
  }

  static JSONObject readFrame(InputStream in) throws IOException
  {
    DataInputStream data = new DataInputStream(in);
    // readInt and readFully throw EOFException when the stream ends mid-frame, and the reader
    // treats that as a normal close.
    int length = data.readInt();
    if (length < 0 || length > MAX_FRAME)
    {
      throw new IOException("Bad frame length " + length);
    }
    byte[] bytes = new byte[length];
    data.readFully(bytes);
    try
    {
      return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }
    catch (JSONException e)
    {
      throw new IOException("Bad frame, " + e.getMessage());
    }
  }

  private void dumpCrash(Throwable error)
  {
    String path = crashFilePath;
    Logger.exception("PushConnector", error, "Connection reader crashed");
    if (path != null)
    {
      try
      {
        // Each crash overwrites the file, since FileWriter opens it without append; a failed write
        // is ignored.
        PrintWriter writer = new PrintWriter(new FileWriter(path));
        error.printStackTrace(writer);
        writer.close();
      }
      catch (IOException e)
      {
      }
    }
  }
}
