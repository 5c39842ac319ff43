package pritatix.observer;

import pritatix.Snapshot;
import pritatix.accounting.Factor;
import pritatix.strategy.IPricing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.List;

/**
 * Der ObserverAgent abonniert Aktualisierungen via NotificationServices
 * und schreibt sie als Tabelle nach log/SnapLog.xls.
 */
public class ObserverAgentFileLog extends ObserverAgent
{
    private static final String CLASS_NAME = "ObserverAgentFileLog";
    /**
     * Static, so every instance in the JVM writes rows into the same file.
     */
    private static PrintWriter pOut = null;
    long startupTime = System.currentTimeMillis();
    long counter = 0;
    protected NumberFormat cf = NumberFormat.getNumberInstance();

    /**
     * Runs once when the class loads. It makes log/ if it is missing, overwrites log/SnapLog.xls
     * and writes the tab-separated header, whose column order must match the row built in
     * writeOut.
     */
    static
    {
        try
        {
            new File("log").mkdirs();
            pOut = new PrintWriter(new FileOutputStream("log/SnapLog.xls"));
            String line = "nr \t";
            line += "time \t";
            line += "state \t";
            line += "good# \t";
            line += "price \t";
            line += "observatedAgent \t";
            line += "partnerAgent \t";
            line += "offerType \t";
            line += "cash \t";
            line += "agentType \t";
            // One price column per good, in factorIDText order.
            for (int i = 0; i < Factor.factorIDText.length; i++)
	        line += (Factor.factorIDText[i] + "_price \t");
            pOut.println(line);
            pOut.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *  <p>Instantiate a new LARS <code>Agent</code>.</p>
     *
     *  @param name the Agent's name
     *  @param homePlatform the Agent's home platform
     *  @param cfg <code>List</code> of configuration parameters
     */
    public ObserverAgentFileLog(String name,String homePlatform, List cfg)
    {
        super(name,homePlatform, cfg);
    }
     
    public synchronized void writeOut(Snapshot snapshot)
    {
        final String METHOD_NAME = "writeOut()";
        // Row numbers start at 1 and count per instance.
        counter++;
        String line = "" + counter + "\t";
        // Milliseconds since this agent was constructed, e.g. time 1005000 with startup 1000000
        // gives 5000.
        line += "" + (snapshot.time-startupTime) + "\t";
        // observationState indexes IPricing.actionText, so it must lie within that array.
        line += "" + IPricing.actionText[snapshot.observationState] + "\t";
        line += "" + snapshot.factorID + "\t";
        line += "" + cf.format(snapshot.price) + "\t";
        line += "" + snapshot.observatedAgentID + "\t";
        line += "" + snapshot.opponent + "\t";
        line += "" + snapshot.documentType + "\t";
        line += "" + cf.format(snapshot.budget) + "\t";
        line += "" + snapshot.agentType + "\t";
        
        // one price column per good, filled only for the observed good
        for (int i = 0; i < Factor.factorIDText.length; i++)
	    if(i==snapshot.factorID)
	        line += "" + cf.format(snapshot.price) + "\t";
		else
	        line += "\t";
        
        pOut.println(line);
        pOut.flush();
        
        logger.log(CLASS_NAME, 3,METHOD_NAME,"######### Logged Observable Object=: " + snapshot);
    }
}
