/*
 * Each test runs one BAgent named mill on a fresh platform made by Market's no-argument
 * constructor. Set-up asks for the agent, sends it its properties parsed from XML plus 100 money,
 * and waits until its first wake-up has run. Tests then either call the agent's methods directly
 * or send messages as other agents and block until the agent's answer appears in the trace,
 * matched through reply-with and in-reply-to ids. Budget, stock and strategy are read or changed
 * inside blocks synchronized on the agent, which runs on a platform thread while the test runs on
 * its own.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;
import com.ls.util.xml.XMLHandler;

import pritatix.accounting.StockLineItem;
import pritatix.learning.stdea.Genotype;
import pritatix.negotiation.Proposal;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A trading agent on the platform, driven by messages from the test: production, stock and deals. */
class BAgentTest {
    /**
     * The technology turns 1 unit of factor 0 (TREE) into 1 unit of factor 1 (BOARD) at a
     * production cost of 1, and stock starts at 2 TREE and 3 BOARD. Equal min and max sleep times
     * and an acquisitiveness variance of 0 leave no spread in either value. The numbers asserted
     * below follow from these figures, such as the 98.75 budget after the first wake-up.
     */
    static final String PROPERTIES = "<p><type>1</type><costs_of_life>0.25</costs_of_life>"
        + "<sleepTime><min>100000</min><max>100000</max></sleepTime>"
        + "<technology><productionTime>100</productionTime><productionCost>1</productionCost>"
        + "<input><factor><factorID>0</factorID><quantity>1</quantity></factor></input>"
        + "<output><factor><factorID>1</factorID><quantity>1</quantity></factor></output></technology>"
        + "<stock><factor><factorID>0</factorID><quantity>2</quantity><price><min>8</min><max>30</max><average>10</average></price></factor>"
        + "<factor><factorID>1</factorID><quantity>3</quantity><price><min>18</min><max>26</max><average>22</average></price></factor></stock>"
        + "<strategy><acquisitiveness><average>0.5</average><variance>0</variance></acquisitiveness></strategy></p>";
    /**
     * Replaced for each test by start, so no agent state carries over from one test to the next.
     */
    Market market;
    BAgent agent;

    @BeforeEach
    void start() throws Exception {
        market = new Market();
        market.create("pritatix.BAgent", "mill", null);
        HashMap properties = new XMLHandler().parse(PROPERTIES);
        // The money goes into the parsed map as a Double rather than into the XML, and the first
        // wake-up spends from these 100.
        properties.put("money", new Double(100));
        market.platform.send("test", new SingleMessage("set_properties", "mill", properties));
        // Three conditions together mark the end of set-up: the agent exists, two
        // response_group_members answers are traced, and its budget is below 100, which shows that
        // the first wake-up's costs were paid.
        waitFor("the first wake-up", 10000, () -> {
            BAgent a = market.agent("mill");
            return a != null && market.messages("response_group_members").size() == 2 && budget(a) < 100;
        });
        agent = market.agent("mill");
    }

    @AfterEach
    void stop() {
        // Stopping the platform ends the agent before the next test builds a new market.
        market.platform.stop();
    }

    /**
     * Reads under the agent's monitor, so the read is ordered with every block synchronized on the
     * agent, including the tests' own writes to budget.
     */
    static double budget(BAgent a) {
        synchronized (a) {
            return a.budget;
        }
    }

    /**
     * Expects a stock line for the factor and returns the total units held, which is counted apart
     * from getReservedQuantity.
     */
    int quantity(int factorID) {
        synchronized (agent) {
            return ((StockLineItem) agent.inventory.get(factorID)).getProductQuantity();
        }
    }

