/*
 * A trading agent in a market simulation keeps a budget, an inventory of factor units and a
 * production technology, and it buys inputs and sells outputs through negotiations with other
 * agents. interpretSetProperties must run first: it reads the configuration, sets prices, seeds
 * the inventory, joins message groups and starts the heartbeat, and only then does the agent
 * become IDLE. Each idle wake-up looks for an exchange, produces, and asks for group members, and
 * the member reply starts a cfp. The cfp, proposal, accept, commit and reject handlers then carry
 * a negotiation forward. Each negotiation is a Conversation in the negotiations map, keyed by its
 * negotiation ID, while budget, inventory reservations and executionState are shared by all
 * handlers.
 */
package pritatix;

import pritatix.accounting.Factor;
import pritatix.accounting.StockLineItem;
import pritatix.learning.ILearning;
import pritatix.learning.stdea.Genotype;
import pritatix.learning.stdea.Plumage;
import pritatix.negotiation.Conversation;
import pritatix.negotiation.Proposal;
import pritatix.strategy.IPricing;
import pritatix.strategy.avalanche;
import pritatix.util.Tool;

import com.ls.TimeoutException;
import com.ls.lars.communication.GroupMessage;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.ServiceBroadcastMessage;
import com.ls.lars.communication.SingleMessage;

import edu.uah.math.distributions.ContinuousUniformDistribution;
import edu.uah.math.distributions.RandomVariable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/** class BAgent represent feature of the simulated agents.
 *  A BAgent has a budget, an inventory and a technology which moves
 *  factor products from the inventory into production.
 */
public class BAgent extends BAgentTemplate {
    /**
     * Tag passed to every printOut call in this class so that log lines show where they came from.
     */
    protected String              CLASS_NAME       = "BAgent";
    /**
     * Parsed from the configuration key "type". It is copied into every Snapshot and returned by
     * both getType and getAgentType.
     */
    protected int                 agentType;
    /**
     * budget moves with every committed trade, production run, wake-up charge and holding
     * transfer. initial_budget is set together with budget from "money" and is the baseline that
     * transfers to the holding are measured against.
     */
    protected double              budget,initial_budget;
    /**
     * Charged once per wake-up by payCostsOfLife, whatever the execution state. With 0.01, a
     * hundred wake-ups cost 1.0. The configuration key "costs_of_life" overrides it.
     */
    protected double              COSTS_OF_LIFE    = 0.01;
    /**
     * Maps an Integer factor ID to its StockLineItem, which holds the quantity, the reserved
     * quantity and the unit values. The reservation and stock methods lock on this map, and
     * startProduction replaces the map with the one the technology returns.
     */
    protected HashMap             inventory        = new HashMap();
    protected HashMap             initial_stock    = null;
    /**
     * Set only when the configuration has a "technology" entry. Its inputHash and outputHash
     * decide which factor groups the agent joins and which factors it asks for or offers.
     */
    protected Technology          technology;
    /**
     * Defaults to an avalanche strategy bound to this agent. A configured "strategy_class"
     * replaces it before any prices are set.
     */
    protected IPricing            strategy         = new avalanche(this);
    protected ArrayList           vRegisters       = new ArrayList();
    /**
     * findDBProposals queries the catalog only while this list is non-empty, and interpretClose
     * removes entries from it.
     */
    protected ArrayList           proposalsInDatabases=new ArrayList();
    public static final String[]  minmaxENUM = { "MIN", "MAX" };
    protected String[]            gtstENUM = { "<=", ">=" };
    protected String[]            ordeENUM = { "", "desc" };
    /**
     * Negotiation ID to Conversation. An entry is created when a cfp is sent or answered, and it
     * is updated on each reply so that the next message in the same negotiation can find this
     * agent's last proposal.
     */
    protected HashMap             negotiations     = new HashMap();
    /**
     * Name of the holding's message group. The agent subscribes to it, sends fitness information
     * to it and addresses exchange_price requests to it.
     */
    protected String              holdingID        = "none";
    /**
     * Index into BHolding.exchangeText that selects how budget gains are passed to the holding
     * after a deal. NONE turns transfers off.
     */
    protected int                 exchange       = BHolding.NONE;
    /**
     * Upper bound of the uniform distribution used to draw prices when a factor's configured min
     * or max is -1.
     */
    public static final double    UPPER_PRICE_CEILING = 120;
    /**
     * These constants index executionStateText, so their values must stay in step with the order
     * of that array.
     */
    protected static final int IDLE = 0, NEGOTIATING=1, PRODUCING=2, WAITINGFORREPLY = 3, TERMINATING=4, INITIALIZING=5;
    /**
     * interpretWakeUp starts new work only while this is IDLE. The handlers move it between the
     * negotiating, waiting and producing states.
     */
    protected int executionState=IDLE;
    protected static final String[]  executionStateText = {"Idle","Negotiating","Producing","WaitingForReply","Terminating","Initializing"};
    /**
     * Default number format of the platform locale, used only to format prices in log output.
     */
    protected NumberFormat cf;
    /**
     * When true, the agent rejects every cfp and its wake-ups skip the group search. It is set
     * when an exchange_order_entry provider answers or an open_ext message arrives, and it is
     * cleared when the service query returns an error.
     */
    protected boolean tradeExclusivelyWithIntermediary=false;

    /**
     * Constructor for the BAgent object
     */
    public BAgent( String name, String homePlatform, List cfg ) {
        // The state stays INITIALIZING until interpretSetProperties completes, so heartbeats that
        // arrive before then start no trading but still charge the costs of life.
        super( name, homePlatform, cfg );
        cf = NumberFormat.getNumberInstance();
        executionState=INITIALIZING;
    }

    /**
     * Gets the type attribute of the BAgent object
     *
     * @return   The type value
     */
    public int getType() {
        return agentType;
    }

    /**
     * Notify the global observers registered with the system of a change of the agent
     */
    protected void notifyObservers( Message m, Conversation c, int observationState ) {
        if ( m == null )
            return;
        // The snapshot records the time, the agent's name, budget and type, the message and the
        // observation state passed in. A null message produces no snapshot at all.
        Snapshot s = new Snapshot( System.currentTimeMillis(), getAgentName(), budget, agentType, m,observationState );
        super.notifyObservers( s );
    }

    /**
     * Interpret the inital command message
     */
    protected synchronized boolean interpretInit( Message currentMessage ) {
        String METHOD_NAME = "interpretInit()";

        // Any init message is accepted as handled without changing the agent.
        return true;
    }

