package instrument.bitmap;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Crops the image to fill the view, keeping its centre. */
public final class CenterCropTransform extends CenterCrop {
}
