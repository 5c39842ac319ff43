package pritatix.observer;

import pritatix.Snapshot;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;
import com.ls.lars.server.AgentTemplate;

import java.util.LinkedList;
import java.util.List;

/**
 * Der ObserverAgent abonniert Aktualisierungen via NotificationServices
 */
public class ObserverAgent extends AgentTemplate {
    private static final String CLASS_NAME = "ObserverAgent";
    /**
     *  <p>Instantiate a new LARS <code>Agent</code>.</p>
     *
     *  @param name the Agent's name
     *  @param homePlatform the Agent's home platform
     *  @param cfg <code>List</code> of configuration parameters
     */
    public ObserverAgent(String name,String homePlatform, List cfg) {
        super(name,homePlatform, cfg);
    }
     
    /**
     * <p>Initialize the Agent.</p>
     * <ol>
     *   <li>Sends a <code>register_service</code> message to <code>amr</code> for the service <code>actualize_observer</code></li>
     *   <li>Retuns status.</li>
     * </ol>
     *
     * @param currentMessage the message to interpret
     * @return status
     */
    protected boolean interpretInit(Message currentMessage) {
        final String METHOD_NAME = "interpretInit()";
        List ml = new LinkedList();
        ml.add("actualize_observer");
        // Registers once at init for actualize_observer; the list carries only the service name.
        super.sendMessage(new SingleMessage("register_service","amr", ml));
        return true; 
    }

    /**
     * Does nothing here. It is package-private, so subclasses in other packages cannot override it
     * and must also override interpretActualizeObserver.
     */
    void writeOut(Snapshot snapshot) {
    }

    protected boolean interpretActualizeObserver(Message currentMessage)
    {
        final String METHOD_NAME = "interpretActualizeObserver()";
        // The content must be a Snapshot; any other payload throws ClassCastException.
        writeOut(((Snapshot)(currentMessage.getContent())));
        return true;
    }
}
