/*
 * Keeps the standard Base64 alphabet as a byte array, converted once when the class loads.
 */
package unnamed;

public abstract class Base64Alphabet {

    public static final byte[] standardAlphabet;

    static {
        ByteStrings byteStrings = ByteStrings.INSTANCE;
        standardAlphabet =
                Companion.toByteString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // the URL-safe alphabet is built but not kept
        Companion.toByteString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
