package pritatix;

import pritatix.negotiation.PriceDistribution;
import pritatix.negotiation.Proposal;
import pritatix.util.Tool;

import com.ls.lars.communication.GroupMessage;
import com.ls.lars.communication.LarsNaming;
import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
	*	This is the default class a manager uses to create its child agents. The
	*	class is able to handle the exchange of money according to different
	*	methods. As predefined parameters may be used
	*	<ul><li>type<li>money<li>sleepTime<li>stock<li>technology<li>cost_of_life<li>strategy<li>strategy_class</ul>
	*	For the creation of the child agents the parameters of the "holding" entry
	*	<ul><li>init_number<li>equity<li>price_per_agent<li>exchange<li>pricing</ul>
	*	are to be used.
*/
public class BHolding extends BAgentTemplate
{

	// Class variables
	protected  String CLASS_NAME 				= "BHolding";
	protected  String CHILD_CLASS_NAME	= "BAgent";
	protected  String GROUP_NAME				= "iig";

	// ************ STATIC CONSTANTS **************************************************************************************************
	//

	// VALUES FOR EXCHANGE
	static public final int NONE = 0;
	static public final int PLUS = 1;
	static public final int FULL = 2;
	static public final int ANY = 2;
	protected int exchange;
	/**
	 * The order must match NONE, PLUS and FULL, because the text index becomes the exchange value
	 * and is mapped back to text for each child in interpretInit.
	 */
	public static final String[] exchangeText = { "none", "plus", "full", "any" };
  protected double cost_per_agent;
  protected double agent_budget;
  protected double holding_budget;
  protected int init_number;

  // VALUES FOR PRICING
  static public final int LOW = 1;
	static public final int AVERAGE = 2;
	static public final int HIGH = 3;
	protected int pricing;
	/**
	 * The order must match NONE, LOW, AVERAGE and HIGH, because the text index becomes the pricing
	 * value used in the switch.
	 */
	public static final String[] pricingText = { "none", "low", "average", "high" };
	protected HashMap priceHash = new HashMap();
	protected HashMap my_agents = new HashMap();
	protected Vector outbox = new Vector();

	/**
		*	Creates a Holding.
		*	@param name the name this Holding gets (without platform information)
	  *	@param platform the name of the platform as referenced in the agent pool
		*	@param cfg the parameter data the agent uses for behaving
	*/
	public BHolding(String name, String platform, List cfg)
	{
		super(name,platform,cfg);
		String METHOD_NAME = "<init>";

	}


