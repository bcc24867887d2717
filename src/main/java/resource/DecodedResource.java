package resource;

import android.graphics.Bitmap;

/**
 * What a decode gives back: the decoded bitmap.
 */
public final class DecodedResource {
    private final Bitmap bitmap;

    public DecodedResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap get() {
        return bitmap;
    }
}
