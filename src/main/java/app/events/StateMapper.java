/*
 * Maps by a mode fixed at construction: mode 0 pairs consecutive user-and-session values, mode 1
 * reads a configuration field, and any other mode sorts errors into network errors and others.
 */
package app.events;

import com.welredor.android.config.api.model.SdkConfiguration;

import java.io.IOException;

import kotlin.Pair;

import retrofit2.HttpException;

public final class StateMapper implements zi.o_2 {
	public final int type;

	public StateMapper(int i) {
		this.type = i;
	}

	@Override
	public final Object apply(Object input) {
		switch (this.type) {
			case 0: {
				Pair pair = (Pair) input;
				qk.e_2.e("$dstr$previous$current", pair);
				UserIdAndSessionId previous = (UserIdAndSessionId) pair.component1();
				UserIdAndSessionId current = (UserIdAndSessionId) pair.component2();
				// Keeps the current value; the flag is the negation of qk.e_2.a over the current
				// and previous user ids, the pair shape SegmentsFetcher destructures.
				return new Pair<>(current, !qk.e_2.a(current.userId, previous.userId));
			}
			case 1: {
				SdkConfiguration configuration = (SdkConfiguration) input;
				qk.e_2.e("it", configuration);
				return configuration.g;
			}
			default: {
				Throwable throwable = (Throwable) input;
				qk.e_2.e("it", throwable);
				// IO and HTTP failures are handled differently from all other errors
				boolean networkFailure = true;
				if (!(throwable instanceof IOException) && !(throwable instanceof HttpException)) {
					networkFailure = false;
				}
				Object result;
				if (networkFailure) {
					result = ej.b_2.a;
				} else {
					// Other errors are wrapped in ej.c_2 with the throwable kept, while network
					// ones all map to the single value ej.b_2.a, so their cause is not carried.
					result = new ej.c_2(throwable);
				}
				return result;
			}
		}
	}
}
