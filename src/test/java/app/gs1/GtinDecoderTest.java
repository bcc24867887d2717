/*
 * Builds DataBar Expanded payloads bit by bit and checks GtinDecoder's text. Each payload is a
 * GTIN with its computed check digit, then element strings in numeric, alphanumeric and ISO/IEC
 * 646 modes. The expected check digit 8 follows appendGtinDigits: 9001234567890 weighted 3,1,3,...
 * sums to 112, and (10 - 2) % 10 = 8.
 */
package app.gs1;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;

import org.junit.Test;

public class GtinDecoderTest {
    /** Header, first digit 9 and the groups 001 234 567 890 of GTIN 9001234567890. */
    private static BitArray gtinBits() {
        BitArray bits = new BitArray();
        bits.appendBits(0b1000, 4);
        bits.appendBits(9, 4);
        for (int group : new int[]{1, 234, 567, 890}) {
            bits.appendBits(group, 10);
        }
        return bits;
    }

    private static void numericPairs(BitArray bits, String digits) {
        for (int index = 0; index < digits.length(); index += 2) {
            int first = digits.charAt(index) - '0';
            int second = digits.charAt(index + 1) - '0';
            // Packs two digits the way GeneralDecoder unpacks them: "31" becomes 3*11 + 1 + 8 = 42
            // in 7 bits.
            bits.appendBits(first * 11 + second + 8, 7);
        }
    }

    @Test
    public void gtinWithCheckDigitThenNumericAndAlphanumericElementStrings() {
        BitArray bits = gtinBits();
        // Prefix 31 gives the 4-digit AI 3103 with 6 fixed digits, after which AI 10 takes the
        // variable data "ABC123" up to the end.
        numericPairs(bits, "310300175010");
        bits.appendBits(0, 4); // latch to alphanumeric
        for (char letter : "ABC".toCharArray()) {
            bits.appendBits(letter - 'A' + 32, 6);
        }
        for (char digit : "123".toCharArray()) {
            bits.appendBits(digit - '0' + 5, 5);
        }

        assertEquals("(01)90012345678908(3103)001750(10)ABC123", new GtinDecoder(bits).parseInformation());
    }

    @Test
    public void fnc1EndsAVariableAiWrittenInIso646BeforeTheLastDigit() {
        BitArray bits = gtinBits();
        numericPairs(bits, "10");
        bits.appendBits(0, 4);      // latch to alphanumeric
        bits.appendBits(0b00100, 5); // latch to ISO/IEC 646
        bits.appendBits(90, 7);      // a
        bits.appendBits(242, 8);     // -
        bits.appendBits(6, 5);       // 1
        bits.appendBits(15, 5);      // FNC1, back to numeric
        numericPairs(bits, "21");
        // Only 4 bits remain, so the decoder reads a single digit as value minus 1: 6 gives 5.
        bits.appendBits(6, 4);       // last digit 5

        assertEquals("(01)90012345678908(10)a-1(21)5", new GtinDecoder(bits).parseInformation());
    }
}
