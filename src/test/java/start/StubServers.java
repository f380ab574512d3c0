package start;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import app.listen.api.ApiUrls;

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

    /**
     * Starts one on a free port with the test's own data files (name to content; the server reads
     * them before those of stubs/data) and points the app's API URLs at it.
     */
    public static Process startWithData(Map<String, String> files) throws Exception {
        return startWithData(files, Map.of());
    }

    /** As above, with more of the server's environment (API_STUB_DELAY_SHOWS: seconds that /shows takes to answer). */
    public static Process startWithData(Map<String, String> files, Map<String, String> environment) throws Exception {
        Path dir = Files.createTempDirectory("stub-data");
        for (Map.Entry<String, String> file : files.entrySet()) Files.writeString(dir.resolve(file.getKey()), file.getValue());
        int port = freePort();
        Map<String, String> all = new HashMap<>(environment);
        all.put("API_STUB_DATA", dir.toString());
        Process server = start(port, all);
        String own = ":" + port + "/";
        ApiUrls.baseUrl = ApiUrls.baseUrl.replace(":8089/", own);
        ApiUrls.apiBaseUrl = ApiUrls.apiBaseUrl.replace(":8089/", own);
        ApiUrls.searchUrl = ApiUrls.searchUrl.replace(":8089/", own);
        ApiUrls.upcomingUrl = ApiUrls.upcomingUrl.replace(":8089/", own);
        return server;
    }

    /** A shipped data file of stubs/data, for a test to add to. */
    public static String shipped(String name) throws Exception {
        return Files.readString(Path.of("stubs/data", name));
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
