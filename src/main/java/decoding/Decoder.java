package decoding;

import resource.DecodedResource;

/**
 * Decodes a source into a resource of the asked size.
 */
public interface Decoder {
    DecodedResource decode(Object source, int width, int height, DecodeOptions options);

    boolean handles(Object source, DecodeOptions options);
}
