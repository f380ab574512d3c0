/*
 * Callback interface that receives each audio event delivered to it.
 */
package app.playback;

import com.renvolia.framework.player.AudioEvent;

public interface AudioEventListener {

 void audioEventReceived(AudioEvent event);
}
