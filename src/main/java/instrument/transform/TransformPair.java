package instrument.transform;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.MultiTransformation;

/** Two bitmap transformations applied one after the other (first, then second). */
public final class TransformPair<T> extends MultiTransformation<T> {
    @SuppressWarnings("unchecked")
    public TransformPair(Transformation<T> first, Transformation<T> second) {
        super(first, second);
    }
}
