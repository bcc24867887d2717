/*
 * Adapts ByteBuffer input to the Decoder contract by wrapping the buffer as an ImageDecoder source
 * and passing it, with the requested size and options, to one DecoderHolder that is kept for the
 * life of this decoder.
 */
package app.image;

import android.graphics.ImageDecoder;

import decoding.DecodeOptions;
import decoding.Decoder;

import java.nio.ByteBuffer;

import resource.DecodedResource;

public final class ByteBufferBitmapDecoder implements Decoder {

    public final DecoderHolder decoderHolder = new DecoderHolder();

    @Override
    public DecodedResource decode(Object source, int width, int height, DecodeOptions options) {
        // Any source that is not a ByteBuffer fails this cast with a ClassCastException.
        return decodeBuffer((ByteBuffer) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, DecodeOptions options) {
        return handlesBuffer((ByteBuffer) source, options);
    }

    public DecodedResource decodeBuffer(ByteBuffer source, int width, int height, DecodeOptions options) {
        ImageDecoder.Source imageSource = ImageDecoder.createSource(source);
        return this.decoderHolder.decode(imageSource, width, height, options);
    }

    public boolean handlesBuffer(ByteBuffer source, DecodeOptions options) {
        // Every buffer is accepted, whatever its contents or the options.
        return true;
    }
}
