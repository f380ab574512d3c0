/*
 * Converts committed input content into a ContentPayload and dispatches it to a view. When the
 * read-permission flag is set on API 25 and later, permission is requested first and the platform
 * InputContentInfo is added to a copy of the extras. The holder's content URI, description and
 * link URI then build the ClipData and the payload.
 */
package app.input.content;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import compat.ContentPayload;
import compat.ContentSender;

/**
 * ContentReceiver implementation that turns content committed through an
 * {@link InputConnection} into a payload and dispatches it to a {@link View} via
 * {@link ContentSender}
 */
public final class CommitContentDelegate implements ContentReceiver {
    public final View view;

    public CommitContentDelegate(View view) {
        this.view = view;
    }

    public boolean commitToView(
            InputContentHolder contentHolder, int flags, Bundle opts) {
        if (Build.VERSION.SDK_INT >= 25) {
            if ((flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                // A failed permission request returns false, so the connection falls back to its
                // wrapped target instead of delivering content it cannot read.
                try {
                    contentHolder.info.requestPermission();
                } catch (Exception e) {
                    return false;
                }

                InputContentInfo inputContentInfo = (InputContentInfo) contentHolder.info.getInfo();

                if (opts == null) {
                    opts = new Bundle();
                } else {
                    // Copying keeps the caller's Bundle unchanged when the info entry is added.
                    opts = new Bundle(opts);
                }

                opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
            }
        }

        ClipData clipData = new ClipData(
                contentHolder.info.getDescription(),
                new ClipData.Item(contentHolder.info.getContentUri()));

        ContentPayload.PayloadBuilder payloadBuilder;

        if (Build.VERSION.SDK_INT >= 31) {
            payloadBuilder = new ContentPayload.PayloadBuilderApi31(clipData, 2);
        } else {
            payloadBuilder = new ContentPayload.PayloadBuilderLegacy(clipData, 2);
        }

        payloadBuilder.setLinkUri(contentHolder.info.getLinkUri());
        payloadBuilder.setExtras(opts);

        ContentPayload payload = payloadBuilder.build();

        // A null result from dispatch counts as the view having taken the content; any other
        // result reports false so the caller falls back.
        return ContentSender.dispatch(view, payload) == null;
    }
}
