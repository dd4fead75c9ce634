package com.jalnovia.android.push.net;

import com.jalnovia.android.common.util.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the push router which servers to connect to, in the connector's frame protocol:
 * {"cmd":"route","seq":1,"clientId":..,"appKey":..} is answered by
 * {"cmd":"reply","seq":1,"code":0,"ttl":seconds,"servers":[{"host":..,"port":..,"heartbeat":..}]}.
 */
public class RouteClient
{
  private static final int TIMEOUT = 30000;

  private String host;
  private int port;

  public void init() throws IOException
  {
    host = null;
    port = 0;
  }

  public void setServer(String host, int port)
  {
    this.host = host;
    this.port = port;
  }

  /**
   * One span per server: text is the host, start the port and length the heartbeat interval. The
   * total is the table's time to live in seconds.
   */
  public ItemList queryRoute(String clientId, String appKey) throws IOException, PushException
  {
    if (host == null)
    {
      throw new IOException("Router not set");
    }
    Socket socket = new Socket();
    try
    {
      socket.connect(new InetSocketAddress(host, port), TIMEOUT);
      socket.setSoTimeout(TIMEOUT);
      PushConnectorNative.writeFrame(socket.getOutputStream(), new JSONObject().put("cmd", "route")
          .put("seq", 1).put("clientId", clientId).put("appKey", appKey));
      JSONObject reply = PushConnectorNative.readFrame(socket.getInputStream());
      int code = reply.optInt("code", -1);
      if (code != 0)
      {
        throw new PushException(code, PushConnectorNative.getErrorMessage(code));
      }
      List spans = new ArrayList();
      JSONArray servers = reply.optJSONArray("servers");
      for (int i = 0; servers != null && i < servers.length(); i++)
      {
        JSONObject server = servers.getJSONObject(i);
        spans.add(new ItemList.Span(server.getString("host"), server.getInt("port"), 0,
            server.optInt("heartbeat", 0)));
      }
      return new ItemList(reply.optInt("ttl", 0), spans);
    }
    catch (JSONException e)
    {
      throw new IOException("Bad route reply, " + e.getMessage());
    }
    finally
    {
      StreamUtil.closeQuietly(socket);
    }
  }
}
