/*
 * Adapts one untyped source object to several callback interfaces. Each method casts source to the
 * type it needs, so an instance works only through the interface that matches what it was built
 * with. Some methods record an outcome into state held by the source, and the pg_2 pair treats the
 * source as an array whose members are merged by earliest event time.
 */
package ads.internal;

import android.content.Context;

import com.google.android.gms.cast.SessionState;
import com.google.android.gms.internal.ads.pg_2;
import com.google.android.gms.internal.ads.y50;
import com.google.android.gms.internal.ads.yu1;
import com.google.android.gms.internal.cast.u4_2;

import java.util.concurrent.atomic.AtomicInteger;

import castclient.CastClient;
import castclient.CastClientHolder;
import inject.InstanceSupplier;
import logging.Logger;
import providers.ValueProvider;
import tasks.CompletionListener;
import tasks.SuccessListener;
import tasks.TaskResult;

public final class CallbackAdapter implements
		InstanceSupplier, CompletionListener, pg_2, yu1, SuccessListener
{

	/**
	 * Must be set before any method is called, since each one casts and dereferences it.
	 */
	public Object source;

	public CallbackAdapter(Object source) {
		this.source = source;
	}

	public CallbackAdapter() {}

	@Override
	public void d(Object arg) {
		y50 holder = (y50)source;
		AtomicInteger atomic = (AtomicInteger)holder.b;
		// Success is stored as 1 here and failure as -1 in zza(Throwable), both in the same
		// AtomicInteger.
		atomic.set(1);
	}

	@Override
	public void onComplete(TaskResult session) {
		CastClientHolder holder = (CastClientHolder)source;
		CastClient.resolveTask(holder.client, "joinApplication", session);
	}

	@Override
	public Object get() {
		ValueProvider provider = (ValueProvider)source;
		Context context = (Context)provider.get();
		String packageName = context.getPackageName();
		if (packageName == null) {
			// Null is rejected because this supplier must not return null.
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}
		return packageName;
	}

	@Override
	public void onSuccess(Object arg) {
		com.google.android.gms.internal.cast.j_2 controller = (com.google.android.gms.internal.cast.j_2)source;
	    SessionState sessionState = (SessionState) arg;
	    // A null state leaves the stored state and the listener untouched.
	    if (sessionState == null) {
	      Logger logger = com.google.android.gms.internal.cast.j_2.f;
	      return;
	    }
	    controller.e = sessionState;
	    com.google.android.gms.internal.cast.u4_2 listener = controller.d;
	    if (listener != null) {
	      listener.t();
	    }
	}

	@Override
	public boolean p(long time) {
	    boolean result;
	    boolean value = false;
	    do {
	    	// Advance every source whose next event time is the earliest one, until none advances.
	    	long min_event_time = zza();
	    	// Long.MIN_VALUE means no source has a pending event, so the loop ends; with sources
	    	// at 5, 5 and 9, both 5s advance, then the minimum is recomputed.
	    	if (min_event_time == Long.MIN_VALUE)
	    		return value;
	    	result = false;
	    	pg_2[] sources = (pg_2[])source;
		    for (pg_2 src : sources) {
		    	if (src.zza() != min_event_time)
		    		continue;
		    	if (src.p(time)) {
		    		result = true;
		    	}
	    	}
	    	// value remembers whether any pass advanced a source.
	    	if (result)
	    		value = true;
	    } while (result);
		return value;
	}

	@Override
	public long zza() {
	    long min_event_time = Long.MAX_VALUE;
	    pg_2[] array = (pg_2[])source;
	    for (pg_2 loader : array) {
	        long next_event_time = loader.zza();
	        // Sources at Long.MIN_VALUE have nothing pending and are skipped; if every source
	        // skips, MIN_VALUE is returned instead of MAX_VALUE.
	        if (next_event_time != Long.MIN_VALUE) {
	            min_event_time = Math.min(min_event_time, next_event_time);
	        }
	    }
	    return min_event_time == Long.MAX_VALUE ? Long.MIN_VALUE : min_event_time;
	}

	@Override
	public void zza(Throwable th) {
		y50 holder = (y50)source;
		AtomicInteger atomic = (AtomicInteger)holder.b;
		atomic.set(-1);
	}

}
