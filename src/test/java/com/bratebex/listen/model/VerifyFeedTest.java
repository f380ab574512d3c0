/*
 * Tests VerifyFeed against a local JDK HTTP server on a free port. Its /verify/ context answers
 * with an account-true XML body; /broken/ answers 500 with no body. startFeed registers an
 * observer that pushes every notification onto a queue, configures the feed, points it at a path
 * and starts it. Each test polls that queue for up to 10 s. The server is created before each test
 * and stopped after it.
 */
package com.bratebex.listen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyFeedTest {

    private HttpServer server;
    /**
     * Capacity 4 is ample for one notification per test; add throws if the queue is ever full.
     */
    private final BlockingQueue<Object> received = new ArrayBlockingQueue<>(4);

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port; a backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Contexts match by path prefix, so /verify/device/session/token is answered here.
        server.createContext("/verify/", exchange -> {
            byte[] body = "<verify><account>true</account></verify>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/broken/", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    private VerifyFeed startFeed(String path) {
        VerifyFeed feed = new VerifyFeed();
        feed.addObserver((observable, data) -> received.add(data));
        feed.setUpdateInterval(-1);
        // With zero allowed load errors, the broken test expects its single 500 to reach observers
        // as an IOException and stop the feed.
        feed.setMaxLoadErrors(0);
        feed.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        feed.startFeed();
        return feed;
    }

    @Test
    public void signedInAccountReachesObservers() throws Exception {
        startFeed("/verify/device/session/token");
        // The XML body's account element must reach observers as Boolean.TRUE.
        assertEquals(Boolean.TRUE, received.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void failedLoadBeyondMaxErrorsHandsObserversTheException() throws Exception {
        VerifyFeed feed = startFeed("/broken/");
        Object data = received.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(data), data instanceof IOException);
        // A feed that gave up on errors must no longer be running.
        assertEquals(false, feed.isRunning());
    }
}
