package com.evvifen.student.foundation.encoding;

/**
 * Encodes and decodes standard-alphabet Base64 through lookup tables. Encoding pads with '='.
 * Decoding skips space, CR, LF and tab, and returns null on malformed input instead of throwing.
 */
public final class Base64Codec {

    // internal table and constant representations
    private static final int ASCII_LIMIT = 128;
    private static final int ALPHABET_LENGTH = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int TWO_BYTE_BITS = 16;
    private static final int QUARTET_SIZE = 4;
    private static final int BYTE_MIN = -128;

    private static final char PAD_CHAR = '=';

    private static final boolean STRICT_MODE = false;

    /**
     * Indexed by char code below 128. Entries are 6-bit values 0..63, or -1 for chars outside the
     * alphabet. Chars of 128 or more must be rejected before indexing.
     */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];
    private static final char[] ENCODE_TABLE = new char[ALPHABET_LENGTH];

    static {
        /*
         * Initialise the lookup tables for encoding and decoding using the pre-determined Base64
         * alphabet.
         */
        int pos;
        char tableEntry;

        // initialise all Illegal Base64 Characters to -1 (initially)
        for (pos = 0; pos < ASCII_LIMIT; pos++) {
            // (byte) 0xFF is -1, the value isValidBase64Char tests for. '=' keeps this value, so
            // padding never counts as a data char.
            DECODE_TABLE[pos] = (byte) 0xFF;
        }

        /*
         * assign lookup table entries for Upper and Lower-case Alphabetic Characters. Note that
         * these are assigned from loops which iterate downwards over the character ranges.
         */
        for (tableEntry = 'Z'; tableEntry >= 'A'; tableEntry--) {
            // 'A'..'Z' map to 0..25.
            DECODE_TABLE[tableEntry] = (byte) (tableEntry - 'A');
        }
        for (tableEntry = 'z'; tableEntry >= 'a'; tableEntry--) {
            // 'a'..'z' map to 26..51; for example 'a' gives 0 + 25 + 1 = 26.
            DECODE_TABLE[tableEntry] = (byte) (tableEntry - 'a' + 'Z' - 'A' + 1);
        }

        // assign a table entry for the numeric characters.
        for (tableEntry = '9'; tableEntry >= '0'; tableEntry--) {
            // '0'..'9' map to 52..61; for example '0' gives 25 + 25 + 2 = 52.
            DECODE_TABLE[tableEntry] = (byte) (tableEntry - '0' + 'Z' - 'A' + 'z' - 'a' + 2);
        }

        // assign entries for the Base64 alphabet specific characters
        DECODE_TABLE['+'] = 0x3E;
        DECODE_TABLE['/'] = 0x3F;

        /*
         * Generate the lookup table for Base64 encoding (64 ASCII Characters) using the standard
         * alphabet.
         */
        for (pos = 0; pos <= 'Z' - 'A'; pos++) {
            ENCODE_TABLE[pos] = (char) ('A' + pos); /* A-Z */
        }
        // Writes indices 26..51, because the bound 25 + 25 + 1 is 51.
        for (tableEntry = (char) ('Z' - 'A' + 1), pos = 0; tableEntry <= 'Z' - 'A' + 'z' - 'a'
                + 1; tableEntry++, pos++) {
            ENCODE_TABLE[tableEntry] = (char) ('a' + pos); /* a-z */
        }
        // Writes indices 52..61 and stops before 62, which holds '+'.
        for (tableEntry =
                (char) ('Z' - 'A' + 'z' - 'a'
                        + 2), pos = 0; tableEntry < ALPHABET_LENGTH - 2; tableEntry++, pos++) {
            ENCODE_TABLE[tableEntry] = (char) ('0' + pos); /* 0-9 */
        }
        ENCODE_TABLE[ALPHABET_LENGTH - 2] = '+';
        ENCODE_TABLE[ALPHABET_LENGTH - 1] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPad(char c) {
        return c == PAD_CHAR;
    }

    /**
     * The range check must come first so the table lookup cannot go out of bounds.
     */
    private static boolean isValidBase64Char(char c) {
        return c < ASCII_LIMIT && DECODE_TABLE[c] != -1;
    }

    /**
     * Returns null for null input and "" for an empty array. Output length is 4 * ceil(n / 3)
     * chars.
     */
    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final int bits6 = ((1 << 6/* 6bits */) - 1);
        int bits = raw.length * 8;
        if (bits == 0) {
            return "";
        } else {
            int i = 0;
            int pos = 0; // pos in raw data

            /*
             * Every 3 bytes (24 bits) maps to 4 characters; a trailing partial group also takes 4
             * characters (padded with '='). The algorithm acts on 6-bit values - shifted from the
             * 24 bit block (i.e. three 8-bit bytes)
             */

            // how many bits will not fit into the groups of 24-bits
            final int overflowBits = bits % BITS_PER_GROUP;

            // Example: 5 bytes = 40 bits gives one full group plus 16 overflow bits, so 2 quartets
            // = 8 chars.
            char[] ret = new char[(bits / BITS_PER_GROUP + (overflowBits != 0 ? 1 : 0))
                    * QUARTET_SIZE];

            /*
             * The algorithm works by taking 3 bytes and separating them into 4 6-bit characters.
             */
            for (i = 0; i < bits / BITS_PER_GROUP; i++) {
                byte b0 = raw[pos++];
                byte b1 = raw[pos++];
                byte b2 = raw[pos++];

                /*
                 * Byte 0: 6 MSB bits -> Base64 character 0 remaining LSB (2 bits) -> Base64
                 * character 1
                 */
                /*
                 * Byte 1: 4 MSB bits -> Base64 character 1 remaining LSB (4 bits) -> Base64
                 * character 2
                 */
                /*
                 * Byte 2: 2 MSB bits -> Base64 character 2 remaining LSB (6 bits) -> Base64
                 * character 3
                 */
                // characters, 0, 1 , 2 and 3:
                byte b5 = (byte) (b1 & 0x0F);
                byte b4 = (byte) (b0 & 0x03);
                byte b3;
                // Java's >> sign-extends a negative byte, so bits 6-7 would be set. The byte cast
                // keeps the low 8 bits and XOR 192 clears those two bits, keeping the index in
                // 0..63. Example: 0x80 gives 0x20.
                if ((b0 & ~0x7F) == 0) { // Fast, positive values
                    b3 = (byte) (b0 >> 2); // >> = shift bits right
                } else { // negative: clear the sign-extended bits
                    b3 = (byte) (b0 >> 2 ^ 192);/* 192 = 11000000 */
                }

                // The low 2 bits of b0 become bits 4-5 of the second index.
                int index1 = (b4 << (6 - 2));
                byte b2_1;
                if ((b1 & ~0x7F) == 0) { // Fast, positive values
                    b2_1 = (byte) (b1 >> (8 - 4));
                } else {
                    // XOR 240 clears the sign-extended bits 4-7. Example: 0xF0 gives 15.
                    b2_1 = (byte) (b1 >> (8 - 4) ^ 240);/* 240 = 11110000 */
                }
                int index2 = b2_1 | index1;

                // The low nibble of b1 becomes bits 2-5 of the third index.
                int index3 = ((b5 << (8 - 6)));
                byte b0_1;
                if ((b2 & ~0x7F) == 0) { // Fast, positive values
                    b0_1 = (byte) (b2 >> (8 - 2));
                } else {
                    // XOR 252 clears the sign-extended bits 2-7, leaving only the top 2 bits of
                    // b2.
                    b0_1 = (byte) (b2 >> (8 - 2) ^ 252);/* 252 = 11111100 */
                }
                int index4 = b0_1 | index3;
                // The low 6 bits of b2 are non-negative after masking, so no sign handling is
                // needed.
                int index5 = (b2 & bits6);

                // and put the character into the string representation
                ret[i * 4] = ENCODE_TABLE[b3];
                ret[i * 4 + 1] = ENCODE_TABLE[index2];
                ret[i * 4 + 2] = ENCODE_TABLE[index4];
                ret[i * 4 + 3] = ENCODE_TABLE[index5];
            }

            /*
             * One remaining byte: its 6 MSB bits -> first Base64 char, its 2 LSB bits -> second
             * Base64 char, then two padding characters
             */
            if (overflowBits == 8) {
                byte b0 = raw[pos];

                byte b5 = (byte) (b0 & 0x3);
                byte b3;
                if ((b0 & ~0x7F) == 0) {
                    b3 = (byte) (b0 >> 2);
                } else {
                    b3 = (byte) (b0 >> 2 ^ 192);
                }
                ret[i * 4] = ENCODE_TABLE[b3];

                // The low 2 bits move to the top of the 6-bit value and the rest stay zero.
                // Example: 0x4D gives "TQ==".
                int index2 = (b5 << 4);
                ret[i * 4 + 1] = ENCODE_TABLE[index2];
                ret[i * 4 + 2] = PAD_CHAR;
                ret[i * 4 + 3] = PAD_CHAR;
            }

            /*
             * Two remaining bytes mapped to 3 Base64 chars and one padding character
             */
            if (overflowBits == 16) { // mapped to 3 chars + padding:
                // Example: bytes 0x4D 0x61 give "TWE=".
                byte b0 = raw[pos++];
                byte b1 = raw[pos];
                byte b3_1 = (byte) (b1 & 0x0F);
                byte b5_1 = (byte) (b0 & 0x3);

                byte b3;
                if ((b0 & ~0x7F) == 0) {
                    b3 = (byte) (b0 >> 2);
                } else {
                    b3 = (byte) (b0 >> 2 ^ 192);
                }
                ret[i * 4] = ENCODE_TABLE[b3];

                byte b4;
                if ((b1 & ~0x7F) == 0) {
                    b4 = (byte) (b1 >> (8 - 4));
                } else {
                    b4 = (byte) (b1 >> (8 - 4) ^ 240);
                }
                // << binds tighter than |, so the low 2 bits of b0 go to bits 4-5, above the high
                // nibble of b1.
                int index2 = b4 | b5_1 << 4;
                ret[i * 4 + 1] = ENCODE_TABLE[index2];

                // The low nibble of b1 fills bits 2-5, and bits 0-1 stay zero.
                int index3 = (b3_1 << 2);
                ret[i * 4 + 2] = ENCODE_TABLE[index3];
                ret[i * 4 + 3] = PAD_CHAR;
            }
            return new String(ret);
        }
    }

    /**
     * Decode the supplied Base64 string into an array of bytes. After whitespace is removed the
     * input must be a multiple of 4 in length.
     * 
     * @param s the Base64 string to decode.
     * 
     * @return null if the Base64 data is invalid, otherwise an array of decoded bytes.
     */
    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }

        // convert to the internal char array & remove whitespace
        char[] data = s.toCharArray();
        // Whitespace is compacted in place. Only the first len chars of data are meaningful
        // afterwards.
        int len = stripWhitespace(data);
        /*
         * input that is not a multiple of 4 cannot be decoded; empty input gives an empty array
         */
        if ((len % 4) != 0) {
            // '=' is only accepted in the final quartet. Everywhere else it counts as an invalid
            // char.
            return null;
        } else {
            final int groupLen = len / 4; // a group is 4 characters

            // Empty or all-whitespace input gives an empty array, not null.
            if (groupLen == 0) {
                return new byte[0];
            }
            // compute the ending position of all the whole decoding groups
            final int endGroup = groupLen - 1;

            // our return value of byte[]
            byte[] block = new byte[groupLen * 3]; // a group gives 3 bytes

            byte cur0, cur1, cur2, cur3; // characters held/used at each step
            int pos = 0; // char position in the char[] input
            int i;

            // decode each group except the last one, three bytes at a time
            for (i = 0; i < endGroup; i++) {
                // load 4 characters from the input
                char c0 = data[pos++];
                char c1 = data[pos++];
                char c2 = data[pos++];
                char c3 = data[pos++];

                // ensure the characters are valid Base64 chars
                if (!(isValidBase64Char(c0) && isValidBase64Char(c1) && isValidBase64Char(c2) && isValidBase64Char(c3))) {
                    return null;
                }

                // look up the 6-bit values of the 4 characters
                cur0 = DECODE_TABLE[c0];
                cur1 = DECODE_TABLE[c1];
                cur2 = DECODE_TABLE[c2];
                cur3 = DECODE_TABLE[c3];

                // what each Base64 character contributes to the above byte
                byte askBitsCur0 = (byte) (cur0 << 2);
                byte askBitsCur1_1 = (byte) (cur1 >> 4);
                byte askBitsCur1 = (byte) ((cur1 & 0x0F) << 4);

                byte askBitsCur2_1 = (byte) (cur2 >> 2 & 0x0F);
                byte askBitsCur2 = (byte) (cur2 << 6);
                // 3 bytes are decoded from the group
                block[i * 3] = (byte) (askBitsCur0 | askBitsCur1_1);
                block[i * 3 + 1] = (byte) (askBitsCur1 | askBitsCur2_1);
                block[i * 3 + 2] = (byte) (askBitsCur2 | cur3);
            }

            // read the last 4 characters and handle padding
            char ct0 = data[pos++];
            char ct1 = data[pos++];
            // If either of the first two final chars is '=' or invalid, control falls through to
            // return null.
            if (isValidBase64Char(ct0) && isValidBase64Char(ct1)) {
                cur0 = DECODE_TABLE[ct0];
                cur1 = DECODE_TABLE[ct1];
                char ct2 = data[pos++];
                char ct3 = data[pos++];
                // no padding
                if (isValidBase64Char(ct2) && isValidBase64Char(ct3)) {
                    cur2 = DECODE_TABLE[ct2];
                    cur3 = DECODE_TABLE[ct3];
                    // what each Base64 character contributes to the above byte
                    byte askBitsCur0 = (byte) (cur0 << 2);
                    byte askBitsCur1_1 = (byte) (cur1 >> 4);
                    byte askBitsCur1 = (byte) ((cur1 & 0x0F) << 4);

                    byte askBitsCur2_1 = (byte) (cur2 >> 2 & 0x0F);
                    byte askBitsCur2 = (byte) (cur2 << 6);
                    // 3 bytes are decoded from the group
                    block[endGroup * 3] = (byte) (askBitsCur0 | askBitsCur1_1);
                    block[endGroup * 3 + 1] = (byte) (askBitsCur1 | askBitsCur2_1);
                    block[endGroup * 3 + 2] = (byte) (askBitsCur2 | cur3);
                    return block;
                } else if (isPad(ct2) && isPad(ct3)) {
                    // two padding characters: one byte, the unused low bits must be zero
                    if ((DECODE_TABLE[ct1] & 0x0F) == 0) {
                        byte[] block2 = new byte[endGroup * 3 + 1];
                        System.arraycopy(block, 0, block2, 0, endGroup * 3);
                        block2[endGroup * 3] = (byte) (DECODE_TABLE[ct0] << 2 | DECODE_TABLE[ct1] >> 4);
                        return block2;
                    }
                    return null;
                } else if (isValidBase64Char(ct2) && isPad(ct3)) {
                    cur2 = DECODE_TABLE[ct2];
                    // The low 2 bits of the third char must be zero. Example: "TWE=" is accepted,
                    // since 'E' is 4.
                    if ((cur2 & 3) == 0) {
                        // what each Base64 character contributes to the above byte
                        byte askBitsCur0 = (byte) (cur0 << 2);
                        byte askBitsCur1_1 = (byte) (cur1 >> 4);
                        byte askBitsCur1 = (byte) ((cur1 & 0x0F) << 4);

                        byte askBitsCur2_1 = (byte) (cur2 >> 2 & 0x0F);
                        // 2 bytes are decoded from the group
                        byte[] block2 = new byte[endGroup * 3 + 2];
                        System.arraycopy(block, 0, block2, 0, endGroup * 3);
                        block2[endGroup * 3] = (byte) (askBitsCur0 | askBitsCur1_1);
                        block2[endGroup * 3 + 1] = (byte) (askBitsCur1 | askBitsCur2_1);
                        return block2;
                    }
                }
            }
            // Reached for padding in the first two positions, for "xx=y", or for non-zero leftover
            // bits.
            return null;
        }
    }

    /**
     * Moves non-whitespace chars to the front of the same array and returns their count. Entries
     * past the count are stale. null gives 0.
     */
    private static int stripWhitespace(char[] data) {
        if (data != null) {
            // Re-populates the data buffer with the characters that are not Base64 whitespace,
            // and returns the actual data length once that process is complete.
            /*
             * Base64 whitespace consists of space (0x20), carriage returns (0x0D), new lines (0x0A)
             * and tabs (0x09)
             */

            // let i be the original position & len be the new length:
            int i;
            int len = 0;
            for (i = 0; i < data.length; i++) {
                if (!isWhitespace(data[i])) {
                    data[len++] = data[i];
                }
            }
            return len;
        } else {
            return 0;
        }
    }
}
