package app.image;

import com.squareup.picasso.Transformation;

/**
 * A Picasso {@link Transformation} of a loaded image (see AppUtils.loadImage).
 */
public interface ImageTransformation extends Transformation {
}
