/*
 * Stand-in for the LARS agent platform (the platform can't be had): a message to one agent.
 */
package com.ls.lars.communication;

public class SingleMessage extends Message {
    public SingleMessage(String performative, String receiver, Object content) {
        super(performative, receiver, content);
    }
}
