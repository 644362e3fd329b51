package at.sollaria.knowledgepulse.inappbilling.util;

/**
 * Base64 encoding (standard alphabet, padded, no line breaks).
 */
public class Base64 {

	private Base64() {
	}

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
