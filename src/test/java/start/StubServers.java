package start;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

/** Starts a stubs/api_server.py of a test's own on a free port, with the environment given. */
public final class StubServers {
    private StubServers() {}

    public static Process start(int port, Map<String, String> environment) throws Exception {
        ProcessBuilder builder = new ProcessBuilder("python3", new File("stubs/api_server.py").getAbsolutePath(),
                String.valueOf(port)).inheritIO();
        builder.environment().putAll(environment);
        Process server = builder.start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        return server;
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
