package pritatix;

import pritatix.util.Tool;

import com.ls.lars.communication.GroupMessage;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Intermediary agent that registers the "is_ext" service with "amr", sends heartbeats at random
 * intervals and tells agents in group "iig" that it can serve them.
 */
public abstract class BIntermediaryAgent extends BAgentTemplate 
{
	String CLASS_NAME = "ObservableExt";
	HashMap contentHashActAgents = null; 

	public BIntermediaryAgent(String name, String homePlatform, List cfg) 
	{
    	super(name, homePlatform, cfg);
	}
   
	/**
	 * Starts the heartbeat and sends out register message
	 * 
	 * @param currentMessage the incoming message
	 */
	protected boolean interpretInit(Message currentMessage) 
	{
		final String METHOD_NAME = "interpretInit()";
		boolean done = true;
		HashMap  contentHash = (HashMap)currentMessage.getContent();

		// set time for heartbeat sending time			
		int min = Integer.parseInt( (String)Tool.getHashPath( contentHash, "sleepTime/min") );
		// Both bounds come from the init content as strings, so a missing or non-numeric entry
		// throws NumberFormatException before the heartbeat starts or the service is registered.
		int max = Integer.parseInt( (String)Tool.getHashPath( contentHash, "sleepTime/max" ) );
		startHeartbeat(min, max);
	
		// register service
		LinkedList messageList = new LinkedList();
		// This service name must match the one sent in interpretShutDown, or the registration is
		// left behind at "amr".
		messageList.add( "is_ext" );
		sendMessage( new SingleMessage( "register_service", "amr", messageList ) );

		printOut( CLASS_NAME, 3, METHOD_NAME, " init = " + contentHash);
		
		return done;
	}

	/**
	 * Response for open message. Notifies sender that agent can serve his requests.
	 * 
	 * @param currentMessage the incoming message		
	 */
	protected boolean interpretIsExt( Message currentMessage ) 
	{
		// Replies "open" with no content, sent back to the sender only.
		final String METHOD_NAME = "interpretIsExt()";
		sendMessage(currentMessage.createReply( "open", null));
		return true;
	} 

    
	/**
	 * Asks AMR for participating agents
	 * 
	 * @param currentMessage the incoming message		
	 */
	protected boolean interpretWakeUp( Message currentMessage ) 
	{
		HashMap m = new HashMap();
		// The answer is handled by interpretResponseGroupMembers.
		m.put("group", "iig");
		// get registered group members
		sendMessage(new SingleMessage("ask_group_members", "amr", m));
		return true;
	} 
	
	/**
	 * Shut down response. 
	 * Unregisters from AMR.
	 * 
	 * @param currentMessage the incoming message		
	 */
	protected synchronized boolean interpretShutDown(Message currentMessage) 
	{
		final String METHOD_NAME = "interpretShutDown()";
		boolean done = true;
		
		// unregister service
		LinkedList messageList = new LinkedList();
		// Same service name as registered in interpretInit.
		messageList.add( "is_ext" );
		Message message = new SingleMessage( "unregister_service", "amr", messageList );
		sendMessage(message);		
		printOut( CLASS_NAME, 3, METHOD_NAME, " Unregistered services. Shutdown received from " + currentMessage.getSender() );
		
		// The unregister message goes out before the parent's shutdown handling runs.
		super.interpretShutDown(currentMessage);
		return done;
	}      

	/**
	 * Response for group members. Notifies all group agents that agent can serve their requests.
	 * 
	 * @param currentMessage the incoming message		
	 */
	protected boolean interpretResponseGroupMembers(Message currentMessage) 
	{
		// Content must be a HashMap. An error response sends nothing, otherwise one "open_ext"
		// goes to the whole "iig" group.
		HashMap contentHash = (HashMap)currentMessage.getContent();
		
		// if ask_group_members response is error - do nothing
		if (!contentHash.containsKey("error")) 
		{
			sendMessage(new GroupMessage("open_ext", "iig", null));			 	
		} 	
		return true;
	}    
}//class
