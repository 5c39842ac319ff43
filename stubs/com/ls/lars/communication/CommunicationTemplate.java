/*
 * Stand-in for the LARS agent platform (the platform can't be had): what can send messages.
 */
package com.ls.lars.communication;

public abstract class CommunicationTemplate {
    public abstract void sendMessage(Message m);
}
