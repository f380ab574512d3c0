package app.playback;

import app.wearable.w0_2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.common.collect.ImmutableList;
import com.renvolia.framework.player.OnDemandExoPlayer;
import com.renvolia.framework.player.OnDemandService;

import z7.g1_2;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class PlayerSetupTask implements Runnable {

    public final OnDemandExoPlayer player;
    public final OnDemandService onDemandService;

    public PlayerSetupTask(final OnDemandExoPlayer player, final OnDemandService onDemandService) {
        this.player = player;
        this.onDemandService = onDemandService;
    }

    @Override
    public final void run() {
        final com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.b_2();
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(onDemandService, trackSelectionFactory);
        final z7.n_2 renderersFactory = new z7.n_2(onDemandService);
        renderersFactory.b = 1;
        final Context context = onDemandService == null ? null : onDemandService.getApplicationContext();
        final int sdkLevel = ea.l0_2.a;

        // country code from the network, falling back to the default locale
        TelephonyManager telephonyManager;
        String networkCountryIso;
        final String countryCode;
        if (onDemandService != null
                && (telephonyManager = (TelephonyManager) onDemandService.getSystemService("phone")) != null
                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
            countryCode = w0_2.w(networkCountryIso);
        } else {
            countryCode = w0_2.w(Locale.getDefault().getCountry());
        }

        ImmutableList countryGroups = ca.l_2.n.get_2(countryCode);
        if (countryGroups.isEmpty()) {
            countryGroups = ImmutableList.of(Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2),
                    Integer.valueOf(2), Integer.valueOf(2), Integer.valueOf(2));
        }

        final HashMap<Integer, Long> initialBitrates = new HashMap<>(8);
        initialBitrates.put(0, 1000000L);
        final List bitrates = ca.l_2.o;
        initialBitrates.put(2, (Long) bitrates.get((Integer) countryGroups.get(0)));
        initialBitrates.put(3, (Long) ca.l_2.p.get((Integer) countryGroups.get(1)));
        initialBitrates.put(4, (Long) ca.l_2.q.get((Integer) countryGroups.get(2)));
        initialBitrates.put(5, (Long) ca.l_2.r.get((Integer) countryGroups.get(3)));
        initialBitrates.put(10, (Long) ca.l_2.s.get((Integer) countryGroups.get(4)));
        initialBitrates.put(9, (Long) ca.l_2.t.get((Integer) countryGroups.get(5)));
        initialBitrates.put(7, (Long) bitrates.get((Integer) countryGroups.get(0)));

        final ea.f0_2 clock = ea.c_2.a;
        final ca.l_2 bandwidthMeter = new ca.l_2(context, initialBitrates, 2000, clock, true);

        final g1_2.a_2 builder = new g1_2.a_2(onDemandService, renderersFactory);
        ea.a_2.d(!builder.s);
        builder.d = trackSelector;

        PlayerConfig.getInstance();
        final ca.j_2 allocator = new ca.j_2();
        ea.a_2.d(!false);
        ea.a_2.d(!false);
        z7.l_2.a("bufferForPlaybackMs", 2500, 0, "0");
        z7.l_2.a("bufferForPlaybackAfterRebufferMs", 5000, 0, "0");
        z7.l_2.a("minBufferMs", 50000, 2500, "bufferForPlaybackMs");
        z7.l_2.a("minBufferMs", 50000, 5000, "bufferForPlaybackAfterRebufferMs");
        z7.l_2.a("maxBufferMs", 50000, 50000, "minBufferMs");
        ea.a_2.d(!false);
        ea.a_2.d(!false);
        ea.a_2.d(!false);
        final z7.l_2 loadControl = new z7.l_2(allocator, 50000, 50000, 2500, 5000, -1, false);

        ea.a_2.d(!builder.s);
        builder.f = loadControl;
        ea.a_2.d(!builder.s);
        builder.g = bandwidthMeter;

        player.player = builder.a();
        player.player.p0(new b8.e_2(2, 1));
        player.player.j.add(player);
        player.player.z(player);
        player.player.i0(player);
        player.player.i0(new ea.i_2(trackSelector));
    }
}
