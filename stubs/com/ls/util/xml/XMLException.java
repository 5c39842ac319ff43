/*
 * Stand-in for the XML helper of the LARS agent platform's tool kit (it can't be had):
 * malformed XML, or a map that can't be written as XML.
 */
package com.ls.util.xml;

public class XMLException extends Exception {
    public XMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
