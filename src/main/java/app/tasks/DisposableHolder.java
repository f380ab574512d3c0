/*
 * Holds two Object fields whose contents depend on the constructor. One constructor pairs an
 * identity-based set with a RoomDatabase, and the other pairs an adapter with a banner listener.
 */
package app.tasks;

import androidx.room.RoomDatabase;

import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;

public final class DisposableHolder implements ta.b_2
{
    public final Object identitySet;
    public final Object source;

    public DisposableHolder(final RoomDatabase rd)
    {
        // Backed by IdentityHashMap, so membership uses reference identity (==) rather than
        // equals.
        identitySet = Collections.newSetFromMap(new IdentityHashMap());
        this.source = rd;
    }

    public DisposableHolder(final CustomEventAdapter cea, final sa.h_2 bannerListener)
    {
        identitySet = cea;
        source = bannerListener;
    }
}