    @Test
    void aWakeUpProducesFromInputsAndChargesCosts() {
        // one TREE became one BOARD; production cost 1 and costs of life 0.25 were paid
        assertEquals(98.75, budget(agent), 1e-9);
        assertEquals(1, quantity(0));
        assertEquals(4, quantity(1));
        // the BOARD's upper limit is raised to the cost price: TREE's limit 30 plus 1
        assertEquals(31, agent.getStrategy().getLimitPrice(1, 0), 1e-9);
        // the agent's groups follow its technology
        assertTrue(market.messages(m -> m.getPerformative().equals("subscribe_to_message_group")
            && "buy_0".equals(((HashMap) m.getContent()).get("group"))).size() == 1);

        // Two more runs follow. The first uses the last TREE (TREE 1 to 0, BOARD 4 to 5) and the
        // second finds no input. Each costs 1, so 98.75 - 1 - 1 = 96.75, which shows that
        // startProduction alone does not charge the costs of life.
        agent.startProduction();
        agent.startProduction();   // no TREE left: no BOARD, but the cost is paid
        assertEquals(0, quantity(0));
        assertEquals(5, quantity(1));
        assertEquals(96.75, budget(agent), 1e-9);

        synchronized (agent) {
            agent.budget = 0.5;    // below the production cost: no production, and the agent stays IDLE
        }
        agent.startProduction();
        assertEquals(BAgent.IDLE, agent.executionState);
        assertEquals(5, quantity(1));
    }

    @Test
    void aTechnologyProducesOnlyWhenEveryInputIsThere() {
        // The agent's own Technology object is changed here, so the agent sees the extra input
        // too; the next test gets a new agent.
        Technology technology = agent.technology;
        technology.addFactorQuantity(0, 1, 5);          // a second input: 5 BOARD of the 4 held
        assertEquals(5, technology.getFactorQuantity(0, 1));
        synchronized (agent) {
            // verifyAndStart returns the inventory to keep. With 4 BOARD held against 5 needed the
            // whole run is refused, so no input is consumed.
            agent.inventory = technology.verifyAndStart(agent.inventory);
        }
        assertEquals(1, quantity(0));                   // the TREE is not used up
        assertEquals(4, quantity(1));
    }

    @Test
    void reservationsNeverExceedTheStock() {
        // With 4 BOARD held after the wake-up, reserving 3 succeeds, and the refused request for 2
        // leaves the count at 3.
        assertTrue(agent.reserveStock(1, 3));
        assertFalse(agent.reserveStock(1, 2));         // 5 reserved of 4
        assertEquals(3, ((StockLineItem) agent.inventory.get(1)).getReservedQuantity());
        assertFalse(agent.unreserveStock(1, 4));       // below zero
        assertTrue(agent.unreserveStock(1, 3));
        assertEquals(0, ((StockLineItem) agent.inventory.get(1)).getReservedQuantity());
        assertFalse(agent.reserveStock(3, 1));         // no stock line for TABLE
    }

    /**
     * Polls the trace for up to 10 s for a message with this performative that answers the given
     * id and comes from the agent itself, and returns the earliest one. The sender check keeps the
     * test's own messages that carry the same in-reply-to from matching.
     */
    Message reply(String performative, String inReplyTo) {
        java.util.function.Predicate<Message> answer = m -> m.getPerformative().equals(performative)
            && inReplyTo.equals(m.getInReplyTo()) && m.getSender().equals(agent.getAgentName());
        waitFor(performative + " to #" + inReplyTo, 10000, () -> !market.messages(answer).isEmpty());
        return market.messages(answer).get(0);
    }

    /** Sends the agent a cfp and returns the proposal it answers with. */
    Proposal answerTo(String from, String id, Proposal call) {
        // The id goes into reply-with so that the agent's answer carries it as in-reply-to, which
        // is what reply looks for.
        Message cfp = new SingleMessage("cfp", "mill", call);
        cfp.setReplyWith(id);
        market.platform.send(from, cfp);
        return (Proposal) reply("proposal", id).getContent();
    }

