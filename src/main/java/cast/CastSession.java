/*
 * Connects a MediaChannel to its sender and callback, and exposes the channel's media status under
 * a shared lock. The constructor gives the channel a MediaChannelCallback and an ApiRequestSender.
 * Incoming messages go straight to the channel's handleMessage. CastOperation takes the same lock
 * field while it lends a client to the sender.
 */
package cast;

import android.annotation.SuppressLint;

import castinternal.MediaChannel;
import com.google.android.gms.cast.MediaStatus;
import handlers.MediaChannelCallback;
import results.ApiResult;

@Deprecated
@SuppressLint("MissingRemoteException")
public final class CastSession implements StateListener.MessageCallback {
    public final MediaChannel channel;
    public final ApiRequestSender apiCallbacks;
    public StatusListener statusListener;
    public SendListener sendListener;
    public ConnectionListener connectionListener;
    public MessageListener messageListener;
    public final Object lock;

    static {
        // Makes sure the channel class is initialized.
        String name = MediaChannel.NAME;
    }

    @Deprecated
    public interface MessageListener {
    }
    @Deprecated
    public interface StatusListener {
    }
    @Deprecated
    public interface SendListener {
    }
    @Deprecated
    public interface ConnectionListener {
    }
    @Deprecated
    public interface SessionResult extends ApiResult {
    }

    @Override
    public final void onMessage(String message) {
        channel.handleMessage(message);
    }

    public final MediaStatus getMediaStatus() {
        MediaStatus mediaStatus;
        // Taking the lock keeps this read from overlapping an operation that runs under the same
        // lock.
        synchronized(lock) {
           mediaStatus = channel.mediaStatus;
        }
        return mediaStatus;
    }

    public CastSession() {
        MediaChannel channel = new MediaChannel();
        this.lock = new Object();
        this.channel = channel;
        channel.callback = new MediaChannelCallback(this);
        this.apiCallbacks = new ApiRequestSender(this);
        // The channel is given the sender built just above, so the session and the channel share
        // one ApiRequestSender.
        this.channel.sender = apiCallbacks;
    }
}
