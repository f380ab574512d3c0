/*
 * Bundles several unrelated single-method roles into one stateless class: a config value read from
 * an external counter, a component factory that delegates to a Provider, a file cache that stores
 * nothing, and two static helpers. The helpers don't depend on the instances; toHashSetIfLarge
 * swaps a list for a hash set only under strict size and type conditions, and toResult wraps a
 * state object in a Kotlin Result.
 */
package app.lifecycle;

import async.Failed;

import cache.FileCache;

import checks.NullChecks;

import coll.ContainsSettings;
import coll.Iterables;

import com.google.android.gms.internal.cast.p0;
import com.google.android.gms.internal.cast.q0_2;
import com.google.android.gms.internal.cast.s5_2;
import com.google.android.gms.internal.cast.t5_2;

import common.VoidValue;

import components.ComponentSet;

import config.ConfigRegistry;
import config.ConfigValue;

import consent.CcpaConsent;
import consent.CcpaState;
import consent.CcpaWrapper;
import consent.ConsentBundle;
import consent.GdprConsent;
import consent.GdprState;
import consent.GdprWrapper;
import consent.VendorGrant;

import container.Container;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import keys.CacheKey;

import kotlin.Result;

import org.json.JSONArray;
import org.json.JSONObject;

import provider.Provider;

import writers.CacheWriter;

public final class ConsentJsonUtil implements Hook, s5_2, ComponentSet.Factory, t5_2, FileCache, ConfigValue {
    @Override
    public Object zza_3() {
        List values = ConfigRegistry.values;
        return (int) com.google.android.gms.internal.measurement.i_2.b.zza_3().a();
    }

    static {
        // Four separate objects with identical behaviour; they differ only by identity, so callers
        // can tell them apart with ==.
        INSTANCE = new ConsentJsonUtil();
        SECOND_INSTANCE = new ConsentJsonUtil();
        THIRD_INSTANCE = new ConsentJsonUtil();
        FOURTH_INSTANCE = new ConsentJsonUtil();
    }

    @Override
    public Object create(Container container) {
        // The container must itself be a Provider; any other type fails with ClassCastException.
        return ((Provider) container).get();
    }

    @Override
    public void put(CacheKey key, CacheWriter writer) {
    }

    @Override
    public File get(CacheKey key) {
        // Every lookup misses because put keeps nothing, so callers always take their uncached
        // path.
        return null;
    }

    @Override
    public void clear() {
    }

    public static final ConsentJsonUtil INSTANCE;

    public static final ConsentJsonUtil SECOND_INSTANCE;

    public static final ConsentJsonUtil THIRD_INSTANCE;

    public static final ConsentJsonUtil FOURTH_INSTANCE;

    public static final Collection toHashSetIfLarge(Collection collection, Iterable source) {
        NullChecks.requireNonNull("<this>", collection);
        NullChecks.requireNonNull("source", source);
        // All parts must hold. For example, an ArrayList of 5 with a 3-element List source is
        // converted. An ArrayList of 2, a LinkedList, a Set or a 1-element source comes back
        // unchanged, as does any input when ContainsSettings.optimized is false.
        if (!(collection instanceof Set)
                && (!(source instanceof Collection) || ((Collection) source).size() >= 2)
                && (ContainsSettings.optimized && collection.size() > 2 && collection instanceof ArrayList)) {
            HashSet set = new HashSet<>(p0.p(Iterables.sizeOrDefault(collection, 12)));
            kotlin.collections.c_2.A0(collection, set);
            collection = set;
        }
        return collection;
    }

    public static final Object toResult(Object state) {
        // A Failed state is unwrapped to its cause before wrapping; any other value, null
        // included, becomes the Result's value as it is.
        return state instanceof Failed ? Result.constructor_impl(androidx.lifecycle.c_2.f(((Failed) state).cause)) : Result.constructor_impl(state);
    }

}
