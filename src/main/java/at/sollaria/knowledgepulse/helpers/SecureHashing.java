package at.sollaria.knowledgepulse.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureHashing {

    /**
     * Password hash type announced by the server ("passwordType") and stored with the server info.
     * toString() gives the same text as hashTypeString, so fromString reads it back.
     */
    public enum HashAlgorithm {
        SHA1("SHA1", "SHA-1");

        private final String hashTypeString;
        private final String digestName;

        HashAlgorithm(String hashTypeString, String digestName) {
            this.hashTypeString = hashTypeString;
            this.digestName = digestName;
        }

        public String getHashTypeString() {
            return hashTypeString;
        }

        public static HashAlgorithm getDefault() {
            return SHA1;
        }

        /**
         * Case-insensitive; null or an unknown text gives the default.
         */
        public static HashAlgorithm fromString(String value) {
            if (value != null) {
                String trimmed = value.trim();
                for (HashAlgorithm algorithm : values()) {
                    if (algorithm.hashTypeString.equalsIgnoreCase(trimmed)
                            || algorithm.name().equalsIgnoreCase(trimmed)) {
                        return algorithm;
                    }
                }
            }
            return getDefault();
        }

        @Override
        public String toString() {
            return hashTypeString;
        }
    }

    private SecureHashing() {
    }

    /**
     * Lower-case hex digest of the UTF-8 bytes of the password.
     */
    public static String getHashedPassword(String password, HashAlgorithm algorithm) {
        byte[] hash = digest(password, algorithm);
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Base64 (no line breaks) of the SHA-1 digest of the UTF-8 bytes of value.
     */
    public static String getSHA1_Base64_EncodedString(String value) {
        return Base64.encodeBytes(digest(value, HashAlgorithm.SHA1));
    }

    private static byte[] digest(String value, HashAlgorithm algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm.digestName);
            return md.digest(value.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
