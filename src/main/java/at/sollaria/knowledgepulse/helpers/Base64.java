package at.sollaria.knowledgepulse.helpers;

import java.io.IOException;

/**
 * Base64 for payloads exchanged with the server (pictures, multimedia, uploads).
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Encodes without line breaks.
     */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Whitespace in the input is skipped. Malformed input is reported as an IOException.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
