/*
 * Runs against a local HTTP server from StubServers and follows one event end to end. Two session
 * requests a minute apart must yield the same session id, and the event stored with that id must
 * be readable by its tracking URL. After the scheduler's progress task runs, the server must count
 * one hit on its rad tracker and the stored rows must be gone. Database work runs on a separate
 * thread through offMain, while the upload is awaited by polling the server's hit counts and the
 * upload queue.
 */
package com.obleno.obfuscated.rad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obleno.core.podcast.internal.rad.db.EventModel;
import com.obleno.core.podcast.internal.rad.db.RadEventDatabase;
import com.renvolia.framework.controller.MainApplication;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.wearable.ListenerRegistry2;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import radevent.StateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StubServers;

/** Podcast-measurement events go into the Room store under their session and are uploaded by the hourly batch. */
@RunWith(RobolectricTestRunner.class)
public class RadSchedulerTest {

    /**
     * Runs the job on a fresh single-thread executor and waits at most 10 seconds, so a hang fails
     * the test with a TimeoutException instead of blocking it; an exception thrown by the job
     * reaches the caller wrapped in an ExecutionException.
     */
    private static <T> T offMain(java.util.concurrent.Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void storedEventsAreUploadedInTheirSessionAndDropped() throws Exception {
        int port = StubServers.freePort();
        Process server = StubServers.start(port, Collections.emptyMap());
        try {
            String base = "http://127.0.0.1:" + port + "/";
            String trackingUrl = base + "track/rad";
            // Seconds since the epoch; the second session request below uses now + 60, one minute
            // later.
            long now = System.currentTimeMillis() / 1000;
            new RadCleanupCoroutine(RuntimeEnvironment.getApplication()).invoke();
            RadEventDatabase database = ListenerRegistry2.getDatabase();
            assertNotNull(database);

            // Slot 0 is filled by the callback of the request at now and slot 1 by the one at now
            // + 60; the array lets the lambdas hand results back to the test.
            String[] session = new String[2];
            // All three coroutine calls run in order in one job on the executor thread, so
            // session[0] is already set when it is passed to the store call.
            offMain(() -> {
                new RadGetSessionCoroutine(trackingUrl, now, id -> { session[0] = id; return Unit.INSTANCE; }).invoke();
                new RadGetSessionCoroutine(trackingUrl, now + 60, id -> { session[1] = id; return Unit.INSTANCE; }).invoke();
                // The Kotlin Ref holders pass a mutable long and boolean by reference, as the
                // store coroutine's constructor takes them.
                Ref.LongRef time = new Ref.LongRef();
                time.element = now;
                StateListener event = new StateListener("play", Collections.singletonMap("position", "0"),
                        Collections.singletonMap("podcast", "episode-1"));
                new RadStoreEventCoroutine(database, time, event, session[0], trackingUrl, new Ref.BooleanRef()).invoke();
                return null;
            });
            assertEquals(session[0], session[1]);
            // Reads up to 10 rows for the tracking URL; exactly one is expected, the play event.
            List<EventModel> stored = offMain(() -> database.dao().getEventsForUrl(10, trackingUrl));
            assertEquals(1, stored.size());
            assertEquals("play", stored.get(0).toMap().get("eventType"));

            // Runs the progress task on this thread; the upload may finish later, hence the
            // polling below.
            RadScheduler.INSTANCE.getProgressUpdateTask().run();
            String hits = "";
            // Polls up to 100 times at 100 ms, about 10 seconds, until the server's hit report
            // shows one hit on the rad tracker.
            for (int i = 0; i < 100 && !hits.contains("\"rad\": 1"); i++) {
                Thread.sleep(100);
                hits = MainApplication.readUrl(base + "track");
            }
            assertTrue(hits, hits.contains("\"rad\": 1"));
            // Waits up to about 5 seconds for the upload queue to drain before checking that the
            // uploaded rows were deleted.
            for (int i = 0; i < 50 && !RadUploadQueue.INSTANCE.getPendingUploads().isEmpty(); i++) Thread.sleep(100);
            assertTrue(offMain(() -> database.dao().getEventsForUrl(10, trackingUrl)).isEmpty());
        } finally {
            server.destroy();
        }
    }
}
