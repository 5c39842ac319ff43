/*
 * Holds the state of one message exchange: its identifier, a start time supplied by the caller,
 * the last message sent and the last received, and a counter. Either constructor leaves the
 * counter at 1. Callers then raise it with increaseCounter and replace the stored messages through
 * the setters as the exchange goes on.
 */
package pritatix.negotiation;

import com.ls.lars.communication.Message;

public class Conversation {
	
	private Message lastSentMessage = null;
	private Message lastReceivedMessage = null;
	/**
	 * Counts the increaseCounter calls plus the one made during construction; nothing here ever
	 * lowers it.
	 */
	private int counter=0;
	private String conversationID;
	private long startTime;
	public Conversation(long time, String conversationId, Message sent){
		startTime = time;
		conversationID = conversationId;
		lastSentMessage = sent;
		counter++;
	}

	public Conversation(long time, String conversationId, Message received, Message sent){
		conversationID = conversationId;
		lastReceivedMessage = received;
		lastSentMessage = sent;
		counter++;
		startTime = time;
	}
	
	public void increaseCounter(){
		counter++;
	}
	
	public int getCounter(){
		return counter;
	}
	
	public Message getLastReceivedMessage(){
		return lastReceivedMessage;
	}
	public Message getLastSentMessage(){
		return lastSentMessage;
	}
	public void setLastSentMessage(Message lastSentMessage){
		this.lastSentMessage = lastSentMessage;
	}
	public void setLastReceivedMessage(Message lastReceivedMessage){
		this.lastReceivedMessage = lastReceivedMessage;
		
	}
	public void setConversationID(String conversationID){
		this.conversationID = conversationID;
	}
	public String getConversationID(){
		return this.conversationID;
	}
	
	public long getStartTime(){
		return startTime;
	}
}
