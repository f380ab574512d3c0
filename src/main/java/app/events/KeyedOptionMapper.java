/*
 * Runs a stored function on each input, turns the result into an Option, and emits either gj.c_2.a
 * or the stored key paired with the content.
 */
package app.events;

import arrow.core.Option;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;

import kotlin.jvm.functions.Function1;

public final class KeyedOptionMapper implements zi.o_2 {
	public final Function1 mapper;
	public final String key;

	@Override
	public final Object apply(Object input) {
		Function1 mapperFunction = this.mapper;
		String keyName = this.key;
		qk.e_2.e("$mapper", mapperFunction);
		qk.e_2.e("$key", keyName);
		Option option = com.google.android.gms.internal.cast.p0.x(mapperFunction.invoke(input));
		xi.k_2 result;
		// Only the two Option cases s2.a_2 and s2.b_2 are handled; anything else throws
		// NoWhenBranchMatchedException. With key "score" and content 7, the result holds
		// Pair("score", 7).
		if (option instanceof s2.a_2) {
			result = gj.c_2.a;
		} else {
			if (!(option instanceof s2.b_2)) {
				throw new NoWhenBranchMatchedException();
			}
			Object content = ((s2.b_2) option).a;
			result = xi.k_2.c(new Pair<>(keyName, content));
		}
		return result;
	}

	/**
	 * Arguments come key first and mapper second, the reverse of the field order.
	 */
	public KeyedOptionMapper(String keyName, Function1 mapperFunction) {
		this.mapper = mapperFunction;
		this.key = keyName;
	}
}
