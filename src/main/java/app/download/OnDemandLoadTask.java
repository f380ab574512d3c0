package app.download;

import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.player.OnDemandExoPlayer;
import com.renvolia.framework.player.OnDemandItem;

/**
 * Starts an on-demand item on the player's item-start thread: the item's audio URL goes to the
 * player's prepareSource. kind is the shrinker's lambda index and is not read.
 */
public final class OnDemandLoadTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public OnDemandLoadTask(OnDemandExoPlayer player, int kind, Object argument) {
        this.kind = kind;
        this.target = player;
        this.argument = argument;
    }

    @Override
    public final void run() {
        OnDemandExoPlayer player = (OnDemandExoPlayer) target;
        OnDemandItem item = (OnDemandItem) argument;
        try {
            String url;
            // lqUrl is used only when it is set and the context does not prefer high
            // quality. Otherwise hqUrl is used.
            if (item.lqUrl != null && !StationManager.getInstance().isHq()) {
                url = item.lqUrl;
            } else {
                url = item.hqUrl;
            }
            player.prepareSource(url);
        } catch (Exception e) {
            // Every failure is only printed, so run() always returns normally and never
            // throws to its executor.
            e.getMessage();
            e.printStackTrace();
            return;
        }
    }
}