	//#################### LIFE CYCLE ##################################################################################
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	INIT																					//
	//
	/**
		*	init agent with the data of the HashMap
		*	@param currentMessage a message consisting of a HashMap to initialize the agent
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretInit(Message currentMessage)
	{
		String METHOD_NAME = "interpretInit()";
		boolean done = true;

		// Only a message from CONFIG_FILE initialises the agent. Any other sender returns false
		// before the config or budgets are touched.
		if (!currentMessage.getSender().equals("CONFIG_FILE"))
		{
		  printOut(CLASS_NAME, 3, METHOD_NAME, "NO CONFIG FILE ="+currentMessage);
		  return false;
		}
		configHash = (HashMap)currentMessage.getContent();

		printOut(CLASS_NAME, 3, METHOD_NAME, "INIT DONE WITH ="+configHash);

    agent_budget = 0;
    holding_budget = 0;
    // A missing "money" entry makes parseDouble throw, which stops the init.
    agent_budget += Double.parseDouble((String)configHash.get("money"));

    if(configHash.containsKey("holding"))
    {
      HashMap holdingHash = (HashMap)configHash.get("holding");
      init_number = Integer.parseInt((String)holdingHash.get("init_number"));
      // The index found here is later used directly as an index into exchangeText.
      exchange = Tool.indexOf(exchangeText,(String)holdingHash.get("exchange"));
      pricing = Tool.indexOf(pricingText,(String)holdingHash.get("pricing"));
      cost_per_agent = Double.parseDouble((String)holdingHash.get("price_per_agent"));
      holding_budget += Double.parseDouble((String)holdingHash.get("equity"));
    }
    else {
      init_number = 1;
      exchange = NONE;
      pricing = NONE;
      cost_per_agent = 0;
    }
		// Without a positive price per agent, each child's money comes from the equity split
		// evenly and replaces the configured money. For example, equity 1000 and init_number 4
		// give each child 250. Without a holding entry, cost_per_agent is 0, so this always runs
		// and gives 0/1 = 0.
		if (cost_per_agent <= 0) agent_budget = holding_budget/init_number;
    HashMap cam=null;
    // Children are numbered from 1. For example, a holding with the short name h and init_number 3
    // creates h_1, h_2 and h_3.
    for(int i=1;i <= init_number; i++)
    {
      String nameOA = getAgentShortName()+"_"+i;
      // compose message to to generate child agent
      cam = new HashMap();
      cam.put("class","pritatix."+CHILD_CLASS_NAME);
      cam.put("name",nameOA);
      cam.put("logFile","$a.log");
      cam.put("logLevel",logger.getLogLevelString());
      cam.put("group",GROUP_NAME);
      cam.put("cfgFile","agents/pritatix/newagent.cfg");
      SingleMessage m = new SingleMessage("new_agent","am",cam);
      // The creation request is sent at once. The matching properties wait in outbox.
      m.setPriority((short)10);
      sendMessage(m);

			// Configure the properties message
      cam = new HashMap();

      cam.put("type",configHash.get("type"));
      cam.put("money", new Double(agent_budget));
      cam.put("stock",configHash.get("stock"));
      cam.put("technology",configHash.get("technology"));
      cam.put("sleepTime",configHash.get("sleepTime"));
      cam.put("costs_of_life",configHash.get("cost_of_life"));
      cam.put("exchange",exchangeText[exchange]);
      cam.put("strategy",configHash.get("strategy"));
      cam.put("strategy_class",configHash.get("strategy_class"));
      // This tells each child which holding it belongs to, using the holding's local name.
      cam.put("holdingID",LarsNaming.getLocalName(getAgentName()));

      nameOA = LarsNaming.buildGlobalName(nameOA, homePlatform);
      cam.put("receiver",nameOA);
      // The global name is the key for the stored properties. interpretAgentNotAvailable looks
      // them up by the content's "receiver", so both must use this same form.
      my_agents.put(nameOA,cam);

			m = new SingleMessage("set_properties",nameOA,cam);

      // store the properties message until the child agent is created
      outbox.add(m);

      // pay for the created child agent
      holding_budget -= cost_per_agent;
    }
		return done;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	TERMINATE																					//
	//
	/**
		* this hook is used immediately before the agent dies and may be used
		* for finishing or cleaning up action or message exchange
		* @return a boolean signalizing that everything executed fine
	*/
	public boolean terminateAction()
	{
		super.terminateAction();
		return true;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	DELIVERY_FAILED																					//
	//
	/**
		*	The <code>delivery_failed</code> exception is handled in the same way
		*	as the <code>agent_not_available</code> exception.
		*	@param currentMessage the message signalizing of the occasion
		*	@return a boolean indicating the sucess of the operation
	*/
	protected boolean interpretDeliveryFailed(Message currentMessage)
	{
		String METHOD_NAME = "interpretDeliveryFailed()";
		printOut(CLASS_NAME, 3, METHOD_NAME, "DELIVERY FAILED=");

		// Both failure kinds lead to the same resend of the stored properties.
		return interpretAgentNotAvailable(currentMessage);
	}



	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	AGENT_NOT_AVAILABLE																					//
	//
	/**
		*	This is the reaction to the "agent_not_available" exception. After a
		*	short pause the stored properties are sent again to the receiver
		*	named in the message content.
		*	@param currentMessage a message containing the HashMap sent to the child agent
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretAgentNotAvailable(Message currentMessage)
	{
		String METHOD_NAME = "interpretAgentNotAvailable()";
		boolean done = true;
		// This pauses 100 ms before resending, so the child has time to become reachable. An
		// interrupted sleep is only printed and the resend still happens.
		try{ Thread.currentThread().sleep(100);}catch(Exception e){e.printStackTrace();}
		HashMap content = (HashMap)currentMessage.getContent();
		// The content must carry "receiver" as the global name stored in my_agents. An unknown
		// receiver resends with whatever my_agents returns for it.
		SingleMessage m = new SingleMessage("set_properties",""+content.get("receiver"),my_agents.get(content.get("receiver")));
		sendMessage(m);

		printOut(CLASS_NAME, 3, METHOD_NAME, "SEND PROPERTIES AGAIN="+currentMessage);
   		return done;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	TYPE_NOT_FOUND																					//
	//
	/**
		*	This is the reaction to the "type_not_found" exception.
		*	The occasion is only logged.
		*	@param currentMessage the message signalizing the exception
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretTypeNotFound(Message currentMessage)
	{
		String METHOD_NAME = "interpretTypeNotFound()";
		printOut(CLASS_NAME, 3, METHOD_NAME, "CHILD AGENT CLASS NOT FOUND. "+currentMessage);
		boolean done = true;

		return done;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	AGENT_PRESENT																					//
	//
	/**
		*	This is the reaction to the "agent_present" exception
		*	If the result of the message sent by the holding is "agent_present"
		*	the agent is already in the pool. The holding agent may therefore have been
		*	terminated and restarted without the agents manager to be informed. This
		*	procedure cannot be intended normally.
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretAgentPresent(Message currentMessage)
	{
		String METHOD_NAME = "interpretAgentPresent()";
		printOut(CLASS_NAME, 3, METHOD_NAME, "CHILD AGENT ALREADY EXISTS. "+currentMessage);
		boolean done = true;

		// otherwise everything is fine
		return done;
	}


	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	AGENT_CREATED																					//
	//
	/**
		*	This is the last communication exchanged with the agent manager that is
		*	responsible for creating the child agent. It signalizes that the agent
		*	is created now and is therefore available, so the next stored
		*	properties message is sent.
		*	@param currentMessage a message signalizing the success of the creation operation
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretAgentCreated(Message currentMessage)
	{
		String METHOD_NAME = "interpretAgentCreated()";
		printOut(CLASS_NAME, 3, METHOD_NAME, "CHILD AGENT SUCCESSFULLY CREATED. "+currentMessage);
		boolean done = true;
		// Each agent_created reply sends the oldest stored properties message, so replies are
		// matched to children in creation order. On an empty outbox, Vector.firstElement throws
		// NoSuchElementException.
		sendMessage((SingleMessage)outbox.firstElement());
		outbox.remove(0);

		return done;
	}



	//
	//*********************   OPERATOR STRATEGY  ************************************************************************************
	//

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	EXCHANGE_PRICE																					//
	//
	/**
		*	The reaction of the holding to the "exchange_price" message
		*	The holding uses this hook when a child proposes a price
		*	for input or output, therefore sending an "exchange_price" message. The
		*	handling of the price depends on the &quot;exchange&quot; and
		*	&quot;pricing&quot; strategy
    * and finally sending a message &quot;update_price&quot;
		*	@param currentMessage a message sent by a child agent that contains a HashMap with the proposed price
		*	@return a boolean indicating the success of the operation, false if values are missing
	*/
	protected boolean interpretExchangePrice(Message currentMessage)
	{
		String METHOD_NAME = "interpretExchangePrice()";
		boolean done = true;

		// fetch the value from the hash
		// get the amount that this agent should exchange (>0 if he will
		// pay). The holding agent will exchange the same amount of
		// money in the opposite direction of this value, i.e. if the
		// agent gets a positive value, the holding agent will send him
		// money!
		// get the price for this replay
		// get the metaFactorID for this replay
		try {
			HashMap received = (HashMap)currentMessage.getContent();
			double transferBudget = ((Double)received.get("exchange")).doubleValue();
			Proposal agentsProposal = (Proposal)received.get("proposal");
      double goodsPrice = agentsProposal.getUnitPrice();
      Integer factorID = agentsProposal.getFactorID();
 			// the priceDistribution for this Factor I/O
			PriceDistribution marketPrice = (PriceDistribution)priceHash.get(factorID);
			// if no prices for this factorID found : create
			if (marketPrice == null) {
				// The first proposal for a factor starts its distribution at that price. Later
				// proposals for the same factor add to the stored one.
				marketPrice = new PriceDistribution(goodsPrice, 0, goodsPrice, goodsPrice);
			}
			// add the price of the agent to the priceDistribution
			marketPrice.addValue(goodsPrice);
			// store price in case of multiple user for 1 factor
			priceHash.put(factorID, marketPrice);
			// the return message to the agent as HashMap
			HashMap replyContent = new HashMap();
      printOut(CLASS_NAME, 3, METHOD_NAME," Communicated Price for "+factorID+" from "+
      currentMessage.getSender()+" is "+goodsPrice);
      switch (exchange)
			{
				// Under PLUS the reply is always 0 whatever the sign, and holding_budget is left
				// unchanged.
				case PLUS:	// never lend money --> send exchange 0 to customer
				{
					replyContent.put("exchange", new Double(0));
					break;
				}
				// everything exchanges:
				case FULL:
				{
					// A positive amount means the agent pays. It is booked to the holding, and the
					// agent is told to move nothing further. A negative amount is the agent's loss:
					// the holding pays it to the agent out of its own budget.
					if (transferBudget > 0) {
						replyContent.put("exchange", new Double(0));
						holding_budget += transferBudget;
					}
					else {
						replyContent.put("exchange", new Double(-transferBudget));
						holding_budget += transferBudget;
					}
					break;
				}
				// in all other cases the value is set to 0
				default:
				{
					replyContent.put("exchange", new Double(0));;
					break;
				}
			}	//end switch strategyParameter exchange

      // Every pricing branch replaces this with a new Proposal that keeps type, factor and
      // quantity and changes only the unit price.
      Proposal replyProposal = agentsProposal;
      // determine price for factor depending on pricing strategy
			switch (pricing)
			{
				case NONE:	// just replay with the same
				{
          replyProposal = new Proposal(agentsProposal.getType(),agentsProposal.getFactorID(),agentsProposal.getQuantity(),-1);
					break;
				}
				case LOW:	// use the lowest proposed price
				{
          replyProposal = new Proposal(agentsProposal.getType(),agentsProposal.getFactorID(),agentsProposal.getQuantity(),marketPrice.getMinimum());
					break;
				}
				case AVERAGE:	// use the weighted average of the proposed prices
				{
          replyProposal = new Proposal(agentsProposal.getType(),agentsProposal.getFactorID(),agentsProposal.getQuantity(),marketPrice.getWeightedAverage());
					break;
				}
				case HIGH:	// use the highest proposed price
				{
          replyProposal = new Proposal(agentsProposal.getType(),agentsProposal.getFactorID(),agentsProposal.getQuantity(),marketPrice.getMaximum());
					break;
				}
				//default = don't change nothing --> replay with the same value
        default:
				{
          replyProposal = new Proposal(agentsProposal.getType(),agentsProposal.getFactorID(),agentsProposal.getQuantity(),-1);
					break;
				}
			}
      replyContent.put("proposal",replyProposal);
      // The average is logged whatever pricing is chosen. The price sent back still follows the
      // pricing switch.
      printOut(CLASS_NAME, 3, METHOD_NAME, " Street price for factorID "+ factorID+" is "+
      marketPrice.getWeightedAverage());

			sendMessage(currentMessage.createReply("update_price",replyContent));

		}
		catch(NullPointerException ex) {
			printOut(CLASS_NAME, 3, METHOD_NAME, " Missing values in ArrayList: "+currentMessage);
			done = false;
		}
    return done;
	}//end interpretExchangePrice

	//#################### PART OF AGENT LIFECYCLE #########################################################################
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	DELETE:																											//
	//
	/**
		*	This is a method that disposes the agent in a graceful way
		*	the agent tells its group to delete and disposes itself
		*	@param currentMessage the message signalizing this occasion
		*	@return a boolean indicating the success of the operation
	*/
	protected boolean interpretDelete(Message currentMessage)
	{
		boolean done = true;

    // The group delete goes out before the holding runs its own deletion.
    super.sendMessage(new GroupMessage("delete",getAgentName(),null));

		super.interpretDelete(currentMessage);
    return done;
	}

}
