/*
 * Agent that, on its init message, starts a Heartbeat worker with a minimum and maximum sleep time
 * read from the config, and sends a delete_group message on wake-up once stopFlag is set.
 * Group-member and shutdown messages are accepted without action.
 */
package pritatix;

import pritatix.util.Tool;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import java.util.HashMap;
import java.util.List;

public class TimerAgent extends BAgentTemplate {
	
	String CLASS_NAME = "TimerAgent";
	
	boolean stopFlag = false;
	
	public TimerAgent(String name, String homePlatform, List cfg) {
		super(name, homePlatform, cfg);
	}
/**
 * The content must be a HashMap whose sleepTime/min and sleepTime/max entries are numeric strings;
 * a non-String value throws ClassCastException and a non-numeric one NumberFormatException, before
 * any Heartbeat starts.
 */
protected boolean interpretInit( Message currentMessage)
{
	String METHOD_NAME = "interpretInit()";
    boolean done=true;

    //////////////////////// get init hashmap
    HashMap configHash = (HashMap) currentMessage.getContent();
	printOut(CLASS_NAME, 3, METHOD_NAME, " init = " + configHash);
    //////////////////////// create and start worker Heartbeat
    new Heartbeat(this, 
				  Integer.parseInt((String) Tool.getHashPath(configHash, "sleepTime/min")),
				  Integer.parseInt((String) Tool.getHashPath(configHash, "sleepTime/max"))
				 ).start();						
    return(done);
} 
protected boolean interpretWakeUp(Message currentMessage) {
	String METHOD_NAME = "interpretWakeUp()";
	printOut(CLASS_NAME, 3, METHOD_NAME, "called with stopFlag = "+stopFlag);
	// The first wake-up only sets stopFlag, so delete_group goes out on the second and every later
	// wake-up; the flag is never cleared.
	if (stopFlag) sendMessage(new SingleMessage("delete_group", "am", "iig"));
	stopFlag = true;
	return true;
}
protected synchronized boolean interpretResponseGroupMembers(Message currentMessage) {
	String METHOD_NAME = "interpretResponseGroupMembers()";
	return true;
}
protected boolean interpretShutDown(Message currentMessage) {
	String METHOD_NAME = "interpretShutDown()";
	return true;
}
}
