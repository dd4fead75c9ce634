package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts Debian's radicale (the cloud address book's CardDAV server) on a port of 127.0.0.1 with
 * the config that the project ships (stubs/standin/radicale.conf) and its storage in a folder.
 */
public final class Radicale {
    public static final int PORT = 15232;
    public static final String CONFIG = "stubs/standin/radicale.conf";

    private final Process process;
    public final int port;
    public final File storage;

    private Radicale(int port, File storage) throws IOException {
        this.port = port;
        this.storage = storage;
        process = new ProcessBuilder("radicale", "--config", new File(CONFIG).getAbsolutePath(),
                "--server-hosts", "127.0.0.1:" + port, "--storage-filesystem-folder", storage.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(storage.getParentFile(), storage.getName() + ".log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException e) {
                if (!process.isAlive() || i == 300) {
                    process.destroy();
                    throw new IOException("radicale did not start on port " + port, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
    }

    /** Starts radicale on the port, keeping its address books in the folder. */
    public static Radicale start(int port, File storage) throws IOException {
        storage.mkdirs();
        return new Radicale(port, storage);
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
