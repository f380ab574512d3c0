/*
 * A StateListener that is also handed a URL string through deliverUrl.
 */
package app.playback;

import com.renvolia.framework.player.StateListener;

public interface UrlCallbackSource extends StateListener {

    void deliverUrl(String url);
}
