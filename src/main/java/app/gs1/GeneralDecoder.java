/*
 * Turns the bits of a GS1 DataBar Expanded general field into element strings in two passes.
 * decodeAllCodes first runs decodeDataField, a mode machine that starts in numeric mode and reads
 * 7-bit digit pairs, 5- and 6-bit alphanumeric codes or 5-, 7- and 8-bit ISO/IEC 646 codes,
 * switching modes on reserved values. That pass yields a plain string with FNC1 as separator.
 * appendElementStrings then cuts that string into AIs and their data, using a fixed data length
 * where the AI's first two digits give one and the next FNC1 otherwise. The only state is the
 * BitArray, which is only read, so one instance can decode from any start position.
 */
package app.gs1;

import com.google.zxing.common.BitArray;

/**
 * Decodes the general-purpose data field of a GS1 DataBar Expanded payload (ISO/IEC 24724) into
 * element strings with each AI in parentheses.
 */
public final class GeneralDecoder {
    /**
     * Control character used inside the decoded string to mark a group separator;
     * appendElementStrings skips it and uses it to end variable-length data.
     */
    private static final char FNC1 = '\u001d';
    /**
     * Indexed by a 6-bit alphanumeric value minus 58, so 58 gives '*' and 62 gives '/'.
     */
    private static final String ALPHANUMERIC_SIGNS = "*,-./";
    /**
     * Indexed by an 8-bit ISO/IEC 646 value minus 232; its 21 characters fill 232 to 252, e.g. 242
     * gives '-'.
     */
    private static final String ISO_646_SIGNS = "!\"%&'()*+,-./:;<=>?_ ";

    private enum Mode { NUMERIC, ALPHANUMERIC, ISO_646 }

    private final BitArray information;

    public GeneralDecoder(BitArray information) {
        this.information = information;
    }

    /**
     * The unsigned value of bits bits from position, most significant first.
     */
    public int extractNumericValue(int position, int bits) {
        // Bits are shifted in from the left: bits 1,0,1,1 give 0b1011 = 11; every caller shown
        // reads at most 10 bits, so the int stays positive.
        int value = 0;
        for (int index = 0; index < bits; index++) {
            value = (value << 1) | (information.get(position + index) ? 1 : 0);
        }
        return value;
    }

    public String decodeAllCodes(StringBuilder sb, int position) {
        // Appends after whatever sb already holds and returns all of it, so a caller can put a
        // prefix such as a GTIN element in sb first.
        appendElementStrings(sb, decodeDataField(position));
        return sb.toString();
    }

    /**
     * The characters of the field from position to the end, with FNC1 as the group separator.
     */
    private String decodeDataField(int position) {
        StringBuilder data = new StringBuilder();
        Mode mode = Mode.NUMERIC;
        int size = information.getSize();
        while (true) {
            int left = size - position;
            if (mode == Mode.NUMERIC) {
                // A full pair needs 7 bits; pairs are stored as value plus 8, so the smallest pair
                // 8 (0001000) never starts with four zero bits and 0000 stays free as the latch to
                // alphanumeric.
                if (left >= 7) {
                    if (extractNumericValue(position, 4) == 0) {
                        mode = Mode.ALPHANUMERIC;
                        position += 4;
                        continue;
                    }
                    // The 7-bit value holds two base-11 digits where 10 is FNC1: 42 - 8 = 34 gives
                    // 34 / 11 = 3 and 34 % 11 = 1, i.e. "31".
                    int value = extractNumericValue(position, 7) - 8;
                    appendNumeric(data, value / 11);
                    appendNumeric(data, value % 11);
                    position += 7;
                } else {
                    // With 4 to 6 bits left a single digit is stored as value minus 1 and 0 means
                    // FNC1, e.g. 0110 gives '5'; fewer than 4 bits are padding and end the field.
                    if (left >= 4) {
                        int value = extractNumericValue(position, 4);
                        data.append(value == 0 ? FNC1 : (char) ('0' + value - 1));
                    }
                    return data.toString();
                }
                continue;
            }
            // Three zero bits return to numeric mode; this is tested before any 5-bit code, so a
            // code starting with 000 never reaches the tables below.
            if (left >= 3 && extractNumericValue(position, 3) == 0) {
                mode = Mode.NUMERIC;
                position += 3;
                continue;
            }
            // Fewer than 5 bits left in alphanumeric or ISO/IEC 646 mode are padding, so decoding
            // stops here.
            if (left < 5) {
                return data.toString();
            }
            int five = extractNumericValue(position, 5);
            if (five == 4) {
                // Value 4 (00100) toggles: from alphanumeric it moves to ISO/IEC 646 and from
                // ISO/IEC 646 back to alphanumeric.
                mode = mode == Mode.ALPHANUMERIC ? Mode.ISO_646 : Mode.ALPHANUMERIC;
                position += 5;
            } else if (five >= 5 && five <= 14) {
                // Values 5 to 14 are the digits 0 to 9 in both non-numeric modes.
                data.append((char) ('0' + five - 5));
                position += 5;
            } else if (five == 15) {
                // FNC1 in these modes also latches back to numeric.
                data.append(FNC1);
                mode = Mode.NUMERIC;
                position += 5;
            } else if (mode == Mode.ALPHANUMERIC) {
                // With under 6 bits left, -1 matches neither range and falls into the throw below.
                int six = left >= 6 ? extractNumericValue(position, 6) : -1;
                if (six >= 32 && six <= 57) {
                    data.append((char) ('A' + six - 32));
                } else if (six >= 58 && six <= 62) {
                    data.append(ALPHANUMERIC_SIGNS.charAt(six - 58));
                } else {
                    throw new IllegalArgumentException("invalid alphanumeric value at bit " + position);
                }
                position += 6;
            } else {
                // Both widths are read up front and the 7-bit ranges are tested first, so 242
                // (11110010) is seen first as 121, outside 64 to 115, and only then as the 8-bit
                // sign '-'.
                int seven = left >= 7 ? extractNumericValue(position, 7) : -1;
                int eight = left >= 8 ? extractNumericValue(position, 8) : -1;
                if (seven >= 64 && seven <= 89) {
                    data.append((char) ('A' + seven - 64));
                    position += 7;
                } else if (seven >= 90 && seven <= 115) {
                    data.append((char) ('a' + seven - 90));
                    position += 7;
                } else if (eight >= 232 && eight <= 252) {
                    data.append(ISO_646_SIGNS.charAt(eight - 232));
                    position += 8;
                } else {
                    throw new IllegalArgumentException("invalid ISO/IEC 646 value at bit " + position);
                }
            }
        }
    }

