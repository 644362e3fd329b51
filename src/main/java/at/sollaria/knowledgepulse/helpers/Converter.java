/*
 * Lenient conversions from strings to numbers, text and colour ints that log failures through
 * Timber and return a default instead of throwing.
 */
package at.sollaria.knowledgepulse.helpers;

import android.graphics.Color;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

public class Converter {
    
    /**
     * Null or malformed input such as "12a" yields 0, so a parsed 0 cannot be told apart from a
     * failure; parseDouble and parseLong behave the same way.
     */
    public static int parseInt(String str) {
        int result = 0;
        
        try {
            result = Integer.parseInt(str);
        } catch (Exception e) {
            Timber.e(e, "Error parsing String to int");
        }
        return result;
    }
    
    public static double parseDouble(String str) {
        double result = 0.0d;
        
        try {
            result = Double.parseDouble(str);
        } catch (Exception e) {
            Timber.e(e, "Error parsing String to double");
        }
        return result;
    }
    
    public static long parseLong(String str) {
        long result = 0L;
        
        try {
            result = Long.parseLong(str);
        } catch (Exception e) {
            Timber.e(e, "Error parsing String to long");
        }
        return result;
    }
    
    /**
     * Each char is reinterpreted as one ISO-8859-1 byte and those bytes are decoded as UTF-8, so
     * UTF-8 text that was read as Latin-1, like "Ã¤", becomes "ä".
     */
    public static String decodeUTF8String(String result) {
        byte[] bytes = result.getBytes(StandardCharsets.ISO_8859_1);
        return new String(bytes, StandardCharsets.UTF_8);
    }
    
    public static int getColor(String colorString) {
        int colorInt = 0;
        try {
            // A six-digit "#336699" gets an explicit opaque alpha and becomes "#ff336699". Null
            // input fails at length() and falls to the catch.
            if (colorString.length() == 7 && colorString.startsWith("#")) {
                colorString = "#ff"+colorString.substring(1);
            }
            colorInt = Color.parseColor(colorString);
        } catch (Throwable tw) {
            Timber.w("colorString is not valid: " + colorString);
        }
        return colorInt;
    }
    
    /**
     * Same conversion as getColor, but an invalid string gives null rather than 0, which keeps it
     * distinct from a parsed transparent black.
     */
    public static Integer getColorInt(String colorString) {
        Integer colorInt = null;
        try {
            if (colorString.length() == 7 && colorString.startsWith("#")) {
                colorString = "#ff"+colorString.substring(1);
            }
            colorInt = Color.parseColor(colorString);
        } catch (Throwable tw) {
            Timber.w("colorString is not valid: " + colorString);
        }
        return colorInt;
    }
}
