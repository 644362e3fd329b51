package at.sollaria.knowledgepulse.helpers;

public class CryptoHelper {

    private CryptoHelper() {
    }

    public static String decryptOAuthClientSecret(String storedClientSecret) {
        // The stored client secret stays as it is kept: it is handed on unchanged and nothing is decrypted here.
        return storedClientSecret;
    }
}
