/*
 * Checks that ValueLookup.fromOrdinal maps ordinals 0 to 2 onto 1 to 3 and falls back to 1 on
 * either side of that range.
 */
package app.feature;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueLookupTest {
    @Test
    public void ordinalsGiveTheValueOneAboveAndUnknownOnesGiveOne() {
        assertEquals(1, ValueLookup.fromOrdinal(0));
        assertEquals(2, ValueLookup.fromOrdinal(1));
        assertEquals(3, ValueLookup.fromOrdinal(2));
        assertEquals(1, ValueLookup.fromOrdinal(3));
        assertEquals(1, ValueLookup.fromOrdinal(-1));
    }
}
