/*
 * Per-item mapper for the event stream. Values that are EventProperties go to EventManager.enrich
 * together with the geo/ISP and Watson information sources. Any other value is wrapped unchanged
 * by SingleValue.just.
 */
package app.events;

import app.checks.NullChecks;
import app.rx.SingleValue;
import app.rx.Source;
import app.rx.functions.Mapper;
import com.welredor.android.EventProperties;
import com.welredor.android.event.EventManager;

public final class EventPropertiesMapper implements Mapper {
    public final EventManager owner;
    /**
     * Both sources are captured once at construction and passed unchanged to every enrich call.
     */
    public final Source geoIspInformation;
    public final Source watsonInformation;

    public EventPropertiesMapper(EventManager eventManagerImpl, Source locationInformation, Source inputReader) {
        this.owner = eventManagerImpl;
        this.geoIspInformation = locationInformation;
        this.watsonInformation = inputReader;
    }

    @Override // app.rx.functions.Mapper
    public final Object apply(Object input) {
        final EventManager eventManagerImpl = this.owner;
        final Source locationInformation = this.geoIspInformation;
        final Source inputReader = this.watsonInformation;
        NullChecks.checkNotNullParameter("this$0", eventManagerImpl);
        NullChecks.checkNotNullParameter("$geoIspInformation", locationInformation);
        NullChecks.checkNotNullParameter("$watsonInformation", inputReader);
        NullChecks.checkNotNullParameter("it", input);
        // Only the instanceof test picks the path, so subclasses of EventProperties are enriched
        // too.
        return input instanceof EventProperties
                ? eventManagerImpl.enrich((EventProperties)input, locationInformation, inputReader) : SingleValue.just(input);
    }
}
