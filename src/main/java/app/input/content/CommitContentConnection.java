/*
 * Intercepts rich content committed through an input connection and offers it to a
 * CommitContentDelegate first. On API 25 and later, a non-null InputContentInfo is wrapped in an
 * InputContentHolder for the delegate. When the delegate declines, the call goes on to the wrapped
 * connection unchanged.
 */
package app.input.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

/**
 * {@link InputConnectionWrapper} that hands committed content to a
 * {@link CommitContentDelegate} before falling back to the wrapped connection.
 */
public final class CommitContentConnection extends InputConnectionWrapper {
    public final ContentReceiver receiver;

    public CommitContentConnection(InputConnection target, CommitContentDelegate receiver) {
        // Passing false makes the wrapper immutable, so its target cannot be replaced later
        // through setTarget.
        super(target, false);

        this.receiver = receiver;
    }

    @Override
    public boolean commitContent(
            InputContentInfo inputContentInfo, int flags, Bundle opts) {
        InputContentHolder contentHolder;

        if (inputContentInfo == null || Build.VERSION.SDK_INT < 25) {
            contentHolder = null;
        } else {
            contentHolder = new InputContentHolder(new
                    InputContentHolder.InputContentInfoApi25(inputContentInfo));
        }

        if (((CommitContentDelegate) receiver).commitToView(contentHolder, flags, opts)) {
            return true;
        } else {
            return super.commitContent(inputContentInfo, flags, opts);
        }
    }
}
