/*
 * Checks ByteArrayCache's lazy loading through a subclass that counts calls to loadBytes. A
 * non-null result is kept and handed out again. A null one is not kept, so the next getBytes loads
 * again.
 */
package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ByteArrayCacheTest {
    static final class CountingCache extends ByteArrayCache {
        int loads;
        byte[] next;

        CountingCache(byte[] next) {
            // The empty array given to the base constructor is not what getBytes returns: the
            // first call yields the loaded array.
            super(new byte[0]);
            this.next = next;
        }

        @Override
        public byte[] loadBytes() {
            loads++;
            return next;
        }
    }

    @Test
    public void theFirstCallLoadsAndLaterCallsReuseTheKeptCopy() {
        byte[] data = {1, 2, 3};
        CountingCache cache = new CountingCache(data);
        assertSame(data, cache.getBytes());
        assertSame(data, cache.getBytes());
        assertEquals(1, cache.loads);
    }

    @Test
    public void aNullLoadIsLoadedAgain() {
        CountingCache cache = new CountingCache(null);
        assertNull(cache.getBytes());
        cache.next = new byte[]{4};
        assertEquals(4, cache.getBytes()[0]);
        // Two loads: the null first result was not taken as cached.
        assertEquals(2, cache.loads);
    }
}
