package app.feature;

/**
 * Base of the byte holders: keeps the bytes it is given.
 */
public abstract class BytesHolder {
    public final byte[] bytes;

    public BytesHolder(byte[] bytes) {
        this.bytes = bytes;
    }
}
