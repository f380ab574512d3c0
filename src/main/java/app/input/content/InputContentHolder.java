/*
 * Gives one view of committed content whether or not the platform InputContentInfo class exists.
 * InputContentInfoImpl exposes the content URI, description, link URI, permission request and raw
 * info. InputContentInfoApi25 forwards each call to a wrapped InputContentInfo, while
 * InputContentInfoBase returns stored values and grants nothing. The Uri constructor picks the
 * backing by SDK level, and the other constructor wraps an existing API 25 backing.
 */
package app.input.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

/**
 * Holds committed input content, backed by {@link InputContentInfo} on API 25 and later
 * and by plain values before that.
 */
public final class InputContentHolder {
    /**
     * Common access to the content URI, description, link URI and read permission,
     * whichever backing is used.
     */
    public interface InputContentInfoImpl {
        ClipDescription getDescription();

        Uri getContentUri();

        Uri getLinkUri();

        void requestPermission();

        /**
         * Returns the platform InputContentInfo for the API 25 backing and null for the
         * plain-value backing, so callers must check the SDK level before casting.
         */
        Object getInfo();
    }

    public static final class InputContentInfoApi25 implements InputContentInfoImpl {
        public final InputContentInfo inputContentInfo;

        /**
         * Typed as Object so callers need not name InputContentInfo; any other type fails the cast
         * with ClassCastException.
         */
        public InputContentInfoApi25(Object inputContentInfo) {
            this.inputContentInfo = (InputContentInfo) inputContentInfo;
        }

        public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.inputContentInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        @Override
        public Object getInfo() {
            return this.inputContentInfo;
        }

        @Override
        public ClipDescription getDescription() {
            return this.inputContentInfo.getDescription();
        }

        @Override
        public Uri getContentUri() {
            return this.inputContentInfo.getContentUri();
        }

        @Override
        public Uri getLinkUri() {
            return this.inputContentInfo.getLinkUri();
        }

        @Override
        public void requestPermission() {
            this.inputContentInfo.requestPermission();
        }
    }

    public static final class InputContentInfoBase implements InputContentInfoImpl {
        public final Uri contentUri;
        public final ClipDescription description;
        public final Uri linkUri;

        public InputContentInfoBase(Uri contentUri, ClipDescription description, Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Object getInfo() {
            return null;
        }

        @Override
        public ClipDescription getDescription() {
            return this.description;
        }

        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }

        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public void requestPermission() {}
    }

    public final InputContentInfoImpl info;

    public InputContentHolder(InputContentInfoApi25 inputContentInfo) {
        this.info = inputContentInfo;
    }

    /**
     * On API 25 and later the values become a real InputContentInfo; earlier they are kept as
     * plain fields, since that class is only available from API 25.
     */
    public InputContentHolder(Uri contentUri, ClipDescription description, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= 25) {
            this.info = new InputContentInfoApi25(contentUri, description, linkUri);
        } else {
            this.info = new InputContentInfoBase(contentUri, description, linkUri);
        }
    }
}
