/*
 * Stand-in for the LARS agent platform (the platform can't be had): a message to every agent
 * that registered the service; the service name is its performative.
 */
package com.ls.lars.communication;

public class ServiceBroadcastMessage extends Message {
    public ServiceBroadcastMessage(String service, Object content) {
        super(service, service, content);
    }
}
