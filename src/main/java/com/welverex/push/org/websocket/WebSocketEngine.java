package com.welverex.push.org.websocket;

import com.welverex.push.org.websocket.buffer.WebSocketBuffer;
import com.welverex.push.org.websocket.handshake.HandshakeRequest;
import com.welverex.push.org.websocket.handshake.HandshakeResponse;

import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.HandshakeState;
import org.java_websocket.enums.Role;
import org.java_websocket.exceptions.IncompleteHandshakeException;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.framing.FramedataImpl1;
import org.java_websocket.framing.PingFrame;
import org.java_websocket.framing.PongFrame;
import org.java_websocket.handshake.HandshakeImpl1Client;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The websocket protocol (RFC 6455) of one client connection, handed on to Java-WebSocket's
 * Draft_6455: it writes the opening handshake and checks the server's answer, then decodes the
 * server's frames (a text goes to the listener, a ping is answered with a pong, a close is
 * answered and reported) and encodes the texts to send. The frames to write wait in outQueue.
 */
public class WebSocketEngine implements WebSocketDefinitions {

    public static final int RECEIVE_BUFFER_SIZE = 16384;

    public final WebSocketBuffer outQueue;

    private final WebSocketListener listener;

    private final Draft_6455 draft = new Draft_6455();

    private volatile ReadyState readyState = ReadyState.NOT_YET_CONNECTED;

    private HandshakeImpl1Client request;

    /** The server's handshake as far as it has come. */
    private ByteBuffer handshakeBytes;

    public WebSocketEngine(WebSocketListener listener, WebSocketBuffer buffer) {
        this.listener = listener;
        this.outQueue = buffer;
        draft.setParseMode(Role.CLIENT);
    }

    /**
     * Queues the opening handshake, with the draft's own fields (key, version, upgrade) added to
     * the request's; frames left from an earlier connection are dropped.
     */
    public void startHandshake(HandshakeRequest handshakeRequest) {
        HandshakeImpl1Client request = new HandshakeImpl1Client();
        request.setResourceDescriptor(handshakeRequest.getPath());
        for (Map.Entry<String, String> field : handshakeRequest.getFields().entrySet()) {
            request.put(field.getKey(), field.getValue());
        }
        draft.postProcessHandshakeRequestAsClient(request);
        this.request = request;
        outQueue.clear();
        outQueue.addAll(draft.createHandshake(request));
    }

    public void decode(ByteBuffer data) {
        if (readyState == ReadyState.OPEN) {
            decodeFrames(data);
        } else if (readyState == ReadyState.NOT_YET_CONNECTED || readyState == ReadyState.CONNECTING) {
            decodeHandshake(data);
        }
    }

    private void decodeHandshake(ByteBuffer data) {
        ByteBuffer buf = data;
        if (handshakeBytes != null) {
            buf = ByteBuffer.allocate(handshakeBytes.remaining() + data.remaining());
            buf.put(handshakeBytes).put(data).flip();
        }
        buf.mark();
        ServerHandshake response;
        try {
            response = (ServerHandshake) draft.translateHandshake(buf);
            handshakeBytes = null;
            if (draft.acceptHandshakeAsClient(request, response) != HandshakeState.MATCHED) {
                closeConnection(CloseFrame.PROTOCOL_ERROR, "handshake refused");
                return;
            }
        } catch (IncompleteHandshakeException e) {
            buf.reset();
            handshakeBytes = ByteBuffer.allocate(buf.remaining());
            handshakeBytes.put(buf).flip();
            return;
        } catch (org.java_websocket.exceptions.InvalidHandshakeException e) {
            closeConnection(CloseFrame.PROTOCOL_ERROR, e.getMessage());
            return;
        }
        readyState = ReadyState.OPEN;
        listener.onMessageData(this, new HandshakeResponse(response.getHttpStatusMessage()));
        if (buf.hasRemaining()) {
            decodeFrames(buf);
        }
    }

    private void decodeFrames(ByteBuffer data) {
        List<Framedata> frames;
        try {
            frames = draft.translateFrame(data);
        } catch (InvalidDataException e) {
            closeConnection(e.getCloseCode(), e.getMessage());
            return;
        }
        for (Framedata frame : frames) {
            switch (frame.getOpcode()) {
                case TEXT:
                    listener.onMessage(this, StandardCharsets.UTF_8.decode(frame.getPayloadData()).toString());
                    break;
                case PING:
                    write(new PongFrame((PingFrame) frame));
                    break;
                case CLOSING:
                    CloseFrame close = (CloseFrame) frame;
                    CloseFrame answer = new CloseFrame();
                    answer.setCode(close.getCloseCode());
                    write(answer);
                    close(close.getCloseCode(), close.getMessage(), true);
                    return;
                default:
                    break;
            }
        }
    }

    public void send(String text) {
        if (readyState != ReadyState.OPEN) {
            throw new NotYetConnectedException();
        }
        for (Framedata frame : draft.createFrames(text, true)) {
            outQueue.add(draft.createBinaryFrame(frame));
        }
    }

    /** Client frames are masked. */
    private void write(FramedataImpl1 frame) {
        frame.setTransferemasked(true);
        outQueue.add(draft.createBinaryFrame(frame));
    }

    /**
     * NOT_YET_CONNECTED starts a new connection: the draft and the partial handshake are reset.
     */
    public void setReadyState(ReadyState state) {
        if (state == ReadyState.NOT_YET_CONNECTED) {
            draft.reset();
            handshakeBytes = null;
        }
        readyState = state;
    }

    public void closeConnection(int code, String message) {
        close(code, message, false);
    }

    /** The server's end of the stream: a connection that never opened, or one lost. */
    public void closeOnEndOfStream() {
        close(readyState == ReadyState.OPEN ? CloseFrame.ABNORMAL_CLOSE : CloseFrame.NEVER_CONNECTED, "", true);
    }

    /** The listener hears of the close once. */
    private void close(int code, String message, boolean remote) {
        synchronized (this) {
            if (readyState == ReadyState.CLOSED) {
                return;
            }
            readyState = ReadyState.CLOSED;
        }
        listener.onClose(this, code, message, remote);
    }

    public boolean isOpen() {
        return readyState == ReadyState.OPEN;
    }

    public boolean isClosed() {
        return readyState == ReadyState.CLOSED;
    }

    public boolean isClosing() {
        return readyState == ReadyState.CLOSING;
    }
}
