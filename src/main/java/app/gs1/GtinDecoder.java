/*
 * Produces a human-readable GS1 string that starts with the GTIN identifier, adds digits read from
 * the bits, then lets the general decoder append the remaining codes.
 */
package app.gs1;

import com.google.zxing.common.BitArray;

public final class GtinDecoder extends AbstractDecoder {
    public GtinDecoder(BitArray bits) {
        super(bits);
    }

    public String parseInformation() {
        StringBuilder sb = new StringBuilder();
        // "(01)" is the GTIN application identifier
        sb.append("(01)");
        // Here start is 4, the length of "(01)", and tells appendGtinDigits where the digits
        // begin.
        int start = sb.length();
        sb.append(getDecoder().extractNumericValue(4, 4));
        appendGtinDigits(sb, 8, start);
        return getDecoder().decodeAllCodes(sb, 48);
    }
}
