package app.feature;

public abstract class ValueLookup {
    // each value is stored one above its ordinal; unknown ordinals map to 1
    public static int fromOrdinal(int ordinal) {
        int[] values = {1, 2, 3};
        // Example: ordinal 2 returns 3; ordinals 5 or -1 fall through to 1.
        for (int index = 0; index < values.length; index++) {
            int value = values[index];
            if (value - 1 == ordinal) {
                return value;
            }
        }
        return 1;
    }
}
