package com.welverex.push.org.websocket.client;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.welverex.push.util.text.StringUtils;
import com.welverex.push.org.websocket.WebSocketDefinitions;
import com.welverex.push.org.websocket.WebSocketEngine;
import com.welverex.push.org.websocket.WebSocketListener;
import com.welverex.push.org.websocket.buffer.WebSocketBuffer;
import com.welverex.push.org.websocket.exceptions.InvalidHandshakeException;
import com.welverex.push.org.websocket.handshake.Handshake;
import com.welverex.push.org.websocket.handshake.HandshakeRequest;
import com.welverex.push.org.websocket.handshake.HandshakeResponse;
import com.welverex.push.sdk.client.CenterService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * One shared client per process. Reading runs on its own thread and writing on a WriteLoop thread.
 */
public abstract class WebSocketClient implements WebSocketListener, Runnable {

    /**
     * The URI this channel is supposed to connect to.
     */
    protected URI uri = null;

    private WebSocketEngine engine = null;

    private Socket socket = null;

    private InputStream inputStream;

    private OutputStream outputStream;

    private Thread thread;

    private Proxy proxy = Proxy.NO_PROXY;

    private CountDownLatch openLatch = new CountDownLatch(1);

    private CountDownLatch closeLatch = new CountDownLatch(1);

    private int connectTimeout = 0;
    
    private boolean reconnecting = false;
    
    private Map<String, String> headers;
    
    private static WebSocketClient instance;
    
    private WebSocketBuffer buffer;
    
