package pritatix.observer.coat;

import pritatix.Snapshot;
import pritatix.observer.ObserverAgent;
import pritatix.strategy.IPricing;

import com.ls.lars.communication.Message;

import java.util.List;

/**
 * Der ObserverAgent abonniert Aktualisierungen via NotificationServices
 * und zeigt die Preise in einem Diagramm an.
 */
public class ObserverAgentCoat extends ObserverAgent
{
    /**
     * Building the frame shows the window as soon as the agent is constructed.
     */
    ObserverAgentCoatFrame oaGraph = new ObserverAgentCoatFrame();
    long startupTime = -1;

    /**
     *  <p>Instantiate a new LARS <code>Agent</code>.</p>
     *
     *  @param name the Agent's name
     *  @param homePlatform the Agent's home platform
     *  @param cfg <code>List</code> of configuration parameters
     */
    public ObserverAgentCoat(String name,String homePlatform, List cfg)
    {
        super(name,homePlatform, cfg);
    }
 
    private static final String CLASS_NAME = "ObserverAgentCoat";

    /**
     * Overridden here because the inherited writeOut cannot be overridden from this package; this
     * routes updates to the local writeOut.
     */
    protected boolean interpretActualizeObserver(Message currentMessage)
    {
        final String METHOD_NAME = "interpretActualizeObserver()";
        Snapshot snapshot = ((Snapshot)(currentMessage.getContent()));
        this.writeOut(snapshot);
        return true;
    }
     
    public void writeOut(Snapshot snapshot)
    {
        final String METHOD_NAME = "writeOut()";
        // the first snapshot's time is the zero point of the time axis
        if(startupTime == -1)
            startupTime = snapshot.time;
        // Any snapshot can set the time origin, but only ACCEPT is plotted.
        if(snapshot.observationState==IPricing.ACCEPT)
            oaGraph.addData(snapshot.time-startupTime,snapshot.price,snapshot.factorID);
    }
}
