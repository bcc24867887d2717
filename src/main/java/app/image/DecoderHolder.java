/*
 * Decodes a platform ImageDecoder source straight to a Bitmap of the asked size and wraps it in a
 * DecodedResource.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import decoding.DecodeOptions;

import java.io.IOException;
import java.io.UncheckedIOException;

import resource.DecodedResource;

/**
 * Decodes an ImageDecoder source to a bitmap of the asked size.
 */
public final class DecoderHolder {
    public DecodedResource decode(ImageDecoder.Source source, int width, int height, DecodeOptions options) {
        try {
            // The header listener runs before pixels are decoded, so setTargetSize makes the
            // decoder produce width by height directly.
            Bitmap bitmap = ImageDecoder.decodeBitmap(source, (decoder, info, imageSource) -> decoder.setTargetSize(width, height));
            return new DecodedResource(bitmap);
        } catch (IOException e) {
            // The IOException is rethrown unchecked so decode needs no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
