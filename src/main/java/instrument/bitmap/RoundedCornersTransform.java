/*
 * A Glide bitmap transformation that rounds corners with a fixed 16-pixel radius. Its equality,
 * hash and disk-key methods make every instance count as one and the same transformation in
 * Glide's caches.
 */
package instrument.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the image's corners with the app's fixed radius (in pixels). */
public final class RoundedCornersTransform extends BitmapTransformation {
    public static final int RADIUS = 16;
    private static final byte[] ID = "instrument.bitmap.RoundedCornersTransform".getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used here; only the corners of the given bitmap are
        // rounded.
        return TransformationUtils.roundedCorners(pool, toTransform, RADIUS);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RoundedCornersTransform;
    }

    @Override
    public int hashCode() {
        return RoundedCornersTransform.class.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name's bytes form the disk cache key, so its results are keyed apart from
        // those of other transformations.
        messageDigest.update(ID);
    }
}