    /**
     * Interpret the configuration message and initialize the agent
     */
    protected synchronized boolean interpretSetProperties( Message currentMessage ) {
        String METHOD_NAME = "interpretSetProperties()";

        boolean done = true;
        // The message content must be a HashMap. It becomes configHash, whose nested entries are
        // read with slash paths such as "stock/factor".
        configHash = (HashMap)currentMessage.getContent();
        executionState=INITIALIZING;

        printOut( CLASS_NAME, 3, METHOD_NAME,"INIT=" + configHash);

        // The type arrives as a string, so a value that is not a number throws
        // NumberFormatException out of the configuration.
        if ( configHash.get( "type" ) != null )
            agentType = Integer.parseInt( (String)configHash.get( "type" ));

        if ( configHash.get( "holdingID" ) != null )
            holdingID = (String)configHash.get( "holdingID" );

        // The class is loaded by name, built with its no-argument constructor and bound to this
        // agent through setPrincipal. Any failure aborts configuration with false and leaves the
        // agent INITIALIZING.
        if ( configHash.get( "strategy_class" ) != null ) {
            String s = (String)configHash.get( "strategy_class" );
            // create instance of strategy class
            try {
                strategy = (IPricing)Class.forName( s ).newInstance();
                strategy.setPrincipal( this );
            } catch ( Exception e ) {
                printOut( CLASS_NAME, 1, METHOD_NAME, " Strategy_class " + strategy.getClass() + " could not be accessed \n" );
                e.printStackTrace();
                return false;
            }
        }

        // This runs after the strategy_class step, so the parameters go to the configured strategy
        // rather than to the default one.
        if ( configHash.get( "strategy" ) != null )
            strategy.setParameters( (HashMap)configHash.get( "strategy" ) );

        // A technology is mandatory. Without it the method returns false before the budget,
        // heartbeat and subscriptions are set up.
        if ( configHash.get( "technology" ) != null ) {
            technology = new Technology((HashMap)configHash.get( "technology" ), this );

            ArrayList newFactors = new ArrayList();
            if ( configHash.get( "stock" ) != null ) {
                // "stock/factor" can hold a list of factor maps or, when only one factor is
                // configured, a single map. Any other value leaves the list empty, so no stock is
                // seeded.
                Object o = Tool.getHashPath( configHash, "stock/factor" );
                if ( o instanceof ArrayList )
                    newFactors = (ArrayList)o;
                else {
                    // In case of only one factor is defined
                    if ( o instanceof HashMap )
                        newFactors.add( o );
                }

                printOut( CLASS_NAME, 3, METHOD_NAME, " newFactors =" + newFactors );

                Iterator it = newFactors.iterator();
                while ( it.hasNext() ) {
                    HashMap factorProperties = (HashMap)it.next();
                    // Each factor map must carry string values for "factorID" and "quantity", and
                    // a "price" map with string "min", "max" and "average" entries.
                    Integer currentFactorID = new Integer( (String)factorProperties.get( "factorID" ) );
                    HashMap factorPrice = (HashMap)factorProperties.get( "price" );

                    // A factor the technology consumes puts the agent in group buy_<id>, and a
                    // factor it produces puts it in sell_<id>. Other agents look up these groups
                    // when they search for partners.
                    if ( technology.inputHash.containsKey( currentFactorID ) ) {
                        HashMap messageHash = new HashMap();
                        messageHash.put( "group","buy_" + currentFactorID );
                        messageHash.put( "agent", getAgentName() );
                        Message m = new SingleMessage( "subscribe_to_message_group","amr",messageHash );
                        m.setReplyWith( getAgentName() );
                        try {
                            // The request waits up to 4000 ms. A timeout is swallowed, so
                            // configuration goes on without confirmation of the subscription.
                            sendSynchronousRequest( m,4000);
                        } catch( TimeoutException tex ) {};
                        printOut( CLASS_NAME, 3, METHOD_NAME, "subscribed to group buy_" + currentFactorID );
                    }

                    if ( technology.outputHash.containsKey( currentFactorID ) ) {
                        HashMap messageHash = new HashMap();
                        messageHash.put( "group","sell_" + currentFactorID );
                        messageHash.put( "agent", getAgentName() );
                        Message m = new SingleMessage( "subscribe_to_message_group","amr",messageHash );
                        m.setReplyWith( getAgentName() );
                        try {
                            sendSynchronousRequest( m,4000);
                        } catch( TimeoutException tex ) {};
                        printOut( CLASS_NAME, 3, METHOD_NAME, "subscribed to group sell_" + currentFactorID );
                    }


                    // A min or max of -1 in the configuration means the price range is drawn at
                    // random below.
                    double min_price = Double.parseDouble( (String)factorPrice.get( "min" ) );
                    double max_price = Double.parseDouble( (String)factorPrice.get( "max" ) );
                    // draw random min and max prices if they are not given
                    if ( min_price == -1 || max_price == -1 ) {
                        // Two independent draws from 1 to UPPER_PRICE_CEILING are sorted into the
                        // bounds. Draws of 70 and 25 give min 25 and max 70.
                        RandomVariable rand = new RandomVariable(new ContinuousUniformDistribution(1,UPPER_PRICE_CEILING));
                        double t1 = rand.simulate();
                        double t2 = rand.simulate();
                        min_price = Math.min(t1,t2);
                        max_price = Math.max(t1,t2);
                    }

                    // The strategy keeps the range per factor, and the initial, limit and average
                    // prices it reports later are derived from it.
                    strategy.setPrices( currentFactorID, min_price, max_price );


                    // The stock line starts with the configured quantity, valued at the configured
                    // average price. A second entry with the same factor ID replaces the first.
                    inventory.put( currentFactorID,
                    new StockLineItem( currentFactorID, Integer.parseInt( (String)factorProperties.get( "quantity" ) ), Double.parseDouble( (String)factorPrice.get( "average" ) ) ) );
                    printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[currentFactorID.intValue()] +
                              " (avg/init/limit): (" + strategy.getAveragePrice( currentFactorID ) +
                              "/" + cf.format(strategy.getInitialPrice( currentFactorID, Proposal.ASK )) +
                              "/" + cf.format(strategy.getLimitPrice( currentFactorID, Proposal.ASK )) + ")" );

                }
            } else
                printOut( CLASS_NAME, 3, METHOD_NAME, "NO STOCK FACTORS DEFINED =" + configHash);

        } else {
            printOut( CLASS_NAME, 1, METHOD_NAME, "No mandatory technology defined =" + configHash);
            return false;
        }

        System.out.println(METHOD_NAME+"  "+getAgentName());

        // Unlike the other keys, "money" must hold a Double object rather than a string. If it is
        // absent, both budgets stay at 0.
        if ( configHash.get( "money" ) != null )
            {budget = ( (Double)configHash.get( "money" ) ).doubleValue();initial_budget=budget;}

        if ( configHash.get( "exchange" ) != null ) {
            // The index into BHolding.exchangeText selects the transfer mode, and NONE means no
            // transfer.
            exchange = Tool.indexOf( BHolding.exchangeText, (String)configHash.get( "exchange" ) );
            printOut( CLASS_NAME, 3, METHOD_NAME, "exchange method = " + BHolding.exchangeText[exchange] );
        }

        // The value is turned into a string before parsing, so either a number or a string holding
        // a number is accepted.
        if ( configHash.get( "costs_of_life" ) != null )
            COSTS_OF_LIFE = Double.parseDouble( "" + configHash.get( "costs_of_life" ) );

        // start heart beat of agent, in place of one a former configuration started
        startHeartbeat( Integer.parseInt( (String)Tool.getHashPath( configHash, "sleepTime/min" ) ),
                        Integer.parseInt( (String)Tool.getHashPath( configHash, "sleepTime/max" ) ) );


        // Every agent joins the group iig, whatever its factors or holding.
        HashMap messageHash = new HashMap();
        messageHash.put( "group","iig" );
        messageHash.put( "agent", getAgentName() );
        Message m = new SingleMessage( "subscribe_to_message_group","amr",messageHash );
        m.setReplyWith( getAgentName() );
        try {
            sendSynchronousRequest( m,4000);
        } catch( TimeoutException tex ) {};
        printOut( CLASS_NAME, 3, METHOD_NAME, "subscribed to group iig");


        // The agent also joins the group named by holdingID, which is "none" when no holding was
        // configured.
        if ( holdingID != null || getAgentName() != null ) {
            messageHash.clear();
            messageHash.put( "group",holdingID );
            messageHash.put( "agent", getAgentName());
            m = new SingleMessage( "subscribe_to_message_group","amr",messageHash );
            m.setReplyWith( getAgentName() );
            try {
                sendSynchronousRequest( m,4000);
            } catch( TimeoutException tex ) {};
            printOut( CLASS_NAME, 3, METHOD_NAME, "subscribed to group " + holdingID );
        }

        // One request a service: the providers of is_ext, then those of exchange_order_entry.
        messageHash = new HashMap();
        messageHash.put( "service_provider", "is_ext" );
        // Both queries are sent without waiting. Their answers arrive later in
        // interpretResponseServiceProviderMembers.
        sendMessage( new SingleMessage( "ask_service_provider_members", "amr", messageHash ) );
        messageHash = new HashMap();
        messageHash.put( "service_provider", "exchange_order_entry" );
        sendMessage( new SingleMessage( "ask_service_provider_members", "amr", messageHash ) );

