package app.gs1;

import com.google.zxing.common.BitArray;

/**
 * Base of the GS1 DataBar Expanded payload decoders: keeps the general decoder over their bits.
 */
public abstract class AbstractDecoder {
    private final GeneralDecoder generalDecoder;

    protected AbstractDecoder(BitArray information) {
        this.generalDecoder = new GeneralDecoder(information);
    }

    protected final GeneralDecoder getDecoder() {
        return generalDecoder;
    }

    public abstract String parseInformation();

    /**
     * Appends the four 10-bit groups from bitPosition as twelve digits, then the check digit of
     * the 13 digits that start at start in sb (weights 3, 1, 3, 1... from the left).
     */
    protected final void appendGtinDigits(StringBuilder sb, int bitPosition, int start) {
        for (int group = 0; group < 4; group++) {
            int value = generalDecoder.extractNumericValue(bitPosition + 10 * group, 10);
            if (value < 100) {
                sb.append('0');
            }
            if (value < 10) {
                sb.append('0');
            }
            sb.append(value);
        }
        int sum = 0;
        for (int index = 0; index < 13; index++) {
            int digit = sb.charAt(start + index) - '0';
            sum += index % 2 == 0 ? 3 * digit : digit;
        }
        sb.append((10 - sum % 10) % 10);
    }
}
