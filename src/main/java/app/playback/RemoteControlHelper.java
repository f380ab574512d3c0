/*
 * Looks up AudioManager.registerRemoteControlClient by reflection once, when the class loads, and
 * calls it for a holder's client only if the lookup succeeded. The available flag stays false when
 * the RemoteControlClient class or either the register or unregister method is missing, and then
 * registerRemoteControl returns without doing anything.
 */
package app.playback;

import android.media.AudioManager;

import app.lifecycle.Logger;

import com.renvolia.framework.player.RemoteControlHolder;

import java.lang.reflect.Method;

public final class RemoteControlHelper {

    public static Method registerRemoteControlMethod;

    public static boolean available;

    public static void registerRemoteControl(final AudioManager audioManager, final RemoteControlHolder holder) {
        if (!available) {
            return;
        }

        try {
            // Failures of the reflective call are swallowed; an error with caller info is logged
            // only when both logging and verbose logging are on.
            registerRemoteControlMethod.invoke(audioManager, holder.client);
        } catch (Exception e) {
            e.getMessage();
            if (Logger.loggingEnabled && Logger.verboseEnabled) {
                Logger.logError(Logger.getCallerInfo()[1]);
            }
        }
    }

    static {
        try {
            final ClassLoader classLoader = RemoteControlHelper.class.getClassLoader();
            final Class<?> holderClientClass = RemoteControlHolder.clientClass;
            final Class<?> remoteControlClientClass = classLoader.loadClass("android.media.RemoteControlClient");
            registerRemoteControlMethod = AudioManager.class.getMethod("registerRemoteControlClient", remoteControlClientClass);
            // The unregister method is looked up only to confirm it exists; its Method object is
            // not kept.
            AudioManager.class.getMethod("unregisterRemoteControlClient", remoteControlClientClass);
            available = true;
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalArgumentException ignored) {
        } catch (SecurityException ignored) {
        }
    }
}
