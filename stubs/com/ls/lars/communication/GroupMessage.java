/*
 * Stand-in for the LARS agent platform (the platform can't be had): a message to every member
 * of a group.
 */
package com.ls.lars.communication;

public class GroupMessage extends Message {
    public GroupMessage(String performative, String group, Object content) {
        super(performative, group, content);
    }
}
