/*
 * Derives timing from configuration, by a mode fixed at construction: mode 0 scales the l field,
 * and any other mode builds a timer from a tuple.
 */
package app.events;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.util.concurrent.TimeUnit;

public final class ConfigTimerMapper implements zi.o_2 {
	public final int type;

	public ConfigTimerMapper(int i) {
		this.type = i;
	}

	@Override
	public final Object apply(Object input) {
		switch (this.type) {
			case 0: {
				SdkConfiguration configuration = (SdkConfiguration) input;
				qk.e_2.e("it", configuration);
				// Multiplied as a long, so an l of 30 yields 30000.
				return configuration.l * 1000L;
			}
			default: {
				s2.e_2 tuple;
				tuple = (s2.e_2) input;
				qk.e_2.e("$dstr$_u24__u24$_u24__u24$config$hasUserIdChanged", tuple);
				// The tuple's c slot holds the configuration and its d slot the user-changed flag;
				// w is passed as seconds.
				SdkConfiguration configuration = (SdkConfiguration) tuple.c;
				// No delay once the user id has changed
				return xi.o_2.timer(((Boolean) tuple.d).booleanValue() ? 0L : configuration.w, TimeUnit.SECONDS);
			}
		}
	}
}
