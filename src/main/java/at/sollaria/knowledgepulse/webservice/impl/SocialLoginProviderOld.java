/*
 * Wraps only a nested enum of four provider kinds.
 */
package at.sollaria.knowledgepulse.webservice.impl;

public class SocialLoginProviderOld {
    public static enum SocialLoginProviderType {
        FB,
        GOOGLE,
        MOODLE,
        SMARTASSETS
    }
}
