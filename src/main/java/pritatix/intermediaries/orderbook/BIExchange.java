package pritatix.intermediaries.orderbook;

import pritatix.BIntermediaryAgent;
import pritatix.accounting.Factor;
import pritatix.negotiation.Proposal;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The BIExchange class implements a minimal Exchange.<br>
 * An exchange provides one or more security books for buy and sell orders to be stored.
 * An order book provides means to match buying and selling orders into a trade.
 * The trade is then published as a proposal to the exchange participants.
 */
public class BIExchange extends BIntermediaryAgent implements IExchange
    {
    OrderRunner orderThread;
    OrderBook current;  // current order book
    int queueSize = 50;
    final SizedQueue[] prices;    //history of trading prices for all orders.
    boolean tradingOpenSTATE = true;
    private Hashtable orderBookTable = new Hashtable();
    private Hashtable segmentTimes = new Hashtable();
    private Segment[] segments;
    protected NumberFormat cf;
    protected boolean consoleOutput = false;

    OrderBook[] books;

    private static final String CLASS_NAME = "BIExchange";


    /**
     * Constructor for the Exchange.<br>
     * @param name the agent name of this BIntermediaryAgent
     * @param homePlatform the specific Lars Platform this agent starts in
     * @param cfg the configuration parameters for this Platform
     */
    public BIExchange ( String name, String homePlatform, List cfg ) {
        super (name, homePlatform, cfg);
        prices = new SizedQueue[Factor.factorIDText.length + 1];
        cf = NumberFormat.getNumberInstance();
    }

    public void insertOrder(Order ord) throws InvalidSecurityIdException
        {
        // Books are keyed by the Integer security id. createExchange uses the factor index as
        // security id, so a proposal's factor id selects its book directly.
        Integer id = new Integer(ord.getSecurityID());
        // An unknown id throws rather than creating a book on demand.
        if (!orderBookTable.containsKey(id))
            throw new InvalidSecurityIdException();

        OrderBook ob = (OrderBook)orderBookTable.get(id);
        ob.insertOrder(ord);
    }

    public void removeOrder(Order ord)
        {
    }

    /** Get a Hashtable containing the segment times of this exchange. */
    public Hashtable getSegmentTimes()
      {
      return segmentTimes;
      }

    /** Set the segments of the Exchange. */
    public void setSegments(Segment[] segs)
      {
      segments = segs;
      }

    public Segment[] getSegments()
      {
      return segments;
      }

    public OrderBook[] getOrderBooks()
        {
        int size = orderBookTable.size();
        Iterator iter = orderBookTable.values().iterator();
        // Array order follows Hashtable iteration, not security id, and this local array shadows
        // the books field.
        OrderBook[] books = new OrderBook[size];
        int i = 0;
        while (iter.hasNext())
            {
            books[i++] = (OrderBook)iter.next();
            }
        return books;
    }

    public void registerOrderBook(OrderBook ob)
        {
        // Registering a second book with the same security id replaces the first.
        orderBookTable.put(new Integer(ob.getSecurity().getSecurityId()), ob);
    }

    public synchronized void publishTrade(Trade t)
        {
        String METHOD_NAME = "publishTrade()";
            printOut ( CLASS_NAME, 3, METHOD_NAME, " trade: " + t);

            // The factor id is taken from the buy order, since both orders of a trade share one
            // security.
            Proposal p = new Proposal ( 
                    Proposal.BID,
                    new Integer ( t.getBuyOrder().getSecurityID() ),
                    t.getSize(),
                    t.getPrice() );
            // The proposal goes to the buyer with the seller as owner. Each ordering ID echoes
            // that participant's entry message, the buyer's as in-reply-to and the seller's as
            // reply-with.
            p.setOwner ( t.getSellOrder().getParticipant() );
            Message m = new SingleMessage ( "proposal",
                    t.getBuyOrder().getParticipant(),
                    p );
            m.setInReplyTo (t.getBuyOrder().getParticipantsOrderingID() );
            m.setReplyWith (t.getSellOrder().getParticipantsOrderingID() );
            sendMessage(m);
    }

    /**
     * Opens the orderbook to enter trades.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretStartTrading ( Message currentMessage ) {
        String METHOD_NAME = "interpretStartTrading()";
        boolean done = true;
        tradingOpenSTATE = true;
        // books is assigned only in createExchange, so this must not run before interpretInit has
        // built the exchange.
        for ( int i = 0; i < books.length; i++ )
            books[i].obsc.setOrderBookState( OrderBookStateController.TRADING_STATE );
        printOut ( CLASS_NAME, 3, METHOD_NAME, " opened orderbook until next wakeUp() cycle" );
        return done;
    }

    /**
     * Closes the orderbook until trading starts again.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretBreakTrading ( Message currentMessage ) {
        String METHOD_NAME = "interpretBreakTrading()";
        boolean done = true;
        tradingOpenSTATE = false;
        for ( int i = 0; i < books.length; i++ )
            books[i].obsc.setOrderBookState( OrderBookStateController.BREAK_STATE );
        printOut ( CLASS_NAME, 3, METHOD_NAME, "closed orderbook until next wakeUp() cycle" );
        return done;
    }

    /**
     * Initialization of the exchange participant.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretInit ( Message currentMessage ) {
        String METHOD_NAME = "interpretInit()";
        boolean done = true;
        // Superclass initialization runs first, then the service registration, then the books are
        // created and trading opens.
        super.interpretInit( currentMessage );
        List messageList = new LinkedList();
        messageList.add ( "exchange_order_entry" );
        // register at AMR
        Message m = new SingleMessage (
                "register_service",
                "amr",
                messageList );
        super.sendMessage (m);
        createExchange();
        return done;
    }

    /**
     * Handles all interactions between the other exchange participants.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretExchangeOrderEntry ( Message currentMessage ) {
        String METHOD_NAME = "interpretExchangeOrderEntry()";
        boolean done = true;
        Proposal opponentsCurrentProposal = (Proposal) currentMessage.getContent();
            // This log line indexes typeText and factorIDText, so an out-of-range document type or
            // factor id throws here before any order is built.
            printOut ( CLASS_NAME, 3, METHOD_NAME, " #" + currentMessage.getReplyWith() + ". "
                       + currentMessage.getSender() + " "
                       + Proposal.typeText[opponentsCurrentProposal.getDocumentType()]
                       + "s for "
                       + opponentsCurrentProposal.getQuantity() + " pcs. of "
                       + Factor.factorIDText[opponentsCurrentProposal.getFactorID().intValue()]
                       + " at " + cf.format( opponentsCurrentProposal.getUnitPrice() )  );
        try {
            // transform the proposal into an order (either BuyOrder or SellOrder)
            if ( opponentsCurrentProposal.getDocumentType() == Proposal.ASK ) {
                insertOrder (new BuyOrder( opponentsCurrentProposal.getQuantity(),
                                           opponentsCurrentProposal.getUnitPrice(),
                                           currentMessage.getSender(),
                                           currentMessage.getReplyWith(),
                                           false,
                                           opponentsCurrentProposal.getFactorID().intValue()
                                           ) );
            } else {
                insertOrder (new SellOrder( opponentsCurrentProposal.getQuantity(),
                                            opponentsCurrentProposal.getUnitPrice(),
                                           currentMessage.getSender(),
                                           currentMessage.getReplyWith(),
                                           false,
                                           opponentsCurrentProposal.getFactorID().intValue()
                                            ) );
            }
        } catch (InvalidSecurityIdException isie) {
            // An unknown security is only logged, and the message still counts as interpreted.
            isie.printStackTrace();
        }
        return done;
    }

    /**
     * Toggles the orderbook between trading and break.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretWakeUp ( Message currentMessage ) {
        // Each wake-up flips the state. Since createExchange opens trading, the first wake-up
        // starts a break.
        return tradingOpenSTATE?interpretBreakTrading(currentMessage)
                                :interpretStartTrading(currentMessage);
    }

    /**
     * Release all resources used by this class.<br>
     * @param currentMessage the message which should be interpreted
     * @return true, if the message was successfully interpreted
     */
    protected synchronized boolean interpretShutDown ( Message currentMessage ) {
        String METHOD_NAME = "interpretShutDown()";
        boolean done = true;

        // unregister from AMR
        List messageList = new LinkedList();
        // This is the same service name that interpretInit registers.
        messageList.add ( "exchange_order_entry" );
        Message m = new SingleMessage (
                "unregister_service",
                "amr",
                messageList );
        sendMessage (m);
        printOut ( CLASS_NAME, 3, METHOD_NAME, " Unregistered services. Shutdown received from " + currentMessage.getSender() );
        super.interpretShutDown(currentMessage);
        return done;
    }

    /**
     * Creates and initializes the exchange.<br>
     */
    protected synchronized void createExchange ()    {
        String METHOD_NAME = "createExchange()";
        printOut ( CLASS_NAME, 3, METHOD_NAME, " creating exchange" );
        OrderBook ob = null;
        // Security ids equal the factor indexes 0 to size-1, with one book per factor.
        int size = Factor.factorIDText.length; // The number of factors, one security per factor
        printOut ( CLASS_NAME, 3, METHOD_NAME, "Creating Segments..." );
        Segment[] segs = new Segment[1];
        int[] securityIds = new int[size]; // temporarily stores the securities' market ids
        double[] openingPrices = new double[size]; // temporarily stores the securities' opening prices
        segs[0] = new Segment( this, 1 );

        // The industrial sectors
        String[] symbols = Factor.factorIDText;
        for (int i=0; i<size; i++)
            {
            printOut ( CLASS_NAME, 3, METHOD_NAME, "Creating Security: " + i + " = " + symbols[i] );
            Security sec = new Security( i , symbols[i], segs[0] );
            securityIds[i] = i; // store the id

            printOut ( CLASS_NAME, 3, METHOD_NAME, "Creating an OrderBook for this Security..." );
            // Create one Orderbook per security
            ob = new OrderBook ( sec, this.consoleOutput );
            // set initial settle price of the order book based on the factor price
            ob.initializePrice( Factor.factorIDprice[i], Factor.factorIDprice[i] );
            openingPrices[i] = ob.getOpeningPrice(); // store the initial opening prices
            ob.startWorker();
            registerOrderBook ( ob );
            }
        printOut ( CLASS_NAME, 3, METHOD_NAME, "Setting Segments in Exchange..." );
        setSegments(segs);


        // create the OrderRunner and pass the openingPrices
        orderThread = new OrderRunner(this, securityIds, openingPrices,
                0.1,
                10 );

        // current ends as the book of the last factor, or null when there are no factors.
        current = ob;
        // The snapshot is taken after all books are registered, so books added later are not in
        // it.
        books = getOrderBooks();
        // null is passed because interpretStartTrading does not read its message.
        interpretStartTrading(null ); // start the session immediately
    }

    /**
     * @return null
     */
    public String getLogFileName ()
        {
        return null;
        }

} // end class BIExchange
