package decoding;

/**
 * The options handed through to a decoder.
 */
public class DecodeOptions {
}