    WebSocketClient(URI uri, Map<String, String> headers) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        this.uri = uri;
        this.buffer = new WebSocketBuffer();
        this.headers = headers;
        engine = new WebSocketEngine(this, buffer);
    }

    public static WebSocketClient connect(String serverUrl) {
        if (instance == null) {
            URI uri = null;
            try {
                uri = StringUtils.isValid(serverUrl) ? 
                        new URI("ws://" + serverUrl) : null;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            instance = new PlainWebSocketClient(uri, null);
        }
        return instance;
    }
    
    /**
     * Also pre-creates an unconnected TLS socket. run() reuses it because it is not closed.
     */
    public static WebSocketClient connectSecure(String serverUrl) {
        if (instance == null) {
            URI uri = null;
            try {
                uri = StringUtils.isValid(serverUrl) ? 
                        new URI("wss://" + serverUrl) : null;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            instance = new SecureWebSocketClient(uri, null);
            attachSslSocket(instance);
        }
        
        return instance;
    }

    /**
     * Initiates the websocket connection. This method does not block.
     * @return true if no connection thread had been started before.
     */
    public boolean start() {
        // Returns true only when no thread was ever started. Later calls start a new reader unless
        // the engine is open or closing. reconnecting makes run() reset the ready state.
        int status = 0;
        if (thread != null) {
            if (!engine.isClosing() && !engine.isOpen()) {
                thread = new Thread(this);
                reconnecting = true;
                thread.start();
            }
            status = 1;
        } else {
            thread = new Thread(this);
            thread.start();
        }
        return (status == 0 ? true : false);
    }

    /**
     * Sends <var>text</var> to the connected websocket server.
     * 
     *@param text
     *            The string which should be send.
     */
    public void send(String text) throws NotYetConnectedException {
        try {
            engine.send(text);
        } catch (NotYetConnectedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // prepare gives this thread a Looper. It is quit at the end, so the thread ends after
        // reading stops.
        Looper.prepare();
        // Open our socket.
        try {
            // A socket set beforehand is kept unless closed. A closed one is replaced.
            if (socket == null || socket.isClosed()) {
                socket = "wss".equals(uri.getScheme()) ? createSslSocket() : new Socket(proxy);
            }
            // connectTimeout 0 means wait without limit.
            if (!socket.isBound()) {
                socket.connect(new InetSocketAddress(uri.getHost(), resolvePort()), connectTimeout);
            }
            if (socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                // Handshake first so the hostname is checked against the peer certificate before
                // any data is sent. SSLSocket does not do this check itself.
                sslSocket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(uri.getHost(), sslSocket.getSession())) {
                    throw new SSLPeerUnverifiedException("hostname mismatch: " + uri.getHost());
                }
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            sendHandshake();
        } catch (Exception e) {
            // Any connect or handshake failure is reported, the engine is closed with -1, and no
            // writer is started.
            onError(e);
            engine.closeConnection(-1, e.getMessage());
            return;
        }

        // Start thread to send data.
        thread = new Thread(new WriteLoop());
        thread.start();

        byte[] buffer = new byte[WebSocketEngine.RECEIVE_BUFFER_SIZE];
        // After a restart the engine state goes back to NOT_YET_CONNECTED before decoding.
        if (reconnecting) {
            engine.setReadyState(WebSocketDefinitions.ReadyState.NOT_YET_CONNECTED);
            reconnecting = false;
        }
        try {
            int read;
            // Only the bytes actually read are passed to the engine. The loop stops on engine
            // close or end-of-stream.
            while (!isClosed() && (read = inputStream.read(buffer)) != -1) {
                engine.decode(ByteBuffer.wrap(buffer, 0, read));
            }
            engine.closeOnEndOfStream();
        } catch (IOException e) {
            engine.closeOnEndOfStream();
        } catch (RuntimeException e) {
            onError(e);
            engine.closeConnection(1006, e.getMessage());
        }
        Looper.myLooper().quit();
    }

    /**
     * Parse the port from a uri.
     * @return The port.
     */
    private int resolvePort() {
        int port = uri.getPort();
        // No explicit port means the scheme default: 443 for wss, 80 for ws. Other schemes throw.
        if (port == -1) {
            String scheme = uri.getScheme();
            if (scheme.equals("wss")) {
                return 443;
            } else if (scheme.equals("ws")) {
                return 80;
            } else {
                throw new RuntimeException("unkonow scheme" + scheme);
            }
        }
        return port;
    }

    /**
     * Sends the handshake the websocket server.
     * @throws InvalidHandshakeException
     */
    private void sendHandshake() throws InvalidHandshakeException {
        String path;
        String part1 = uri.getPath();
        String part2 = uri.getQuery();
        if (part1 == null || part1.length() == 0) {
            path = "/";
        } else {
            path = part1;
        }
        if (part2 != null) {
            path += "?" + part2;
        }
        int port = resolvePort();
        // The port is left out only when it is 80. For example, wss without a port gives
        // "host:443".
        String header = uri.getHost() + (port != 80 ? ":" + port : "");

        HandshakeRequest handshakeRequest = new HandshakeRequest();
        handshakeRequest.setPath(path);
        handshakeRequest.put("Host", header);
        // Both factories pass null headers, so only Host is sent from them.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                handshakeRequest.put(entry.getKey(), entry.getValue());
            }
        }
        engine.startHandshake(handshakeRequest);
    }

    /**
     * Triggers the <code>openLatch</code> and notifies {@link CenterService#callbacks}.
     * @param conn is unused
     * @param handshake The handshake of the websocket instance.
     */
    @Override
    public final void onMessageData(WebSocketDefinitions conn, Handshake handshake) {
        // Waiters on openLatch are released before callbacks run. A handshake that is not a
        // HandshakeResponse fails the cast inside the try and is only printed.
        openLatch.countDown();
        // beginBroadcast must be paired with finishBroadcast. Each listener's exception is caught
        // so the rest still get notified.
        final int N = CenterService.callbacks.beginBroadcast();
        for (int i=0; i<N; i++) {
            try {
                CenterService.callbacks.getBroadcastItem(i).onOpen(((HandshakeResponse)handshake).getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CenterService.callbacks.finishBroadcast();
    }

    /**
     * Forwards a received message to {@link CenterService#callbacks}.
     * @param strMessage
     *            The message that was received.
     */
    @Override
    public final void onMessage(WebSocketDefinitions conn, String strMessage) {
        final int N = CenterService.callbacks.beginBroadcast();
        for (int i=0; i<N; i++) {
            try {
                CenterService.callbacks.getBroadcastItem(i).onMessage(strMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CenterService.callbacks.finishBroadcast();
    }

    /**
     * Forwards the message of an error to {@link CenterService#callbacks}.
     * @param ex
     *            The Exception.
     */
    @Override
    public final void onError(Exception ex) {
        final int N = CenterService.callbacks.beginBroadcast();
        for (int i=0; i<N; i++) {
            try {
                CenterService.callbacks.getBroadcastItem(i).onError(ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CenterService.callbacks.finishBroadcast();
    }

    /**
     * Triggers the latches, stops the write thread, closes the socket and notifies the close listener
     * and {@link CenterService#callbacks}.
     * @param code The close code
     * @param reason Additional information string
     * @param remote Returns whether or not the closing of the connection was initiated by the
     *            remote host.
     **/
    @Override
    public final void onClose(WebSocketDefinitions conn, int code, String reason, boolean remote) {
        // Both latches are released, so anyone waiting for open also wakes when closing before
        // open.
        openLatch.countDown();
        closeLatch.countDown();
        if (thread != null) {
            // Once run() has connected, this interrupts the writer's blocking take and ends
            // WriteLoop.
            thread.interrupt();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // A close failure is reported, but the close notifications still follow.
            onError(e);
        }
        if (mCloseCallback != null) {
            mCloseCallback.onClosed();
        }
        final int N = CenterService.callbacks.beginBroadcast();
        for (int i=0; i<N; i++) {
            try {
                CenterService.callbacks.getBroadcastItem(i).onClose(code, reason, remote);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CenterService.callbacks.finishBroadcast();
    }
    
    /**
     * Tries to set the socket. This will not work after the socket has been used. E.g. if a connection has been
     * established.
     * @param socket The socket which should be used for the connection.
     */
    public void setSocket(Socket socket) {
        // Only one socket can be supplied. run() replaces a closed one itself.
        if (this.socket != null) {
            throw new IllegalStateException("socket has already been set");
        }
        this.socket = socket;
    }
    
    public boolean isOpen() {
        return engine.isOpen();
    }

    public boolean isClosed() {
        return engine.isClosed();
    }

    public boolean isClosing() {
        return engine.isClosing();
    }
    
    private static void attachSslSocket(WebSocketClient client) {
        try {
            Socket socket = createSslSocket();
            client.setSocket(socket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("TrulyRandom")
    private static Socket createSslSocket() throws Exception {
        // Returns an unconnected TLS socket. run() connects it and starts the handshake.
        SSLContext sslcontext = SSLContext.getInstance("TLS");
        // null selects the platform's default trust managers
        sslcontext.init(null, null, new SecureRandom());
        SocketFactory factory = sslcontext.getSocketFactory();
        return factory.createSocket();
    }
    
    private class WriteLoop implements Runnable {

        @Override
        public void run() {
            Thread.currentThread().setName("WebsocketWriteThread");
            ByteBuffer buf;
            try {
                while (!Thread.interrupted()) {
                    // take blocks until the engine queues a frame.
                    buf = engine.outQueue.take();
                    // Writes from array index 0 up to limit, so queued buffers must be
                    // array-backed with data starting at index 0.
                    outputStream.write(buf.array(), 0, buf.limit());
                    outputStream.flush();
                }
            } catch (IOException e) {
            	// A write failure closes the engine as at end-of-stream. Interruption from onClose
            	// simply ends the loop.
            	engine.closeOnEndOfStream();
            } catch (InterruptedException e) {
            }
        }
    }
    
    /**
     * Optional. Called from onClose before the service callbacks.
     */
    private OnCloseListener mCloseCallback;
    
    public void setCloseListener(OnCloseListener closeCallback) {
        mCloseCallback = closeCallback;
    }
    
    public interface OnCloseListener {
        void onClosed();
    }
}
