/*
 * Converts bytes to and from the standard Base64 alphabet, with '=' padding and no line breaks. A
 * static initializer fills a 128-entry decode table and a 64-entry encode table once. encode walks
 * the input three bytes at a time, turning each group into four table characters. decode first
 * compacts away whitespace, then turns every four characters back into up to three bytes, and
 * returns null on malformed text. encodeUtf8 and decodeUtf8 wrap these two with UTF-8 string
 * conversion.
 */
package com.galvovo.codec;

import java.io.UnsupportedEncodingException;

public final class Base64 {

    private static final int BYTE_TABLE_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_HALF = 16;
    private static final int CHARS_PER_GROUP = 4;
    private static final int BYTE_SIGN_BIT = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean WRAP_LINES = false;
    /**
     * Indexed by ASCII char code; -1 marks a char outside the alphabet, which isValidBase64Char
     * relies on. '=' stays -1, so padding is never read as data.
     */
    private static final byte[] decodeTable;
    private static final char[] encodeTable;

    static {
        decodeTable = new byte[BYTE_TABLE_SIZE];
        encodeTable = new char[ALPHABET_SIZE];
        // Every slot starts at -1 before the alphabet ranges are filled in, so any char not
        // assigned below is rejected on decode.
        for (int i = 0; i < BYTE_TABLE_SIZE; i++) {
            decodeTable[i] = -1;
        }
        // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61; the direction of these
        // loops has no effect on the result.
        for (int i = 'Z'; i >= 'A'; i--){
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--){
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--){
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
        // Builds the inverse of decodeTable, so encodeTable[decodeTable[c]] == c for every
        // alphabet char.
        for (int i = 0; i <= 'Z' - 'A'; i++) {
            encodeTable[i] = (char) (i + 'A');
        }
        for (int i = 26, j = 0; i <= 'z' - 'a' + 26; i++, j++) {
            encodeTable[i] = (char) (j + 'a');
        }
        for (int i = 52, j = 0; i <= '9' - '0' + 52; i++, j++){
            encodeTable[i] = (char) (j + '0');
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadChar(char c) {
        return c == PAD_CHAR;
    }

    private static boolean isValidBase64Char(char c) {
    	// The c < 128 test must come first so that chars past the table's end are never used as an
    	// index.
    	return c < BYTE_TABLE_SIZE && decodeTable[c] != -1;
    }

    /**
     * Returns null for null input and "" for an empty array; otherwise the output has 4 × ceil(n /
     * 3) chars.
     */
    public static String encode(byte array[]) {
        if (array == null)
            return null;
        int numberOfBits = array.length * BITS_PER_BYTE;
        if (numberOfBits == 0)
            return "";
        int fullGroups = numberOfBits / BITS_PER_GROUP;
        int bitsInPartialGroup = numberOfBits % BITS_PER_GROUP;
        // A 5-byte input gives 40 bits: one full 24-bit group and 16 leftover bits, so chunks
        // holds 8 chars, the last of them a single pad.
        char chunks[] = new char[CHARS_PER_GROUP * (fullGroups + (bitsInPartialGroup == 0 ? 0 : 1))];
        int index = 0;
        int position = 0;
        for (int i = 0; i < fullGroups; i++) {
            byte byte0 = array[position++];
            byte byte1 = array[position++];
            byte byte2 = array[position++];
        	byte byte1Low4 = (byte) (byte1 & 0xf);
        	byte byte0Low2 = (byte) (byte0 & 0x3);
        	
        	// Java's >> sign-extends a negative byte, and the XOR clears the copied sign bits. For
        	// example, byte0 = 0x80 (-128) shifts to 0xFFFFFFE0, the XOR with 0xc0 leaves ...20,
        	// and the cast gives 32, the same as 0x80 >>> 2. The next two lines do the same for
        	// 4-bit and 6-bit shifts.
        	byte byte0High6 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
        	byte byte1High4 = (byte1 & ~0x7f) == 0 ? (byte)(byte1 >> 4) : (byte)((byte1 >> 4) ^ 0xf0);
        	byte byte2High2 = (byte2 & ~0x7f) == 0 ? (byte)(byte2 >> 6) : (byte)((byte2 >> 6) ^ 0xfc);
        	// Example "Man" = 0x4D 0x61 0x6E: 0x4D >> 2 = 19 gives 'T'; (1 << 4) | 6 = 22 gives
        	// 'W'; (1 << 2) | 1 = 5 gives 'F'; 0x6E & 0x3f = 46 gives 'u'. The result is "TWFu".
        	chunks[index++] = encodeTable[byte0High6];
            chunks[index++] = encodeTable[byte0Low2 << 4 | byte1High4];
            chunks[index++] = encodeTable[byte1Low4 << 2 | byte2High2];
            chunks[index++] = encodeTable[byte2 & 0x3f];
        }
        // One leftover byte yields two data chars and two pads; the second data char carries only
        // that byte's low 2 bits, moved to its top. Two leftover bytes yield three data chars and
        // one pad.
        if (bitsInPartialGroup == BITS_PER_BYTE) {
            byte byte0 = array[position];
            byte byte0Low2 = (byte) (byte0 & 0x3);
            byte byte0High6 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
            chunks[index++] = encodeTable[byte0High6];
            chunks[index++] = encodeTable[byte0Low2 << 4];
            chunks[index++] = PAD_CHAR;
            chunks[index++] = PAD_CHAR;
        } else if(bitsInPartialGroup == BITS_PER_HALF) {
            byte byte0 = array[position];
            byte byte1 = array[position + 1];
            byte byte1Low4 = (byte) (byte1 & 0xf);
            byte byte0Low2 = (byte) (byte0 & 0x3);
            byte byte0High6 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
            byte byte1High4 = (byte1 & ~0x7f) == 0 ? (byte)(byte1 >> 4) : (byte)((byte1 >> 4) ^ 0xf0);
            chunks[index++] = encodeTable[byte0High6];
            chunks[index++] = encodeTable[byte0Low2 << 4 | byte1High4];
            chunks[index++] = encodeTable[byte1Low4 << 2];
            chunks[index++] = PAD_CHAR;
        }
        return new String(chunks);
    }
    

    public static byte[] decode(String input){
        byte[] result;
    	int group = 0;
    	int written = 0;
        if(input == null)
            result = null;
        else{
            // toCharArray gives a fresh array, so stripWhitespace can compact it in place without
            // altering input.
            char[] chars = input.toCharArray();
            int i = stripWhitespace(chars);
            // The length is counted after whitespace is removed: "TW Fu" has 4 significant chars
            // and passes, while "TWF" returns null.
            if(i % CHARS_PER_GROUP != 0)
            	result = null;
            else{
                int j = i / CHARS_PER_GROUP;
                if(j == 0)
                    result = new byte[0];
                else{
                    // Sized for three bytes per group; when the final group yields only one or two
                    // bytes, a shorter copy is returned instead.
                    byte[] buffer = new byte[j * 3];
                	int k = 0;
                    // Every group except the last must hold four alphabet chars; '=' fails
                    // isValidBase64Char, so padding before the final group returns null.
                    for(group = 0; group < j - 1; group++){
                        char c0 = chars[k++];
                        if(!isValidBase64Char(c0)){
                        	return null;
                        }
                        
                        char c1 = chars[k++];
                        if(!isValidBase64Char(c1)){
                        	return null;
                        }
                        
                        char c2 = chars[k++];
                        if(!isValidBase64Char(c2)){
                        	return null;
                        }
                        
                        char c3 = chars[k++];
                        if(!isValidBase64Char(c3)){
                        	return null;
                        }
                        
                        byte sextet0 = decodeTable[c0];
                        byte sextet1 = decodeTable[c1];
                        byte sextet2 = decodeTable[c2];
                        byte sextet3 = decodeTable[c3];
                        // Sextets are 0-63, so >> brings in no sign bits; the (byte) cast drops
                        // anything above 8 bits, since sextet0 << 2 can exceed 255.
                        buffer[written++] = (byte)(sextet0 << 2 | sextet1 >> 4);
                        buffer[written++] = (byte)((sextet1 & 0xf) << 4 | 15 & sextet2 >> 2);
                        buffer[written++] = (byte)(sextet2 << 6 | sextet3);
                    }
                    // The final group's first two chars must always be data, because even a single
                    // output byte needs 12 bits.
                    char c4 = chars[k++];
                    if(!isValidBase64Char(c4)){
                    	return null;
                    }
                    char c5 = chars[k++];
                    if(!isValidBase64Char(c5)){
                    	return null;
                    }
                    byte sextet4 = decodeTable[c4];
                    byte sextet5 = decodeTable[c5];
                    char c6 = chars[k++];
                    char c7 = chars[k++];
                    // If both c6 and c7 are data, three bytes are written. If c6 is data and c7 is
                    // '=', two bytes are written. If both are '=', one byte is written. Any other
                    // mix returns null.
                    if(!isValidBase64Char(c6) || !isValidBase64Char(c7)){
                    	if(!isPadChar(c6) || !isPadChar(c7)){
                        	if(isValidBase64Char(c6) && isPadChar(c7)){
                                byte sextet6 = decodeTable[c6];
                                // The unused low 2 bits of sextet6 must be zero. For example,
                                // "TWE=" has E = 4 and 4 & 3 = 0, so it decodes to 0x4D 0x61
                                // ("Ma").
                                if((sextet6 & 0x3) == 0){
                                    result = new byte[written + 2];
                                    System.arraycopy(buffer, 0, result, 0, written);
                                    result[written++] = (byte)(sextet4 << 2 | sextet5 >> 4);
                                    result[written++] = (byte)((sextet5 & 0xf) << 4 | 15 & sextet6 >> 2);
                                    return result;
                                }
                            }
                            return null;
                        }else if((15 & sextet5) != 0){
                        	return null;
                        }else{
                            result = new byte[written + 1];
                            System.arraycopy(buffer, 0, result, 0, written);
                            result[written++] = (byte)(sextet4 << 2 | sextet5 >> 4);
                        }
                    }else{
                        byte sextet6 = decodeTable[c6];
                        byte sextet7 = decodeTable[c7];
                        // A full final group fills the buffer exactly, so the buffer itself is
                        // returned without copying.
                        result = buffer;
                        buffer[written++] = (byte)(sextet4 << 2 | sextet5 >> 4);
                        buffer[written++] = (byte)((sextet5 & 0xf) << 4 | 15 & sextet6 >> 2);
                        buffer[written++] = (byte)(sextet6 << 6 | sextet7);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Moves each non-whitespace char to the front of ac in its original order and returns how many
     * were kept. Chars past that count are stale, so callers read only up to it; null gives 0.
     */
    private static int stripWhitespace(char ac[]) {
        int i = 0;
        
        if (ac != null) {
	        int j = ac.length;
	        for (int k = 0; k < j; k++) {
	            char c = ac[k];
	            if (!isWhitespace(c)) {
	                ac[i++] = ac[k];
	            }
	        }
        }
        return i;
    }

    public static String encodeUtf8(String text) {
        byte[] data=null;
        try {
            // text must be non-null. Only UnsupportedEncodingException is caught; in that case the
            // stack trace is printed and null is returned.
            data = text.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (data!=null) {
            return encode(data);
        }
        return null;
    }

    public static String decodeUtf8(String input) {
        try {
            if (input!=null) {
                // A null input returns null directly. Any exception thrown while decoding or
                // building the string is printed and turned into a null return.
                byte[] data = Base64.decode(input);
                return new String(data, "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