    /** The opponent accepts the agent's answer to negotiation id; the agent commits. */
    void accept(String from, String id, String replyWith, Proposal answer) {
        // The reverse of the agent's answer is sent back. In-reply-to names the negotiation and
        // replyWith is a fresh id for the commit. The method returns only once the agent's
        // proposal_commited to that id is traced, so callers can check budget and stock right
        // after.
        Message accepted = new SingleMessage("proposal_accepted", "mill", answer.reverseProposal());
        accepted.setInReplyTo(id);
        accepted.setReplyWith(replyWith);
        market.platform.send(from, accepted);
        reply("proposal_commited", replyWith);
    }

    /** The observers got a snapshot of a purchase from the seller at the price. */
    void assertObserved(String seller, double price) {
        // Takes the first actualize_observer in this test's market, which fits a test with a
        // single purchase.
        waitFor("the snapshot", 10000, () -> !market.messages("actualize_observer").isEmpty());
        Snapshot s = (Snapshot) market.messages("actualize_observer").get(0).getContent();
        assertEquals(seller, s.opponent);
        assertEquals(price, s.price, 1e-9);
    }

    @Test
    void aSaleReservesTheUnitsThenPaysAndDeliversThem() {
        Proposal offer = answerTo("buyer", "n1", new Proposal(0, 1, 2, -1));
        // A cfp of document type 0 for 2 BOARD is answered with type 1, and the 2 units are
        // already reserved once the answer is traced.
        assertEquals(1, offer.getDocumentType());
        assertEquals(2, ((StockLineItem) agent.inventory.get(1)).getReservedQuantity());

        double before = budget(agent);
        accept("buyer", "n1", "b1", offer);
        // Budget grows by twice the unit price, and BOARD drops from 4 to 2 with the reservation
        // back at 0, so delivery uses up the reserved units.
        assertEquals(before + 2 * offer.getUnitPrice(), budget(agent), 1e-9);
        assertEquals(2, quantity(1));
        assertEquals(0, ((StockLineItem) agent.inventory.get(1)).getReservedQuantity());
    }

    @Test
    void aCommittedPurchasePaysStocksAndIsObserved() {
        // The reverse case: a cfp of type 1 for 2 TREE is answered with type 0.
        Proposal bid = answerTo("seller", "n2", new Proposal(1, 0, 2, -1));
        assertEquals(0, bid.getDocumentType());

        double before = budget(agent);
        // The seller commits at once, with no proposal_accepted step. The snapshot is awaited
        // first as the sign that the commit was handled; then budget has fallen by twice the price
        // and TREE has risen from 1 to 3.
        Message commit = new SingleMessage("proposal_commited", "mill", bid.reverseProposal());
        commit.setInReplyTo("n2");
        market.platform.send("seller", commit);
        assertObserved("seller", bid.getUnitPrice());
        assertEquals(before - 2 * bid.getUnitPrice(), budget(agent), 1e-9);
        assertEquals(3, quantity(0));
    }

    @Test
    void aPurchaseTheAgentCommitsItselfPaysStocksAndIsObserved() {
        Proposal bid = answerTo("seller", "n6", new Proposal(1, 0, 2, -1));
        double before = budget(agent);
        // Here the seller accepts and the agent sends the commit itself. accept already waits for
        // that commit, so the budget and stock checks need no further wait.
        accept("seller", "n6", "s6", bid);
        assertEquals(before - 2 * bid.getUnitPrice(), budget(agent), 1e-9);
        assertEquals(3, quantity(0));
        assertObserved("seller", bid.getUnitPrice());
    }

