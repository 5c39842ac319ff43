package pritatix;

import pritatix.observer.IObservable;

import com.ls.lars.communication.LarsNaming;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.ServiceBroadcastMessage;
import com.ls.lars.communication.SingleMessage;
import com.ls.lars.server.AgentTemplate;

import java.util.HashMap;
import java.util.List;

/**
 * Description:  Agent<br>
 * Construction Plan Building Interface Layer:<br>
 *  This class represents a basic template class for an agent.
 *  It provides default implementations for all communication
 *  related methods and services required. By inheriting from
 *  this one can extend his work on overloading this methods.
 *  It is up to the inherited class which kind of services are subscribed to,
 *  to handle incoming ServiceBroadcastMessages and which services have to be
 *  announced.
 * <p>
 * The wake_up message is interpreted by interpretWakeUp and shutting down by
 * interpretShutDown; both can be overloaded to process non standard messages.
 *
 */

public abstract class BAgentTemplate extends AgentTemplate implements IObservable {

  /**
   * Starts empty, and nothing in this class reads or fills it, so subclasses decide what goes in
   * it.
   */
  protected HashMap configHash = new HashMap();
  // the running heartbeat, replaced by startHeartbeat and stopped when the agent terminates
  protected Heartbeat heartbeat = null;
  //------------------------------------------------------------------------------------------------------
  // Construction
  //------------------------------------------------------------------------------------------------------
  public BAgentTemplate(String name, String homePlatform, List sl) {
 super(name, homePlatform,sl);
  }


  public boolean terminateAction() {
	if (heartbeat != null)
		heartbeat.stop();
	// Whatever the superclass returns is discarded; this method always reports true.
	super.terminateAction();
  	return true;  
  }
  /**
   * interpretDelete
   * @param currentMessage Message
   * @return boolean
   * This method deregisters this agent from the agent manager
   * any specific termination procedure can be introduced by
   * overloading the term- method
   */
  protected boolean interpretDelete(Message currentMessage) {
    boolean done = true;
    //Anmerkung: agentManagers agentName ist immer "am".
    sendMessage(new SingleMessage("delete_agent",
                                  "am",
                                  getAgentName()));
    // True means only that the delete_agent request was sent, not that the agent manager has acted
    // on it.
    return done;
  }


  /**
   * Starts a heartbeat between min and max ms, in place of one started before.
   */
  protected void startHeartbeat(int min, int max) {
    if (heartbeat != null)
      heartbeat.stop();
    heartbeat = new Heartbeat(this, min, max);
    heartbeat.start();
  }


  /**
   * heartbeat
   * @return boolean
   * is sent to the agent in order to generate a non time consuming activity
   */
  protected boolean heartbeat() {
    boolean done = true;
    // The wake_up is addressed to this agent's own name, so it comes back to this agent and is
    // handled by interpretWakeUp; it carries no content.
    sendMessage(new SingleMessage("wake_up",getAgentName(),null));
    return done;
  }


  /**
   * interpretWakeUp
   * @return boolean
   * is sent by this agent itself to activate some action wich should not be
   * repeated any more with each activation (by wake_up or start) it is default
   * and can easily be overloaded
   */
  protected boolean interpretWakeUp(Message currentMessage) {
      return true;
  }


  /**
   * interpretShutDown
   * @return boolean
   * This is used for terminating this agent. It is a default implementation and
   * can be overloaded, s.a. term method
   */
  protected boolean interpretShutDown(Message currentMessage) {
    // Shutdown goes through terminateAction, so an override of terminateAction also changes what a
    // shut_down message does.
    terminateAction();
    return true;
  }


  /**
   * notifyObservers
   */
  public void notifyObservers(Snapshot s) {

    // Broadcast as the actualize_observer service rather than sent to a named agent, so every
    // subscriber to that service receives the snapshot.
    sendMessage(new ServiceBroadcastMessage("actualize_observer",s));
  }


  protected String getAgentShortName() {
      // Worked out from the full agent name on every call; nothing is cached.
      return LarsNaming.getLocalName(getAgentName());
  }
 public void printOut(String className, int level, String sMethodName,
                      String sMessage) {
   // Passed unchanged to the inherited logger; className is the caller's class name as text.
   logger.log(className,level,sMethodName,sMessage);

 }
    /**
     * interpretIsExt
     *
     * @param currentMessage Message
     * @return boolean
     */

    protected boolean interpretIsExt(Message currentMessage) {
        // These interpret defaults ignore the message and report success; subclasses override only
        // the ones they need.
        return true;
    }
    /**
     * interpretOpenExt
     *
     * @param currentMessage Message
     * @return boolean
     */

    protected boolean interpretOpenExt(Message currentMessage) {
        return true;
    }

    /**
     * interpretSubscribeToMessageGroupSucceeded
     *
     * @param currentMessage Message
     * @return boolean
     */
    protected boolean interpretSubscribeToMessageGroupSucceeded(Message currentMessage) {
       return true;
    }
    /**
     * interpretDeliveryFailed
     *
     * @param currentMessage Message
     * @return boolean
     */

  protected boolean interpretDeliveryFailed(Message currentMessage) {
       return true;   
    }
    /**
     * interpretDeleteGroupFailed
     *
     * @param currentMessage Message
     * @return boolean
     */
    protected boolean interpretDeleteGroupFailed(Message currentMessage) {
      return true;
    }

   /**
        * interpretAgentKilled
        *
        * @param currentMessage Message
        * @return boolean
        */
       protected boolean interpretAgentKilled(Message currentMessage) {
       return true;
    }
    protected boolean interpretSubscribeToMessageGroupFailed(Message currentMessage) {
          return true;

       }
    protected boolean interpretUnsubscribeFromAllMessageGroupsFailed(Message currentMessage) {
         return true;


    }
    protected boolean interpretTerminatingAgent(Message currentMessage) {
          return true;

       }
      /**
       * interpretOpen
       *
       * @param currentMessage Message
       * @return boolean
       */
  protected boolean interpretOpen(Message currentMessage) {
      return true;

  }

}
