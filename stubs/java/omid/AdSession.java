package omid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Open Measurement SDK (stubs/; no served package provides it): one measurement session of an ad. Its state publisher keeps the events
 * published to the session in order (there is no OM web view to pass them to).
 */
public class AdSession {

    public static class StatePublisher {
        public final List<String> publishedEvents = new ArrayList<>();

        public void publishMediaEvent(String event) {
            publishedEvents.add(event);
        }
    }

    public boolean started;
    public boolean finished;
    public StatePublisher statePublisher = new StatePublisher();

    public void start() {
        if (!finished) started = true;
    }
}