    private static void appendNumeric(StringBuilder data, int digit) {
        // Digit 10 is the FNC1 slot of a base-11 pair.
        data.append(digit == 10 ? FNC1 : (char) ('0' + digit));
    }

    /**
     * Splits data into AIs and their data: predefined lengths by the AI's first two digits, any
     * other data up to the next FNC1 or the end.
     */
    private static void appendElementStrings(StringBuilder sb, String data) {
        int index = 0;
        // Example: "310300175010" gives prefix 31, the 4-digit AI 3103 and 6 data digits 001750,
        // leaving "10" whose data runs to the next FNC1 or the end.
        while (index < data.length()) {
            // Separators between element strings carry no AI and are dropped.
            if (data.charAt(index) == FNC1) {
                index++;
                continue;
            }
            int prefix = Integer.parseInt(data.substring(index, index + 2));
            int aiLength = aiLength(prefix);
            String ai = data.substring(index, index + aiLength);
            index += aiLength;
            int dataLength = dataLength(prefix);
            // Zero from dataLength means variable length: the data runs to the next FNC1, or to
            // the end when indexOf finds none.
            int end = dataLength > 0 ? index + dataLength : data.indexOf(FNC1, index);
            if (end < 0) {
                end = data.length();
            }
            sb.append('(').append(ai).append(')').append(data, index, end);
            index = end;
        }
    }

    /**
     * The tests run in order, so the prefix <= 29 branch only sees 23 to 29 and the prefix <= 36
     * branch only 31 to 36.
     */
    private static int aiLength(int prefix) {
        if (prefix <= 22 || prefix == 30 || prefix == 37 || prefix >= 90) {
            return 2;
        }
        if (prefix <= 29 || (prefix >= 40 && prefix <= 42) || prefix == 71) {
            return 3;
        }
        if (prefix <= 36 || prefix == 39 || prefix == 43 || prefix == 70 || prefix == 72 || (prefix >= 80 && prefix <= 82)) {
            return 4;
        }
        throw new IllegalArgumentException("unknown AI starting with " + prefix);
    }

    /**
     * Every prefix not matched below returns 0, which appendElementStrings treats as variable
     * length; e.g. 41 takes 13 digits while 10 and 21 run to a separator.
     */
    private static int dataLength(int prefix) {
        if (prefix == 0) {
            return 18;
        }
        if (prefix <= 3) {
            return 14;
        }
        if (prefix == 4) {
            return 16;
        }
        if (prefix >= 11 && prefix <= 19 || prefix >= 31 && prefix <= 36) {
            return 6;
        }
        if (prefix == 20) {
            return 2;
        }
        return prefix == 41 ? 13 : 0;
    }
}
