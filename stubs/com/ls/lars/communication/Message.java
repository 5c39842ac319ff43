/*
 * Stand-in for the LARS agent platform's message (the platform can't be had):
 * a performative with sender, receiver, content and the replyWith / inReplyTo ids.
 */
package com.ls.lars.communication;

public abstract class Message {
    private String performative;
    private String sender;
    private String receiver;
    private Object content;
    private String replyWith;
    private String inReplyTo;
    private short priority;

    protected Message(String performative, String receiver, Object content) {
        this.performative = performative;
        this.receiver = receiver;
        this.content = content;
    }

    public String getPerformative() { return performative; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getReceiver() { return receiver; }
    public Object getContent() { return content; }
    public String getReplyWith() { return replyWith; }
    public void setReplyWith(String replyWith) { this.replyWith = replyWith; }
    public String getInReplyTo() { return inReplyTo; }
    public void setInReplyTo(String inReplyTo) { this.inReplyTo = inReplyTo; }
    public void setPriority(short priority) { this.priority = priority; }

    /** A message to this message's sender that answers this message's replyWith. */
    public Message createReply(String performative, Object content) {
        SingleMessage reply = new SingleMessage(performative, sender, content);
        reply.setInReplyTo(replyWith);
        return reply;
    }

    public String toString() {
        return "(" + performative + " :sender " + sender + " :receiver " + receiver
            + " :reply-with " + replyWith + " :in-reply-to " + inReplyTo + " :content " + content + ")";
    }
}