        // IDLE is reached only after every step above has run, so heartbeats start trading only
        // once configuration is complete.
        executionState=IDLE;
        return done;
    }

    /**
     * Interpret the cfp message from another agent
     */
    protected synchronized boolean interpretCfp( Message currentMessage ) {
        String METHOD_NAME = "interpretCfp()";

        boolean done = true;
        Message replyMessage = null;
        executionState=NEGOTIATING;
        // The content must be a Proposal. The sender's reply-with value becomes the negotiation ID
        // and the key of the new conversation.
        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        Integer factorID = opponentsCurrentProposal.getFactorID();
        String negotiationID = currentMessage.getReplyWith();

        // While the agent trades only through an intermediary, or while its budget is negative,
        // every cfp is rejected with the reversed proposal and no conversation is stored.
        if ( tradeExclusivelyWithIntermediary || budget<0) {
            executionState=IDLE;
            replyMessage = currentMessage.createReply( "proposal_rejected", opponentsCurrentProposal.reverseProposal() );
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". replied to cfp with proposal to REJECT" + " for " + Factor.factorIDText[factorID.intValue()] + " because tradeExclusivelyWithIntermediary = " + tradeExclusivelyWithIntermediary + " or budget < 0 = "+(budget<0) );
            super.sendMessage( replyMessage );
            return false;
        }

        printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID +
            ". received cfp " + Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + " for " +
            Factor.factorIDText[factorID.intValue()] + " at " + opponentsCurrentProposal.getUnitPrice() );

        // Document type ASK comes from an agent that wants to acquire the factor, see
        // interpretResponseGroupMembers. This agent then acts as the supplier: it needs an
        // inventory entry for the factor and enough available units, and it reserves them.
        if ( opponentsCurrentProposal.getDocumentType() == Proposal.ASK ) {
            int askedQuantity = opponentsCurrentProposal.getQuantity();
            StockLineItem sli = (StockLineItem)inventory.get( factorID );

            // The asked quantity may equal the available quantity. Asking for 3 units when 3 are
            // available is served, and asking for 4 is rejected.
            if ( askedQuantity <= sli.getAvailableQuantity() ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". " + Factor.factorIDText[factorID.intValue()] +
                    " before bargain() (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
                    "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
                    "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

                // Side BID is passed to the strategy with -1 as this agent's previous price, because
                // this is the first offer in the negotiation.
                double myNewPrice = strategy.bargain( factorID, Proposal.BID, opponentsCurrentProposal.getUnitPrice(), -1, negotiationID );
                printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". " + Factor.factorIDText[factorID.intValue()] +
                    " after bargain () (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
                    "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
                    "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

                    // The reply is the opponent's proposal answered at this agent's price. Setting
                    // both in-reply-to and reply-with to the negotiation ID lets the opponent's
                    // next message find this conversation.
                    replyMessage = currentMessage.createReply( "proposal", opponentsCurrentProposal.replyProposal( myNewPrice ) );
                    replyMessage.setInReplyTo( negotiationID );
                    replyMessage.setReplyWith( negotiationID );
                    // The conversation keeps the cfp as the last received message and the reply as
                    // the last sent one, and interpretProposal reads this agent's previous price
                    // from the latter.
                    negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, currentMessage, replyMessage ) );
                    // The reservation holds the units until the negotiation ends. Its result
                    // becomes the return value, but the reply built above is sent either way.
                    done = reserveStock( factorID, askedQuantity );
                    executionState =NEGOTIATING;
                    printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". replied to cfp with proposal to BID (" +
                        Proposal.typeText[opponentsCurrentProposal.switchDocumentType()] + ") for " +
                        Factor.factorIDText[factorID.intValue()] + " at " + cf.format(myNewPrice) );
            } else {
                // No conversation is stored for a rejected cfp, so any later message about it
                // finds no conversation.
                executionState=IDLE;
                replyMessage = currentMessage.createReply( "proposal_rejected", opponentsCurrentProposal.reverseProposal() );
                printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". replied to cfp with proposal to REJECT" +
                    " for " + Factor.factorIDText[factorID.intValue()] + " because available quantity is " +
                    sli.getAvailableQuantity() );
            }
        } else {
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". " + Factor.factorIDText[factorID.intValue()] +
                " before bargain() (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
                "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
                "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

            // Here the opponent opened with a BID cfp for a factor this agent buys, so the agent
            // answers on side ASK and reserves nothing, because it will not give up stock.
            double myNewPrice = strategy.bargain( factorID, Proposal.ASK, opponentsCurrentProposal.getUnitPrice(), -1, negotiationID );
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". " + Factor.factorIDText[factorID.intValue()] +
                " after bargain () (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
                "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
                "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

            replyMessage = currentMessage.createReply( "proposal", opponentsCurrentProposal.replyProposal( myNewPrice ) );
            replyMessage.setInReplyTo( negotiationID );
            replyMessage.setReplyWith( negotiationID );
            negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, currentMessage, replyMessage ) );
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". replied to cfp with proposal to ASK (" +
                Proposal.typeText[opponentsCurrentProposal.switchDocumentType()] + ") for " +
                Factor.factorIDText[factorID.intValue()] + " at " + cf.format(myNewPrice) );
            executionState =NEGOTIATING;
        }

        printOut( CLASS_NAME, 3, METHOD_NAME,Factor.factorIDText[factorID.intValue()] +
            " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

        // A single reply goes out per cfp, whether it is a counter proposal or a rejection.
        super.sendMessage( replyMessage );
        return done;
    }

    /**
     * fetches the list of agents working with the stock exchange
     */
    protected synchronized boolean interpretListOfAgents( Message currentMessage ) {
        String METHOD_NAME = "interpretListOfAgents()";

        boolean done = true;

        // Broadcasts to the is_ext service with no content, and the agent then waits for a reply.
        Message message = new ServiceBroadcastMessage( "is_ext", null );
        super.sendMessage( message );
        executionState=WAITINGFORREPLY;
        return done;
    }


    /**
     * Interpret the proposal message from another agent
     */
    protected synchronized boolean interpretProposal( Message currentMessage ) {
        String METHOD_NAME = "interpretProposal()";
        executionState=NEGOTIATING;
        boolean done = true;
        // Negotiations are matched by the in-reply-to value, which holds the negotiation ID set in
        // the earlier reply.
        String negotiationID = currentMessage.getInReplyTo();
        Conversation currentConversation = (Conversation)negotiations.get( negotiationID );
        // An unknown negotiation is only recorded, with the received message and no sent one, and
        // it gets no answer.
        if ( currentConversation == null ) {
            currentConversation = new Conversation( System.currentTimeMillis(), negotiationID, currentMessage, null );
            negotiations.put( negotiationID, currentConversation );
            return true;
        }

        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        if ( opponentsCurrentProposal == null ) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO PROPOSAL=" + currentMessage );
            executionState=IDLE;
            return false;
        }

        // This agent's previous price comes from the last message it sent in this conversation.
        Proposal myCurrentProposal = (Proposal)currentConversation.getLastSentMessage().getContent();
        if ( myCurrentProposal == null ) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO RELATED PROPOSAL=" + opponentsCurrentProposal );
            executionState=IDLE;
            return false;
        }

        if (strategy==null) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO STRATEGY DEFINED." );
            executionState=IDLE;
            return false;
        }


        // A price of -1 marks an opening offer without a price. The agent sends the proposal to
        // itself as a cfp, so interpretCfp answers it, and this conversation is left unchanged.
        if (opponentsCurrentProposal.getUnitPrice()==-1) {
            sendMessage(new SingleMessage("cfp",getAgentName(),opponentsCurrentProposal));
            return true;
        }

        // A previous price of -1 is only logged, and bargaining goes on with -1 as this agent's
        // last price.
        if (myCurrentProposal.getUnitPrice()==-1) {
            printOut( CLASS_NAME, 3, METHOD_NAME, "#"+currentConversation.getConversationID()+"  myCurrentProposal = -1 " );
        }


        Integer factorID = opponentsCurrentProposal.getFactorID();
        Message replyMsg = null;
        printOut( CLASS_NAME, 3, METHOD_NAME, "#"+currentConversation.getConversationID()+". Opponent " +
            Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + "s for " +
            Factor.factorIDText[factorID.intValue()] + " at " + cf.format(opponentsCurrentProposal.getUnitPrice()) );
        printOut( CLASS_NAME, 3, METHOD_NAME, "#"+currentConversation.getConversationID() + ". " + Factor.factorIDText[factorID.intValue()] +
            " before bargain() (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );
        // The strategy bargains on the side opposite to the opponent's document type. The call
        // also sets the recommended action and the execution state that are read below.
        double myNewPrice = strategy.bargain( factorID, opponentsCurrentProposal.switchDocumentType(), opponentsCurrentProposal.getUnitPrice(), myCurrentProposal.getUnitPrice(), currentConversation.getConversationID() );
        printOut( CLASS_NAME, 3, METHOD_NAME, "#"+currentConversation.getConversationID() + ". " + Factor.factorIDText[factorID.intValue()] +
            " after bargain () (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );
        printOut( CLASS_NAME, 3, METHOD_NAME, " #"+currentConversation.getConversationID() + ". My strategy recommends to " +
            IPricing.actionText[strategy.getRecommendedAction()] + " by sending a " +
            Proposal.typeText[opponentsCurrentProposal.switchDocumentType()] + " for " +
            Factor.factorIDText[myCurrentProposal.getFactorID().intValue()] + " at " +
            cf.format(myNewPrice) + ". Reason = " + strategy.getExecutionState() );

        // When a proposal arrives through an agent other than its owner, replies go to the owner
        // as new messages instead of as replies to the sender. An empty owner counts as the sender
        // being the owner.
        boolean SenderIsNotOwner = !"".equals( opponentsCurrentProposal.getOwner() ) && !opponentsCurrentProposal.getOwner().equals( currentMessage.getSender() );


        printOut( CLASS_NAME, 3, METHOD_NAME, " #"+currentConversation.getConversationID() + ". Sender = "+currentMessage.getSender() + ". Owner = "+opponentsCurrentProposal.getOwner() + (SenderIsNotOwner?". Sender Is Not Owner.":""));

        // Recommended actions map to replies: ACCEPT accepts, REJECT rejects, and PROPOSE sends a
        // counter proposal. Any other value leaves replyMsg null, so nothing is sent and the
        // conversation is not updated.
        if ( strategy.getRecommendedAction() == IPricing.ACCEPT ) {
            if ( SenderIsNotOwner )
                replyMsg = new SingleMessage( "proposal_accepted", opponentsCurrentProposal.getOwner(), opponentsCurrentProposal.reverseProposal() );
            else
                replyMsg = currentMessage.createReply( "proposal_accepted", opponentsCurrentProposal.reverseProposal() );
            // The log level is raised by the type of this agent's own proposal, so accepts of
            // different types can be filtered apart.
            printOut( CLASS_NAME, 6 + myCurrentProposal.getType(), METHOD_NAME, "SEND ACCEPTED -- MESSAGE=" + replyMsg + myCurrentProposal );
            printOut( CLASS_NAME, 3, METHOD_NAME, currentMessage.getContent().getClass().getName() + currentConversation.getConversationID() + strategy.getRecommendedAction() );
            executionState =NEGOTIATING;
        }

        if ( strategy.getRecommendedAction() == IPricing.REJECT ) {
            if ( SenderIsNotOwner )
                replyMsg = new SingleMessage( "proposal_rejected", opponentsCurrentProposal.getOwner(), opponentsCurrentProposal.reverseProposal() );
            else
                replyMsg = currentMessage.createReply( "proposal_rejected", opponentsCurrentProposal.reverseProposal() );
            printOut( CLASS_NAME, 8, METHOD_NAME, "SEND REJECTED -- MESSAGE=" + replyMsg );
            executionState=IDLE;
            // Only a rejected proposal of document type BID had reserved stock behind it, so only
            // that type releases units.
            if ( myCurrentProposal.getDocumentType() == Proposal.BID )
                unreserveStock( myCurrentProposal.getFactorID(), myCurrentProposal.getQuantity() );
        }

        if ( strategy.getRecommendedAction() == IPricing.PROPOSE ) {
            if ( SenderIsNotOwner )
                replyMsg = new SingleMessage( "proposal", opponentsCurrentProposal.getOwner(), opponentsCurrentProposal.replyProposal( myNewPrice ) );
            else
                replyMsg = currentMessage.createReply( "proposal", opponentsCurrentProposal.replyProposal( myNewPrice ) );
            printOut( CLASS_NAME, 8, METHOD_NAME, "SEND NEW PROPOSAL -- MESSAGE=" + replyMsg );
            executionState =NEGOTIATING;
        }


        // The received reply-with becomes the in-reply-to value of the answer, and the negotiation
        // ID is kept as reply-with. The conversation is updated before sending, so the next
        // message in the negotiation sees this price.
        if ( replyMsg != null ) {
            replyMsg.setInReplyTo( currentMessage.getReplyWith() );
            replyMsg.setReplyWith( negotiationID );
            currentConversation.setLastSentMessage( replyMsg );
            currentConversation.setLastReceivedMessage( currentMessage );
            negotiations.put( negotiationID, currentConversation );
            sendMessage( replyMsg );
        }
        return done;
    }

    /**
     * Interpret ACCEPT message from the opponent
     */
    protected synchronized boolean interpretProposalAccepted( Message currentMessage ) {
        String METHOD_NAME = "interpretProposalAccepted()";

        boolean done = true;
        executionState=NEGOTIATING;
        // As in interpretProposal, the conversation is found through the in-reply-to value.
        String negotiationID = currentMessage.getInReplyTo();
        Conversation currentConversation = (Conversation)negotiations.get( negotiationID );
        if ( currentConversation == null ) {
            printOut( CLASS_NAME, 3, METHOD_NAME, " NO CONVERSATION=" + currentMessage );
            executionState=IDLE;
            return false;
        }

        // A missing opponent proposal only clears done, and processing continues with the checks
        // below.
        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        if ( opponentsCurrentProposal == null ) {
            printOut( CLASS_NAME, 3, METHOD_NAME, " NO PROPOSAL=" + currentMessage );
            done = false;
        }

        Proposal myCurrentProposal = (Proposal)currentConversation.getLastSentMessage().getContent();
        if ( myCurrentProposal == null ) {
            printOut( CLASS_NAME, 3, METHOD_NAME, " NO RELATED PROPOSAL=" + opponentsCurrentProposal );
            executionState=IDLE;
            done = false;
        }

        Message replyMsg = null;
        Integer factorID = opponentsCurrentProposal.getFactorID();
        // The deal is refused only when one of the checks above has failed and the budget is
        // negative. The refusal releases the quantity of the opponent's proposal from the
        // reservation.
        if ( !done && budget < 0 ) {
            replyMsg = currentMessage.createReply( "proposal_rejected", opponentsCurrentProposal.reverseProposal() );
            replyMsg.setInReplyTo( currentMessage.getReplyWith() );
            replyMsg.setReplyWith( negotiationID );
            currentConversation.setLastSentMessage( replyMsg );
            currentConversation.setLastReceivedMessage( currentMessage );
            negotiations.put( negotiationID, currentConversation );
            printOut( CLASS_NAME, 3, METHOD_NAME, " answered with REJECT" );
            sendMessage( replyMsg );

            executionState=IDLE;
            unreserveStock( factorID, opponentsCurrentProposal.getQuantity() );
            return done;
        }

        printOut( CLASS_NAME, 3, METHOD_NAME, " #"+currentConversation.getConversationID() + ". " + currentMessage.getSender() + " (proposal owner: " + opponentsCurrentProposal.getOwner() + ") " + " sent an ACCEPT-" +
            Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + " for " +
            Factor.factorIDText[factorID.intValue()] + " at " + cf.format(opponentsCurrentProposal.getUnitPrice()) );

        // The commit goes to the proposal's owner when the owner differs from the sender, using
        // the same rule as interpretProposal.
        if ( !"".equals( opponentsCurrentProposal.getOwner() ) && !opponentsCurrentProposal.getOwner().equals( currentMessage.getSender() ) )
            replyMsg = new SingleMessage( "proposal_commited", opponentsCurrentProposal.getOwner(), opponentsCurrentProposal.reverseProposal() );
        else
            replyMsg = currentMessage.createReply( "proposal_commited", opponentsCurrentProposal.reverseProposal() );
        replyMsg.setInReplyTo( currentMessage.getReplyWith() );
        replyMsg.setReplyWith( negotiationID );
        currentConversation.setLastSentMessage( replyMsg );
        currentConversation.setLastReceivedMessage( currentMessage );
        negotiations.put( negotiationID, currentConversation );
        printOut( CLASS_NAME, 3+myCurrentProposal.getType(), METHOD_NAME, " answered with COMMIT" );

        //send profit information to all agents working for the holding
        if ( strategy.getLearningModule() != null ) {
            // Profit is this agent's last unit price minus the strategy's average price. Selling
            // at 50 with an average of 42 reports 8 to the holding group as Plumage fitness
            // information.
            double profit = (myCurrentProposal.getUnitPrice() - strategy.getAveragePrice( factorID ));
            sendMessage( new GroupMessage( "inform", holdingID, (Plumage)strategy.getLearningModule().createFitnessInformation( profit ) ) );
        }

        // The reservation made for this negotiation is released before the stock moves, so the
        // quantity leaving the inventory is no longer counted as reserved.
        unreserveStock( factorID, opponentsCurrentProposal.getQuantity() );
        // An opponent proposal of type BID means this agent pays. The budget moves by the unit
        // price times the quantity of this agent's own last proposal, which the stock change
        // uses too, so a deal for 2 units at 30 lowers the budget by 60.
        if ( opponentsCurrentProposal.getType() == Proposal.BID ) {
            budget -= myCurrentProposal.getUnitPrice() * myCurrentProposal.getQuantity();
            updateStock( factorID, myCurrentProposal.getQuantity(), myCurrentProposal.getUnitPrice() );
            // A purchase this agent commits itself is observed like one committed to it.
            notifyObservers( currentMessage, currentConversation, strategy.getRecommendedAction() );
        } else {
            // In this branch this agent sold. The budget rises by its own price times its own
            // quantity, the units leave the stock, and observers are not notified.
            budget += myCurrentProposal.getUnitPrice() * myCurrentProposal.getQuantity();
            updateStock( factorID, -myCurrentProposal.getQuantity(), myCurrentProposal.getUnitPrice() );
        }

        // Budget transfers to the holding happen only when an exchange mode other than NONE was
        // configured.
        if (holdingID!=null&&exchange!=BHolding.NONE) {
            HashMap h = new HashMap();
            // The amount handed to the holding is the gain over the starting budget. Under
            // exchange mode PLUS only gains move, so the budget is cut back to initial_budget: with
            // initial_budget 100 and budget 130, transferBudget is 30 and the budget becomes 100,
            // while a budget of 80 transfers 0 and stays 80. Under FULL losses move too: a
            // budget of 80 transfers -20 and is reset to 100. Any other mode transfers 0.
            double transferBudget=budget-initial_budget;
            switch(exchange) {
                case BHolding.PLUS:
					transferBudget = Math.max(transferBudget,0);
                    budget-=transferBudget;
                    break;
                case BHolding.FULL:
                    budget-=transferBudget;
                    break;
				default:
					transferBudget=0;
            }

            // The request carries the transfer amount under "exchange" and this agent's proposal
            // under "proposal", the same keys that interpretUpdatePrice reads.
            h.put("exchange",new Double(transferBudget));
            h.put("proposal",myCurrentProposal);
            Message m = new SingleMessage("exchange_price",holdingID,h);
            m.setReplyWith(negotiationID);
            // The agent waits up to 4000 ms for the holding, and a timeout is ignored, so the deal
            // still completes.
            try {sendSynchronousRequest(m,4000);} catch(TimeoutException tex){};
        }

        printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[factorID.intValue()] +
            " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );
        // The commit is sent only after the budget, the stock and any holding transfer have been
        // updated.
        sendMessage( replyMsg );
        executionState=IDLE;
        return done;
    }


    /**
     * Interpret the order commitment of another agent
     */
    protected synchronized boolean interpretProposalCommited( Message currentMessage ) {
        String METHOD_NAME = "interpretProposalCommited()";
        boolean done = true;
        executionState =NEGOTIATING;

        // The handler relies on a stored conversation for this negotiation ID and on its last sent
        // message, because the quantity and, for purchases, the price come from this agent's own
        // proposal.
        String negotiationID = currentMessage.getInReplyTo();
        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        Conversation currentConversation = (Conversation)negotiations.get( negotiationID );
        Proposal myCurrentProposal = (Proposal)currentConversation.getLastSentMessage().getContent();
        Integer factorID = opponentsCurrentProposal.getFactorID();
        printOut( CLASS_NAME, 3, METHOD_NAME, " #"+currentConversation.getConversationID() + ". Opponent sent a COMMIT-" +
            Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + " for " +
            Factor.factorIDText[factorID.intValue()] + " at " + cf.format(opponentsCurrentProposal.getUnitPrice()) );

        // A commit of type ASK means this agent sold. It earns the opponent's unit price for each
        // unit of its own last proposal, and its stock drops by that quantity.
        if ( opponentsCurrentProposal.getType() == Proposal.ASK ) {
            // For example, an opponent price of 30 and an own quantity of 2 raise the budget by
            // 60.
            budget += opponentsCurrentProposal.getUnitPrice() * myCurrentProposal.getQuantity();
            updateStock( factorID, -myCurrentProposal.getQuantity(), opponentsCurrentProposal.getUnitPrice() );
            executionState=IDLE;
        }

        // A commit of type BID means this agent bought at its own last price. The budget and stock
        // change only when a technology is set. Observers are notified only in this branch, and
        // in interpretProposalAccepted for a purchase this agent commits itself.
        if ( opponentsCurrentProposal.getType() == Proposal.BID ) {
            if ( technology != null ) {
                budget -= myCurrentProposal.getUnitPrice() * myCurrentProposal.getQuantity();
                updateStock( factorID, myCurrentProposal.getQuantity(), myCurrentProposal.getUnitPrice() );
            }

            // The observation state passed on is the strategy's current recommended action.
            notifyObservers( currentMessage, currentConversation, strategy.getRecommendedAction() );
            executionState=IDLE;
        }
        printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[factorID.intValue()] +
            " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );
        return done;
    }


    /**
     * Interpret the reject message from another agent
     */
    protected synchronized boolean interpretProposalRejected( Message currentMessage ) {
        String METHOD_NAME = "interpretProposalRejected()";

        boolean done = true;
        executionState=NEGOTIATING;
        String negotiationID = currentMessage.getInReplyTo();
        Conversation currentConversation = (Conversation)negotiations.get( negotiationID );
        if ( currentConversation == null ) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO CONVERSATION=" + currentMessage );
            executionState=IDLE;
            return false;
        }

        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        if ( opponentsCurrentProposal == null ) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO PROPOSAL=" + currentMessage );
            done = false;
        }

        Proposal myCurrentProposal = (Proposal)currentConversation.getLastSentMessage().getContent();
        if ( myCurrentProposal == null ) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO RELATED PROPOSAL=" + opponentsCurrentProposal );
            executionState=IDLE;
            done = false;
        }

        // The factor is taken from this agent's own proposal. Only an own BID had stock reserved
        // behind it, in interpretCfp or interpretOpenAuction, so only a BID releases units here.
        Integer factorID = myCurrentProposal.getFactorID();
        if ( myCurrentProposal.getDocumentType() == Proposal.BID )
            unreserveStock( factorID, myCurrentProposal.getQuantity() );

        printOut( CLASS_NAME, 3, METHOD_NAME, " #"+currentConversation.getConversationID() + ". Opponent sent a REJECT-" +
            Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + " for " +
            Factor.factorIDText[factorID.intValue()] + " at " + cf.format(opponentsCurrentProposal.getUnitPrice()) );
        printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[factorID.intValue()] +
            " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( factorID )) +
            "/" + cf.format(strategy.getInitialPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) +
            "/" + cf.format(strategy.getLimitPrice( factorID, opponentsCurrentProposal.switchDocumentType() )) + ")" );

        executionState=IDLE;
        return done;
    }

    /**
     * Runs on every heartbeat. New work starts only from IDLE, so a heartbeat that finds the agent
     * negotiating, waiting or producing only charges the costs of life.
     */
    protected synchronized boolean interpretWakeUp( Message currentMessage ) {
        String METHOD_NAME = "interpretWakeUp()";
        boolean done = true;
        printOut( CLASS_NAME, 3, METHOD_NAME, "Execution state = " + executionStateText[executionState] );
        switch (executionState) {
            case IDLE:
                // The order within an idle wake-up is: ask for exchange providers, produce, then
                // look for buyers of the output (BID) before sellers of the input (ASK).
                findExchange();
                startProduction();
                if (!tradeExclusivelyWithIntermediary) {
                	findRegisterProposal( Proposal.BID );
                    findRegisterProposal( Proposal.ASK );
                }
                break;
            default:
                ;
        }

        // This runs in every state, so an agent that keeps waiting still loses budget on each
        // wake-up.
        payCostsOfLife();
        return done;
    }

    /**
     * Repeats the exchange_order_entry provider query made during configuration. An answer from a
     * provider turns on intermediary-only trading.
     */
    protected synchronized void findExchange() {
        HashMap h = new HashMap();
        h.put( "service_provider", "exchange_order_entry" );
        sendMessage( new SingleMessage( "ask_service_provider_members", "amr", h ) );
    }

    /**
     * Makes payment for the costs of life.
     */
    protected void payCostsOfLife() {
        // No lower bound is checked, so the budget can turn negative. A negative budget then makes
        // the agent reject cfps.
        budget -= COSTS_OF_LIFE;
    }


    /**
     * Broadcasts catalog queries for factors worth trading, but only while proposalsInDatabases is
     * non-empty. Each query leaves the agent WAITINGFORREPLY.
     */
    protected synchronized void findDBProposals() {
        String METHOD_NAME = "findDBProposals()";

        if ( proposalsInDatabases != null && proposalsInDatabases.size() != 0 ) {
            ArrayList inputFactorIDs = new ArrayList(technology.inputHash.values());
            ListIterator it = inputFactorIDs.listIterator();
            while ( it.hasNext() ) {
                StockLineItem tli = (StockLineItem)it.next();
                StockLineItem sli = (StockLineItem)inventory.get( tli.getFactorID() );
                // An input is skipped while the stock exceeds what the technology needs. Holding 5
                // against a need of 3 gives 2 and is skipped, while holding 3 against 3 gives 0
                // and is queried.
                if ( sli.getProductQuantity() - tli.getProductQuantity() > 0 )
                    continue;
                // The catalog's query takes the type, the factor and the limit price as values.
                ArrayList sqlRequest= new ArrayList();
                sqlRequest.add( "BID" );
                sqlRequest.add( tli.getFactorID() );
                sqlRequest.add( new Double( strategy.getLimitPrice( tli.getFactorID(), Proposal.ASK ) ) );
                sendMessage( new ServiceBroadcastMessage( "get_data", sqlRequest ) );
                printOut( CLASS_NAME, 3, METHOD_NAME, "SQL=" + sqlRequest );
                executionState=WAITINGFORREPLY;
            }
            ArrayList stockArray = new ArrayList(inventory.values());
            it = stockArray.listIterator();
            while ( it.hasNext() ) {

                StockLineItem sli = (StockLineItem)it.next();
                // Inputs were handled in the first loop. Every other stocked factor is queried as
                // an ASK at its ASK limit price.
                if ( technology.inputHash.containsKey( sli.getFactorID() ) )
                    continue;
                ArrayList sqlRequest= new ArrayList();
                sqlRequest.add( "ASK" );
                sqlRequest.add( sli.getFactorID() );
                sqlRequest.add( new Double( strategy.getLimitPrice( sli.getFactorID(), Proposal.ASK ) ) );
                sendMessage( new ServiceBroadcastMessage( "get_data", sqlRequest ) );
                printOut( CLASS_NAME, 3, METHOD_NAME, "SQL=" + sqlRequest );
                executionState=WAITINGFORREPLY;
            }
        }
    }

    /**
     * Each row holds strings: owner, price, factor ID and document type. Each row becomes a
     * one-unit proposal of the opposite type at the listed price, sent as "propose" to the owner.
     * Null or empty content returns false and sends nothing.
     */
    protected synchronized boolean interpretDataBaseResponse( Message currentMessage ) {
        String METHOD_NAME = "interpretDataBaseResponse()";
        ArrayList vData = (ArrayList)currentMessage.getContent();
        if ( vData != null && vData.size() != 0 ) {
            Message m = null;
            Iterator it = vData.listIterator();
            while ( it.hasNext() ) {
                ArrayList databaseEntry = (ArrayList)it.next();
                String proposalOwner = (String)databaseEntry.get( 0 );
                double proposalPrice = Double.parseDouble( (String)databaseEntry.get( 1 ) );
                Integer proposalFactorID = new Integer( (String)databaseEntry.get( 2 ) );
                int proposalType = Integer.parseInt( (String)databaseEntry.get( 3 ) );
                Proposal myCurrentProposal = new Proposal( Proposal.switchDocumentType( proposalType ), proposalFactorID, 1, proposalPrice );
                m = new SingleMessage( "propose", proposalOwner, myCurrentProposal );
                executionState =NEGOTIATING;
                sendMessage( m );
            }
        printOut( CLASS_NAME, 3, METHOD_NAME, " responded to data base answer." );
        return true;
        }
        return false;
    }

	protected synchronized void actualizeDBProposals() {
		String METHOD_NAME = "actualizeDBProposals()";
		// getProposalVector reserves the full available quantity of every offered factor while
		// building the list, so those units are held while the catalog lists them.
		sendMessage(new ServiceBroadcastMessage( "actualize_db_proposal",getProposalVector()));
        executionState=IDLE;
	}


    /**
     * Adds q to the reserved quantity of a factor, provided that the total reserved stays within
     * the stock quantity. A factor without an inventory entry cannot be reserved.
     */
    protected synchronized  boolean reserveStock( Integer factorID, int q ) {
        String METHOD_NAME = "reserveStock()";
        synchronized ( inventory ) {
            StockLineItem sli = (StockLineItem)inventory.get( factorID );
            if ( sli == null ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " No factor units available of " + Factor.factorIDText[factorID.intValue()] );
                return false;
            }
            int newQ = sli.getReservedQuantity() + q;
            // With a quantity of 5 and 3 already reserved, reserving 2 gives 5 and succeeds, while
            // reserving 3 gives 6 and fails, leaving the reservation unchanged.
            if ( newQ > sli.getProductQuantity() ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " Not enough quantity for more reservation of " + Factor.factorIDText[factorID.intValue()] );
                return false;
            }
            sli.setReservedQuantity( newQ );
            printOut( CLASS_NAME, 3, METHOD_NAME, " Reserved " + Factor.factorIDText[factorID.intValue()] );
            inventory.put( factorID, sli );
            return true;
        }
    }

	/**
	 * Returns true whatever the proposal type and factor.
	 */
	protected boolean checkConstraints(int proposalTypeToGenerate, Integer factorID) {
		return true;
	}

    /**
     * Lowers the reserved quantity, refusing any release that would make it negative. With 1 unit
     * reserved, releasing 2 gives -1 and is refused, and the reservation stays at 1.
     */
    protected boolean unreserveStock( Integer factorID, int q ) {
        String METHOD_NAME = "unreserveStock()";
        synchronized ( inventory ) {
            StockLineItem sli = (StockLineItem)inventory.get( factorID );
            if ( sli == null ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " No factor units available of " + Factor.factorIDText[factorID.intValue()] );
                return false;
            }
            int newQ = sli.getReservedQuantity() - q;
            if ( newQ < 0 ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " Cannot unreserve more than 0 of " + Factor.factorIDText[factorID.intValue()] );
                return false;
            }
            sli.setReservedQuantity( newQ );
            inventory.put( factorID, sli );
            printOut( CLASS_NAME, 3, METHOD_NAME, " Unreserved " + Factor.factorIDText[factorID.intValue()] );
            return true;
        }
    }


    /**
     * Add (or, for a negative quantity, remove) factor units in the agents inventory.
     */
    protected void updateStock( Integer factorID, int q, double price ) {
        String METHOD_NAME = "updateStock()";
        StockLineItem sli = (StockLineItem)inventory.get( factorID );
        synchronized ( inventory ) {
            // An unknown factor gets a new line holding q units at the given price, which also
            // happens when q is negative.
            if ( sli == null ) {
                printOut( CLASS_NAME, 3, METHOD_NAME, " New factor added to stock: " + Factor.factorIDText[factorID.intValue()] );
                inventory.put( factorID, new StockLineItem( factorID, q, price ) );
            } else {
                // The quantity moves by q. Only additions at a positive price record unit values,
                // one per unit, so adding 2 units at 30 records 30 twice, while removals record
                // nothing.
                sli.setProductQuantity( sli.getProductQuantity() + q );
                if ( q > 0 && price>0) {
                    for ( int i = 0; i < q; i++ )
                        sli.addUnitValue( price );
                }
                inventory.put( factorID, sli );
            }
        }
    }

    /**
     * If the agent has enough budget, lets the technology produce from the
     * inventory and adjusts the prices of the produced good.
     */
    protected synchronized void startProduction() {
        String METHOD_NAME = "startProduction()";


        // The state is PRODUCING for the duration of the run and returns to IDLE at each exit,
        // except when no technology is set.
        executionState =PRODUCING;
        if (technology == null) {
            printOut( CLASS_NAME, 1, METHOD_NAME, " NO TECHNOLOGY CLASS DEFINED." );
            return;
        }

        // Production needs a budget of at least the production cost. A budget of 4 against a cost
        // of 5 skips the run and charges nothing.
        if ( budget < technology.getProductionCost() ) {
            printOut( CLASS_NAME, 3, METHOD_NAME, " no sufficient budget for production" );
            executionState =IDLE;
            return;
        }

        // let the technology consume inputs and produce from the inventory
        synchronized ( inventory ) {
            // The technology returns the inventory map to use from now on, and the lock is held on
            // the map object that was current before the call.
            inventory = technology.verifyAndStart( inventory );
        }

        // pay for the production
        budget -= technology.getProductionCost();

        // raise the minimum price of the produced good to at least its cost price
        Integer inputfactorID = technology.getInputFactorID();
        Integer outputfactorID = technology.getOutputFactorID();

        if ( outputfactorID != null&&inputfactorID != null ) {
            // The cost price of the output is the input's limit price on side ASK plus the
            // production cost. With an input limit of 40 and a cost of 5 that gives 45, so an
            // output lower bound of 38 is raised to 45. A lower bound of 50 stays, and the upper
            // bound is carried over unchanged.
            double costPrice = strategy.getLimitPrice( inputfactorID, Proposal.ASK ) + technology.getProductionCost();
            strategy.setPrices( outputfactorID, Math.max( costPrice, strategy.getLimitPrice( outputfactorID, Proposal.ASK ) ), strategy.getLimitPrice( outputfactorID, Proposal.BID ) );
        }
        executionState =IDLE;
    }

    protected synchronized boolean interpretOpenCatalog(Message currentMessage) {

        String METHOD_NAME="interpretOpenCatalog";
        boolean done=true;
        // actualizeDBProposals builds the proposals itself; building them here first would
        // reserve the output stock and leave none to publish.
		actualizeDBProposals();
        return done;
    }

    protected synchronized boolean interpretOpenExt(Message currentMessage) {
        // From now on the agent rejects cfps and skips the group search on wake-ups, until a
        // service provider query returns an error.
        tradeExclusivelyWithIntermediary=true;
        return true;
    }

    protected synchronized boolean interpretOpenAuction(Message currentMessage) {
        // Works like the supplier side of interpretCfp, except that the price is this agent's ASK
        // limit price, taken directly with no bargaining.
        String METHOD_NAME = "interpretOpenAuction()";

        boolean done = true;
        Message replyMessage = null;
        Proposal opponentsCurrentProposal = (Proposal)currentMessage.getContent();
        Integer factorID = opponentsCurrentProposal.getFactorID();
        String negotiationID = currentMessage.getReplyWith();
        printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID +
            ". received open_auction " + Proposal.typeText[opponentsCurrentProposal.getDocumentType()] + " for " +
            Factor.factorIDText[factorID.intValue()]);
        int askedQuantity = opponentsCurrentProposal.getQuantity();
        StockLineItem sli = (StockLineItem)inventory.get( factorID );

        // When too little stock is available, no conversation is stored and the agent returns to
        // IDLE.
        if ( askedQuantity <= sli.getAvailableQuantity() ) {
            double myNewPrice = strategy.getLimitPrice( factorID, Proposal.ASK );
            replyMessage = currentMessage.createReply( "proposal", opponentsCurrentProposal.replyProposal( myNewPrice ) );
            replyMessage.setInReplyTo( negotiationID );
            // The in-reply-to value above keeps the sender's ID, while a fresh ID replaces it as
            // reply-with and as the conversation key, so later messages are matched under the new
            // ID.
            negotiationID=createReplyId();
            replyMessage.setReplyWith( negotiationID );
            negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, currentMessage, replyMessage ) );
            done = reserveStock( factorID, askedQuantity );
            executionState =NEGOTIATING;
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". replied to open_auction with proposal to " +
                Proposal.typeText[opponentsCurrentProposal.switchDocumentType()] + " for " +
                Factor.factorIDText[factorID.intValue()] + " at " + cf.format(myNewPrice) );
        } else {
            executionState=IDLE;
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". Auction order not created " +
                " for " + Factor.factorIDText[factorID.intValue()] + " because available quantity is " +
                sli.getAvailableQuantity() );
        }

        super.sendMessage( replyMessage );
        return done;
    }

    protected synchronized boolean interpretClose(Message currentMessage) {

        String METHOD_NAME = "interpretClose()";

        boolean done = true;
        // The closed auction's content is taken off both lists.
        vRegisters.remove(currentMessage.getContent());
        // Removal compares the message content by equality, so only an equal entry is dropped from
        // each list.
        proposalsInDatabases.remove(currentMessage.getContent());
        printOut( CLASS_NAME, 3, METHOD_NAME, "********** Message 'close_auction' received" );
        executionState=IDLE;
        return done;
    }

	protected boolean interpretAuctionResponse(Message currentMessage) {

		// The content map holds a "price" number, a "proposal" and a set of "agents". The proposal
		// answered at that price goes to each agent, and the state becomes NEGOTIATING only when
		// the set is non-empty.
		String METHOD_NAME = "interpretAuctionResponse()";

		boolean done = true;
		HashMap contentHash = (HashMap)currentMessage.getContent();
		double price = ((Number)contentHash.get("price")).doubleValue();
		Proposal myCurrentProposal = ((Proposal)contentHash.get("proposal")).replyProposal(price);
		Set set = (Set)contentHash.get("agents");
		Iterator e = set.iterator();
		while(e.hasNext()){
			String receiver = ""+ e.next();
			Message m = new SingleMessage("proposal",receiver,myCurrentProposal);
			sendMessage(m);
			executionState =NEGOTIATING;
		}
		printOut( CLASS_NAME, 3, METHOD_NAME, "********** Message= " + currentMessage);
		return done;
	}

	protected synchronized boolean interpretCloseAuction(Message currentMessage) {

		// Unlike interpretClose, this handler changes neither list. It only logs and returns the
		// agent to IDLE.
		String METHOD_NAME = "interpretCloseAuction()";

		boolean done = true;
		printOut( CLASS_NAME, 3, METHOD_NAME, "********** Message 'close_auction' received" );
		executionState=IDLE;
		return done;
	}

    protected boolean interpretShutDown( Message currentMessage ) {
        String METHOD_NAME = "interpretShutDown()";
        // The agent leaves every message group, waiting up to 4000 ms with the short agent name as
        // reply-with, and then terminates whether or not the request was confirmed.
        HashMap messageHash = new HashMap();
        messageHash.put( "agent", getAgentName() );
        Message m = new SingleMessage( "unsubscribe_from_all_message_groups", "amr", messageHash );
        m.setReplyWith( getAgentShortName() );
        try {
            sendSynchronousRequest( m,4000);
        } catch( TimeoutException tex ) {};
        printOut( CLASS_NAME, 3, METHOD_NAME, " unsubscribed from all groups" );
        terminateAction();
        return true;
    }

    protected synchronized boolean interpretResponseServiceProviderMembers( Message currentMessage ) {
        String METHOD_NAME = "interpretResponseServiceProviderMembers()";
        HashMap serviceProviderHash;
        HashMap contentHash = (HashMap)currentMessage.getContent();
        serviceProviderHash = (HashMap)contentHash.get( "service_provider" );

        // An error answer means no provider is available, so the agent goes back to trading
        // through message groups.
        if ( serviceProviderHash.containsKey( "error" ) ) {
            executionState=IDLE;
            tradeExclusivelyWithIntermediary = false;
            printOut( CLASS_NAME, 3, METHOD_NAME, " no services available" );
            return true;
        }

        String serviceString = (String)serviceProviderHash.get( "name" );


        // An is_ext provider triggers the same contentless broadcast as interpretListOfAgents, but
        // here the execution state is left unchanged.
        if ( serviceString.equals( "is_ext" ) ) {
			super.sendMessage( new ServiceBroadcastMessage( "is_ext", null ) );
        }

        if ( serviceString.equals( "exchange_order_entry" ) ) {
            tradeExclusivelyWithIntermediary = true;
			printOut( CLASS_NAME, 3, METHOD_NAME, " tradeExclusivelyWithIntermediary = " + tradeExclusivelyWithIntermediary );
            // Each proposal from getProposalVector is sent to the exchange with a fresh
            // negotiation ID and its own conversation. Building the list reserves the offered
            // stock, and the state becomes WAITINGFORREPLY only when at least one proposal is
            // sent.
            ArrayList pl = getProposalVector();
            Iterator iter = pl.iterator();
            while(iter.hasNext()) {
                Message m = new ServiceBroadcastMessage( "exchange_order_entry", (Proposal)iter.next() );
                String negotiationID = createReplyId();
                m.setReplyWith( negotiationID );
                super.sendMessage( m );
                printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". Sent proposal to exchange." );
                negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, m ) );
                executionState=WAITINGFORREPLY;
            }
            return true;
        }

        return true;
    }

    protected synchronized Proposal createLimitProposal(int type) {
    	// Builds a one-unit proposal at the limit price of the given side: an ASK for the input
    	// factor, or any other type for the output factor.
    	Proposal myCurrentProposal = null;
        // type ASK is for the input factor, any other type for the output factor
        if (type==Proposal.ASK)
        	myCurrentProposal=new Proposal(type,technology.getInputFactorID(),1,strategy.getLimitPrice( technology.getInputFactorID(), type ) );
        else
            myCurrentProposal=new Proposal(type,technology.getOutputFactorID(),1,strategy.getLimitPrice( technology.getOutputFactorID(), type) );
        return myCurrentProposal;
    }

    protected synchronized boolean interpretResponseGroupMembers( Message currentMessage ) {
        // The group name decides the role. Members of sell_<input> supply the input, so the agent
        // sends them an ASK cfp, and members of buy_<output> want the output, so the agent sends
        // them a BID cfp. A group matching neither gets no message.
        String METHOD_NAME = "interpretResponseGroupMembers()";
        HashMap groupHash;


        HashMap contentHash = (HashMap)currentMessage.getContent();
        groupHash = (HashMap)contentHash.get( "group" );

        if ( groupHash.containsKey( "error" ) ) {
            executionState=IDLE;
            return true;
        }

        // The group names are built the same way as in findRegisterProposal, so the reply to that
        // request matches one of them.
        String buyergroup = "buy_" + technology.getOutputFactorID();
        String sellergroup = "sell_" + technology.getInputFactorID();
        String groupname = (String)groupHash.get( "name" );
        SingleMessage m = null;

        String negotiationID = createReplyId();
        ArrayList groupmembers = (ArrayList)groupHash.get( "agent" );

        // The strategy chooses which member to approach, and the value is used directly as an
        // index into the member list.
        int draw = strategy.getNegotiationPartner( groupmembers );
        printOut( CLASS_NAME, 3, METHOD_NAME, "# "+negotiationID+". Group = " + groupHash + ". Draw = " + draw );
        String receiver = (String)groupmembers.get( draw );

        // A budget of exactly 0 sends no ASK cfp. Both cfps ask for one unit at price -1, which
        // lets the other side open the price in interpretCfp.
        if ( groupname.equals( sellergroup ) && budget>0) {
            Proposal myCurrentProposal = new Proposal(Proposal.ASK,technology.getInputFactorID(),1, -1);
            m = new SingleMessage( "cfp", receiver, myCurrentProposal );
            m.setReplyWith( negotiationID );
            super.sendMessage( m );
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". Sent ASK cfp to "+receiver );
            negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, m ) );
            executionState =WAITINGFORREPLY;

            printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[technology.getInputFactorID().intValue()] +
                " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( technology.getInputFactorID() )) +
                "/" + cf.format(strategy.getInitialPrice( technology.getInputFactorID(), Proposal.ASK )) +
                "/" + cf.format(strategy.getLimitPrice( technology.getInputFactorID(), Proposal.ASK )) + ")" );
        }

        if ( groupname.equals( buyergroup ) ) {
            Proposal myCurrentProposal = new Proposal(Proposal.BID,technology.getOutputFactorID(),1, -1) ;
            m = new SingleMessage( "cfp", receiver, myCurrentProposal);
            m.setReplyWith( negotiationID );
            super.sendMessage( m );
            printOut( CLASS_NAME, 3, METHOD_NAME, " #" + negotiationID + ". Sent BID cfp to "+receiver );
            negotiations.put( negotiationID, new Conversation( System.currentTimeMillis(), negotiationID, m ) );
            executionState =WAITINGFORREPLY;

            printOut( CLASS_NAME, 3, METHOD_NAME, Factor.factorIDText[technology.getOutputFactorID().intValue()] +
                " (avg/init/limit): (" + cf.format(strategy.getAveragePrice( technology.getOutputFactorID() )) +
                "/" + cf.format(strategy.getInitialPrice( technology.getOutputFactorID(), Proposal.BID )) +
                "/" + cf.format(strategy.getLimitPrice( technology.getOutputFactorID(), Proposal.BID )) + ")" );
        }
        return true;
    }

	protected void findRegisterProposal(int proposalTypeToGenerate) {
		// Asks for the members of one factor group. The ASK side looks for sellers of the input,
		// and the BID side looks for buyers of the output.
		String METHOD_NAME="findRegisterProposal()";
		HashMap m = new HashMap();
		Integer factorID;
		StockLineItem sli;
		switch (proposalTypeToGenerate) {
			case Proposal.ASK:
				factorID = technology.getInputFactorID();
				sli = (StockLineItem) inventory.get(factorID);
				m.clear();
				// The input search runs only while the held input's unit value is below the
				// budget. A unit value of 40 against a budget of 35 starts no search.
				if (sli != null && factorID != null && sli.getUnitValue() < budget ) {
					m.put("group","sell_"+technology.getInputFactorID());
					sendMessage(new SingleMessage("ask_group_members","amr",m));
					executionState =WAITINGFORREPLY;
				}
				break;
			case Proposal.BID:
				factorID = technology.getOutputFactorID();
				sli = (StockLineItem) inventory.get(factorID);
				// Buyers of the output are sought only while some output units are available.
				if (sli != null && factorID != null && sli.getAvailableQuantity()>0) {
					m.put("group","buy_"+technology.getOutputFactorID());
					sendMessage(new SingleMessage("ask_group_members","amr",m));
					executionState =WAITINGFORREPLY;
				}
				break;
		}
	}

    /**
     * Send the registered proposal to all agents listed in the response
     */
    protected synchronized boolean interpretRegisterResponse(Message currentMessage) {
        String METHOD_NAME = "interpretRegisterResponse()";

        boolean done = true;
        HashMap contentHash =(HashMap)currentMessage.getContent();
        Proposal myCurrentProposal=(Proposal)contentHash.get("proposal");
		// The same proposal goes unchanged to every listed agent, unlike interpretAuctionResponse,
		// which first answers it at a new price.
		Object[] arr = ((Set) contentHash.get("agents")).toArray();
		for(int i = 0;i<arr.length;i++){
			String receiver =""+ arr[i];
			Message m = new SingleMessage("proposal",receiver,myCurrentProposal);
			sendMessage(m);
            executionState =NEGOTIATING;
        }
        printOut( CLASS_NAME, 3, METHOD_NAME, "********** Message= " + currentMessage);
        return done;
    }


    protected synchronized boolean interpretNotUnderstood( Message currentMessage ) {
        // Unrecognised messages are reported as handled and change nothing.
        return true;
    }

    protected synchronized boolean interpretUpdatePrice( Message currentMessage ) {
        String METHOD_NAME = "interpretUpdatePrice()";
        boolean done = true;
        HashMap replyContent=(HashMap)currentMessage.getContent();

        // A transfer from the holding is added as it arrives, so a negative amount lowers the
        // budget.
        Double transferBudget=(Double)replyContent.get("exchange");
        if (transferBudget!=null)budget+=transferBudget;


        printOut( CLASS_NAME, 3, METHOD_NAME, " received new Budget and Prices from Holding" );
        // The lower bound becomes the current limit price for the proposal's document type, and
        // the upper bound becomes the proposal's unit price. A limit of 40 and a unit price of 55
        // give a range of 40 to 55.
        Proposal newPrice=(Proposal)replyContent.get("proposal");
        if (newPrice!=null)
            strategy.setPrices(newPrice.getFactorID(),strategy.getLimitPrice( newPrice.getFactorID(),newPrice.getDocumentType() ),newPrice.getUnitPrice());

        return done;
    }

    /**
     * Interpret messages containing Plumage information and pass them to the learning module.
     * Adopts a newly learned genotype if the learning module recommends it.
     */
    protected synchronized boolean interpretInform( Message currentMessage ) {
        String METHOD_NAME = "interpretInform()";

        boolean done = true;
        // Content other than Plumage, or an agent whose strategy has no learning module, is
        // ignored and still reported as handled.
        if ( currentMessage.getContent() instanceof Plumage )
            if ( strategy.getLearningModule() != null ) {
                Plumage courterPlumage = (Plumage)currentMessage.getContent();
                strategy.getLearningModule().addInformation( courterPlumage );
                printOut( CLASS_NAME, 3, METHOD_NAME, "Plumage has been sent from " + courterPlumage.getName() + ", sender was " + currentMessage.getSender() );
                // A recommended learning action of MATE replaces the strategy's genotype with the
                // learned one.
                if ( strategy.getLearningModule().getRecommendedLearningAction() == ILearning.MATE ) {
                    strategy.setMyGenotype( (Genotype)strategy.getLearningModule().learn( strategy.getMyGenotype() ) );
                    printOut( CLASS_NAME, 3, METHOD_NAME, "New strategy is "+strategy.getMyGenotype().toString() );
                }
            }
        return done;
    }

    /**
     * Terminate all actions of the agent and close the engine.
     */
    public boolean terminateAction() {
        String METHOD_NAME = "terminateAction()";

        // TERMINATING is set before the base class shuts the agent down, so no wake-up processed
        // afterwards starts new work.
        executionState =TERMINATING;
        printOut( CLASS_NAME, 3, METHOD_NAME, "agent has been ordered to shutdown" );
        System.out.println(getAgentShortName() + ": terminating." );
        super.terminateAction();
        return true;
    }

    /**
     * Return the proposal values
     *
     * @return    The proposalVector
     */
    protected synchronized ArrayList getProposalVector() {
        // Builds the agent's current offers: ASK proposals for missing inputs and BID proposals
        // for stocked non-input factors. Building the list also reserves the stock behind each
        // BID.
        String METHOD_NAME = "getProposalVector()";
        ArrayList v = new ArrayList();

        ArrayList inputFactorIDs = new ArrayList(technology.inputHash.values());
        ListIterator it = inputFactorIDs.listIterator();
        while ( it.hasNext() ) {
            StockLineItem tli = (StockLineItem)it.next();
            StockLineItem sli = (StockLineItem)inventory.get( tli.getFactorID() );
            // Demand is what the technology needs minus what is held. Needing 3 units while
            // holding 1 gives an ASK proposal for 2 units at the input limit price. A demand of
            // zero or less yields no proposal.
            int demand = tli.getProductQuantity() - sli.getProductQuantity();
            if (demand>0)
                v.add( new Proposal(Proposal.ASK,sli.getFactorID(),demand,strategy.getLimitPrice( tli.getFactorID(), Proposal.ASK ) ));
        }
        ArrayList stockArray = new ArrayList(inventory.values());
        it = stockArray.listIterator();
        while ( it.hasNext() ) {
            StockLineItem sli = (StockLineItem)it.next();
            // Factors other than inputs that have available stock are offered in full at their BID
            // limit price, and each offered quantity is reserved at once.
            if ( technology.inputHash.containsKey( sli.getFactorID() ) || sli.getAvailableQuantity() <= 0 )
                continue;
            // Because each offered quantity is reserved here, calling this method twice in a row
            // can leave nothing to offer the second time.
            v.add( new Proposal(Proposal.BID,sli.getFactorID(),sli.getAvailableQuantity(),strategy.getLimitPrice( sli.getFactorID(), Proposal.BID ) ) );
            reserveStock( sli.getFactorID(), sli.getAvailableQuantity() );
        }
        return v;
    }


	public String getHoldingID(){
		// "none" unless the configuration supplied a holding ID.
		return holdingID;
	}

	public int getAgentType(){
		return agentType;
	}

	public IPricing getStrategy(){
		// Either the default avalanche strategy or the class named by "strategy_class".
		return strategy;
	}
}
