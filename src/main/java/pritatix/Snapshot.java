package pritatix;

import pritatix.negotiation.Proposal;

import com.ls.lars.communication.Message;

/**
 * observated agent snapshot, made after every incoming message
 */
public class Snapshot
{
	// logical time of snapshot
	public long time = 0;

	// observated agent ID 
	public String observatedAgentID;

	// observated agent opponent 
	public String opponent;
	
	// unit price agent is willing to pay or hr price
	public double price;
	// (sub)totalBudget of observated agent
	public double budget;
	// agent type
	public int agentType;
	// message
	public Message m;
	// factor ID
	public int factorID;	
	// document type
	public int documentType;
	// total number of conversations for this agent ig agent pair
	public int conversationCounter = 0;
	// start time of first conversation for this agent ig agent pair
	public long conversationStartTime = 0;
	// converstion ID should be unique
	public int conversationID = -1;
	// observated agent START price
	public double observatedAgentStartPrice = -1;
	// opponent agent START price
	public double opponentAgentStartPrice = -1;
	
	/**
	 * The constructor fills time, agent, budget, type, opponent, factor, price, document type and
	 * this state. The other fields keep their defaults.
	 */
	public int observationState = -1;

	/**
	 * snapshot constructor, creates snapshot from input parameters.
	 * 
	 * @param currentTime
	 * @param agentID
	 * @param budget
	 * @param agentType
	 * @param m
	 * @param observationState
	 */
	protected Snapshot(long currentTime, String agentID, double budget, int agentType, Message m, int observationState)
	{ 	
		// time of snapshot
		this.time = currentTime;
		// ID of observated agent
		this.observatedAgentID = agentID;
		// (sub)totalBudget of observated agent
		this.budget = budget;
		// type of agent
		this.agentType = agentType;
		// agent opponent
		this.opponent = m.getSender(); 
		// price in proposal
		Proposal proposal = (Proposal)m.getContent();
		// The message content must be a Proposal, or the cast throws ClassCastException. The
		// opponent is the message sender, and price is the proposal's unit price.
		this.factorID = proposal.getFactorID();
		this.price = proposal.getUnitPrice();
		this.documentType = proposal.getDocumentType();
		this.observationState = observationState;
	}
}
