/*
 * Stand-in for the LARS agent platform's naming (the platform can't be had): global names are
 * local@platform.
 */
package com.ls.lars.communication;

public class LarsNaming {
    public static String getLocalName(String name) {
        int at = name.indexOf('@');
        return at < 0 ? name : name.substring(0, at);
    }

    public static String buildGlobalName(String localName, String platform) {
        return getLocalName(localName) + "@" + platform;
    }
}
