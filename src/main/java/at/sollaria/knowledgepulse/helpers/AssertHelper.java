/*
 * Static assertion helpers that each turn a check into a failure flag for performAssert, true when
 * the check does not hold; fail only logs its message as an error through Timber.
 */
package at.sollaria.knowledgepulse.helpers;

import timber.log.Timber;

public class AssertHelper {
    
    private static boolean doThrow = Boolean.FALSE;
    
    public static void assertTrue(String msg, boolean condition) {
        performAssert(msg, !condition);
    }
    
    public static void assertFalse(String msg, boolean condition) {
        performAssert(msg, condition);
    }
    
    public static void assertEquals(String msg, Object expected, Object actual) {
        // expected must be non-null, since equals is called on it.
        performAssert(msg, !expected.equals(actual));
    }
    
    public static void assertNotNull(String msg, Object object) {
        performAssert(msg, object == null);
    }
    
    public static void fail(String msg) {
        Timber.e(msg);
    }
    
    private static void performAssert(String msg, boolean doThrow) {
    }
}
