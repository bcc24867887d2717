/*
 * Serves a byte array that subclasses produce through loadBytes, holding it only weakly so the
 * garbage collector may drop it and getBytes loads it again later.
 */
package app.feature;

import java.lang.ref.WeakReference;

public abstract class ByteArrayCache extends BytesHolder {

    /**
     * A shared reference to null, so the first getBytes call always loads.
     */
    public static final WeakReference EMPTY_REFERENCE = new WeakReference<>(null);

    public WeakReference cachedBytes = EMPTY_REFERENCE;

    public ByteArrayCache(byte[] bytes) {
        super(bytes);
    }

    public abstract byte[] loadBytes();

    // reloads the bytes whenever the weakly held copy has been collected
    public final byte[] getBytes() {
        byte[] bytes;
        // Callers lock the instance, so concurrent misses load one at a time.
        synchronized (this) {
            bytes = (byte[]) this.cachedBytes.get();
            if (bytes == null) {
                bytes = loadBytes();
                this.cachedBytes = new WeakReference<>(bytes);
            }
        }
        // The strong local reference keeps the array alive while the caller uses it.
        return bytes;
    }
}
