package com.galvovo.codec;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 with '+' and '/', '=' padding and no line breaks. Malformed input decodes to
 * null rather than throwing.
 */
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
    private static final byte[] decodeTable;
    private static final char[] encodeTable;

    static {
        // Entries stay -1 except for the 64 alphabet chars; -1 marks a char as invalid, '='
        // included.
        decodeTable = new byte[BYTE_TABLE_SIZE];
        encodeTable = new char[ALPHABET_SIZE];
        for (int i = 0; i < BYTE_TABLE_SIZE; i++) {
            decodeTable[i] = -1;
        }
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
    	// Checks the range first, so chars at or above 128 never index the table.
    	return c < BYTE_TABLE_SIZE && decodeTable[c] != -1;
    }

    /**
     * Three bytes become four chars: "Man" (77, 97, 110) gives "TWFu". One leftover byte ends in
     * "==", two end in "=".
     */
    public static String encode(byte array[]) {
        if (array == null)
            return null;
        int numberOfBits = array.length * BITS_PER_BYTE;
        if (numberOfBits == 0)
            return "";
        int fullGroups = numberOfBits / BITS_PER_GROUP;
        int bitsInPartialGroup = numberOfBits % BITS_PER_GROUP;
        // Four chars per started group of three bytes: 5 bytes make 2 groups, so 8 chars.
        char chunks[] = new char[CHARS_PER_GROUP * (fullGroups + (bitsInPartialGroup == 0 ? 0 : 1))];
        int index = 0;
        int position = 0;
        for (int i = 0; i < fullGroups; i++) {
            byte byte0 = array[position++];
            byte byte1 = array[position++];
            byte byte2 = array[position++];
        	byte l0 = (byte) (byte1 & 0xf);
        	byte i0 = (byte) (byte0 & 0x3);
        	
        	// Java bytes are signed, so >> copies the sign bit in, and the XOR clears those
        	// copies, leaving 0..63, 0..15 and 0..3. For byte0 = -1, -1 >> 2 is -1, and -1 ^ 0xc0
        	// cast to byte is 63.
        	byte i1 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
        	byte i2 = (byte1 & ~0x7f) == 0 ? (byte)(byte1 >> 4) : (byte)((byte1 >> 4) ^ 0xf0);
        	byte i3 = (byte2 & ~0x7f) == 0 ? (byte)(byte2 >> 6) : (byte)((byte2 >> 6) ^ 0xfc);
        	chunks[index++] = encodeTable[i1];
            chunks[index++] = encodeTable[i0 << 4 | i2];
            chunks[index++] = encodeTable[l0 << 2 | i3];
            chunks[index++] = encodeTable[byte2 & 0x3f];
        }
        if (bitsInPartialGroup == BITS_PER_BYTE) {
            byte byte0 = array[position];
            byte i0 = (byte) (byte0 & 0x3);
            byte i1 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
            chunks[index++] = encodeTable[i1];
            // The unused low bits of this char are zero, as decode requires.
            chunks[index++] = encodeTable[i0 << 4];
            chunks[index++] = PAD_CHAR;
            chunks[index++] = PAD_CHAR;
        } else if(bitsInPartialGroup == BITS_PER_HALF) {
            byte byte0 = array[position];
            byte byte1 = array[position + 1];
            byte l0 = (byte) (byte1 & 0xf);
            byte i0 = (byte) (byte0 & 0x3);
            byte i1 = (byte0 & ~0x7f) == 0 ? (byte)(byte0 >> 2) : (byte)((byte0 >> 2) ^ 0xc0);
            byte i2 = (byte1 & ~0x7f) == 0 ? (byte)(byte1 >> 4) : (byte)((byte1 >> 4) ^ 0xf0);
            chunks[index++] = encodeTable[i1];
            chunks[index++] = encodeTable[i0 << 4 | i2];
            chunks[index++] = encodeTable[l0 << 2];
            chunks[index++] = PAD_CHAR;
        }
        return new String(chunks);
    }
    

    /**
     * Returns null for null input, a length after whitespace removal that is not a multiple of 4,
     * any invalid char, or padding whose unused bits are not zero. Empty or all-whitespace input
     * gives an empty array.
     */
    public static byte[] decode(String param){
        byte[] arrayOfByte;
    	int sepCtr = 0;
    	int a = 0;
        if(param == null)
            arrayOfByte = null;
        else{
            char[] arrayOfChar1 = param.toCharArray();
            // Whitespace is removed in place, and i is the remaining length.
            int i = stripWhitespace(arrayOfChar1);
            if(i % CHARS_PER_GROUP != 0)
            	arrayOfByte = null;
            else{
                int j = i / CHARS_PER_GROUP;
                if(j == 0)
                    arrayOfByte = new byte[0];
                else{
                    // Sized for a full last group; shorter results are copied into an exact-length
                    // array.
                    byte[] arrayOfByte1 = new byte[j * 3];
                	int k = 0;
                    // Every group but the last must be four alphabet chars; '=' there is rejected
                    // because its table entry is -1.
                    for(sepCtr = 0; sepCtr < j - 1; sepCtr++){
                        char c0 = arrayOfChar1[k++];
                        if(!isValidBase64Char(c0)){
                        	arrayOfByte = null;
                            return arrayOfByte;
                        }
                        
                        char c1 = arrayOfChar1[k++];
                        if(!isValidBase64Char(c1)){
                        	arrayOfByte = null;
                            return arrayOfByte;
                        }
                        
                        char c2 = arrayOfChar1[k++];
                        if(!isValidBase64Char(c2)){
                        	arrayOfByte = null;
                            return arrayOfByte;
                        }
                        
                        char c3 = arrayOfChar1[k++];
                        if(!isValidBase64Char(c3)){
                        	arrayOfByte = null;
                            return arrayOfByte;
                        }
                        
                        byte byte0 = decodeTable[c0];
                        byte byte1 = decodeTable[c1];
                        byte byte2 = decodeTable[c2];
                        byte byte3 = decodeTable[c3];
                        // Values are 0..63, so the shifts rebuild 8-bit bytes, and the byte cast
                        // drops bits above the eighth.
                        arrayOfByte1[a++] = (byte)(byte0 << 2 | byte1 >> 4);
                        arrayOfByte1[a++] = (byte)((byte1 & 0xf) << 4 | 15 & byte2 >> 2);
                        arrayOfByte1[a++] = (byte)(byte2 << 6 | byte3);
                    }
                    char c4 = arrayOfChar1[k++];
                    if(!isValidBase64Char(c4)){
                    	arrayOfByte = null;
                        return arrayOfByte;
                    }
                    char c5 = arrayOfChar1[k++];
                    if(!isValidBase64Char(c5)){
                    	arrayOfByte = null;
                        return arrayOfByte;
                    }
                    byte byte4 = decodeTable[c4];
                    byte byte5 = decodeTable[c5];
                    char c6 = arrayOfChar1[k++];
                    char c7 = arrayOfChar1[k++];
                    // In the last group, "xx==" yields one byte and "xxx=" two. For "TWE=" the
                    // values are 19, 22 and 4; 4 & 3 is 0, so the output is 77, 97 ("Ma").
                    if(!isValidBase64Char(c6) || !isValidBase64Char(c7)){
                    	if(!isPadChar(c6) || !isPadChar(c7)){
                        	if(isValidBase64Char(c6) && isPadChar(c7)){
                                byte byte7 = decodeTable[c6];
                                if((byte7 & 0x3) == 0){
                                    arrayOfByte = new byte[a + 2];
                                    System.arraycopy(arrayOfByte1, 0, arrayOfByte, 0, a);
                                    arrayOfByte[a++] = (byte)(byte4 << 2 | byte5 >> 4);
                                    arrayOfByte[a++] = (byte)((byte5 & 0xf) << 4 | 15 & byte7 >> 2);
                                    return arrayOfByte;
                                }
                            }
                            arrayOfByte = null;
                            return arrayOfByte;
                        }else if((15 & byte5) != 0){
                        	arrayOfByte = null;
                            return arrayOfByte;
                        }else{
                            arrayOfByte = new byte[a + 1];
                            System.arraycopy(arrayOfByte1, 0, arrayOfByte, 0, a);
                            arrayOfByte[a++] = (byte)(byte4 << 2 | byte5 >> 4);
                        }
                    }else{
                        byte byte6 = decodeTable[c6];
                        byte byte8 = decodeTable[c7];
                        arrayOfByte = arrayOfByte1;
                        arrayOfByte1[a++] = (byte)(byte4 << 2 | byte5 >> 4);
                        arrayOfByte1[a++] = (byte)((byte5 & 0xf) << 4 | 15 & byte6 >> 2);
                        arrayOfByte1[a++] = (byte)(byte6 << 6 | byte8);
                    }
                }
            }
        }
        return arrayOfByte;
    }

    /**
     * Moves the non-whitespace chars to the front of ac and returns their count; the tail keeps
     * stale chars.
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

    /**
     * text must not be null. Only the encoding exception is caught, and it gives null.
     */
    public static String encodeUtf8(String text) {
        byte[] data=null;
        try {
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
                // Invalid input makes decode return null, which new String rejects, so the catch
                // returns null.
                byte[] data = Base64.decode(input);
                return new String(data, "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
}
