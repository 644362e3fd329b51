/*
 * Holds two token strings in static fields shared by the whole process.
 */
package at.sollaria.knowledgepulse.webservice.impl;

public class Session {
    public static String Token;
    public static String AuthToken;
}