    @Test
    void aCounterProposalGoesToTheProposalsOwnerWithTheNewPrice() {
        synchronized (agent) {     // concedes every round and is never dissatisfied
            agent.getStrategy().setMyGenotype(new Genotype(0, 0.5, 0.1, 1, 0.5, 1.0));
        }
        // The agent's offer for 1 BOARD sets the reference price, and the ask sits 6 below it.
        Proposal offer = answerTo("buyer", "n3", new Proposal(0, 1, 1, -1));
        Proposal ask = new Proposal(0, 1, 1, offer.getUnitPrice() - 6);
        ask.setOwner("buyer2");                            // a trade the exchange hands on
        Message m = new SingleMessage("proposal", "mill", ask);
        m.setInReplyTo("n3");
        m.setReplyWith("b3");
        // The message comes from exchange but the proposal is owned by buyer2, and the counter is
        // expected at that owner as type 1 at offer - 3. For example, with an offer of 30 the ask
        // is 24 and the counter is 27.
        market.platform.send("exchange", m);
        Message counter = reply("proposal", "b3");
        assertEquals("buyer2", counter.getReceiver());
        assertEquals(1, ((Proposal) counter.getContent()).getDocumentType());
        assertEquals(offer.getUnitPrice() - 3, ((Proposal) counter.getContent()).getUnitPrice(), 1e-9);   // a step of half the gap

        answerTo("buyer", "n4", new Proposal(0, 1, 1, -1));
        ask = new Proposal(0, 1, 1, offer.getUnitPrice() - 6);
        ask.setOwner(new String(""));                      // no owner, as a copy of the text
        m = new SingleMessage("proposal", "mill", ask);
        m.setInReplyTo("n4");
        m.setReplyWith("b4");
        // new String gives an empty owner that is a different object from the literal. The reply
        // going to the sender buyer shows that an empty owner is recognised by its content, not by
        // identity.
        market.platform.send("buyer", m);
        assertEquals("buyer", reply("proposal", "b4").getReceiver());
    }

    @Test
    void aCfpIsAnsweredWithARejectionWhileTheBudgetIsNegative() {
        synchronized (agent) {
            // With a negative budget the agent answers any cfp with proposal_rejected, sent back
            // to the cfp's sender.
            agent.budget = -1;
        }
        Message cfp = new SingleMessage("cfp", "mill", new Proposal(0, 1, 1, -1));
        cfp.setReplyWith("n5");
        market.platform.send("buyer", cfp);
        assertEquals("buyer", reply("proposal_rejected", "n5").getReceiver());
    }

    @Test
    void anAcceptOrRejectForAnUnknownNegotiationIsRefused() {
        Message m = new SingleMessage("proposal_accepted", "mill", new Proposal(1, 1, 1, 20));
        m.setInReplyTo("nosuch");
        m.setSender("buyer");
        // Called on the test thread while it holds the agent's lock. An in-reply-to that names no
        // negotiation makes both handlers return false.
        synchronized (agent) {
            assertFalse(agent.interpretProposalAccepted(m));
            assertFalse(agent.interpretProposalRejected(m));
        }
    }

    @Test
    void theHoldingsAnswerMovesBudgetAndPriceLimit() {
        // The update_price content has the shape of a holding's answer: an exchange amount that is
        // added to the budget, and a proposal whose price sets a limit.
        double before = budget(agent);
        double lower = agent.getStrategy().getLimitPrice(0, 1);
        HashMap answer = new HashMap();
        answer.put("exchange", new Double(5));
        answer.put("proposal", new Proposal(1, 0, 1, 42));
        market.platform.send("holding", new SingleMessage("update_price", "mill", answer));
        // The message is handled on the agent's thread, so the test waits for the budget to move
        // before it asserts.
        waitFor("the new budget", 10000, () -> budget(agent) != before);
        // Worked: the budget rises by exactly 5, TREE's limit at index 0 becomes 42, and the one
        // at index 1 keeps the value read before.
        assertEquals(before + 5, budget(agent), 1e-9);
        assertEquals(42, agent.getStrategy().getLimitPrice(0, 0), 1e-9);
        assertEquals(lower, agent.getStrategy().getLimitPrice(0, 1), 1e-9);
    }
}
