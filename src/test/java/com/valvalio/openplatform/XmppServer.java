package com.valvalio.openplatform;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * The push platform's XMPP server for the tests and the start command: Debian's prosody with the
 * project's prosody.cfg.lua, on 127.0.0.1:5222, its output in target/prosody.log.
 */
public final class XmppServer {
    private final Process process;

    private XmppServer(Process process) {
        this.process = process;
    }

    /** Starts prosody and waits until it takes connections (at most 20 s). */
    public static XmppServer start() throws IOException {
        String config = XmppServer.class.getResource("/prosody.cfg.lua").getPath();
        Process process = new ProcessBuilder("prosody", "--config", config, "-F").redirectErrorStream(true)
                .redirectOutput(new File("target/prosody.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200 && process.isAlive(); i++) {
            try (Socket socket = new Socket("127.0.0.1", 5222)) {
                return new XmppServer(process);
            } catch (IOException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException stop) {
                    break;
                }
            }
        }
        process.destroy();
        throw new IllegalStateException("prosody did not start, see target/prosody.log");
    }

    public void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
