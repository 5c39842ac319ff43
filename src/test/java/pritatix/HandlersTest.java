/*
 * Each test starts its own market from a pool file and stops its platform in finally. forest()
 * also waits for the three forest children to finish initialising. Messages are sent as the
 * auctioneer or the operator, and results are read from the trace, from agent state under its
 * lock, or from the agent's log file for handlers that send nothing back.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.local;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import pritatix.accounting.StockLineItem;
import pritatix.negotiation.Proposal;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Handlers for messages that other agents send: an auctioneer, an operator, an intermediary search. */
class HandlersTest {
    /**
     * Waits up to 20 s for each of forest_1 to forest_3 to have a technology and to have left
     * INITIALIZING.
     */
    static Market forest() throws Exception {
        Market market = new Market("src/test/resources/forest.pool");
        for (int i = 1; i <= 3; i++) {
            String child = "forest_" + i;
            waitFor(child + " set up", 20000, () -> market.agent(child) != null && ((BAgent) market.agent(child)).technology != null
                && ((BAgent) market.agent(child)).executionState != BAgent.INITIALIZING);
        }
        return market;
    }

    /**
     * The sender is always auctioneer; replyWith may be null when no answer is expected.
     */
    static Message send(Market market, String performative, String to, Object content, String replyWith) {
        Message m = new SingleMessage(performative, to, content);
        m.setReplyWith(replyWith);
        market.platform.send("auctioneer", m);
        return m;
    }

    /**
     * Any failure, such as a log file that does not exist yet, counts as not logged, so waitFor
     * keeps polling.
     */
    static boolean logged(String agent, String text) {
        try {
            return Files.readAllLines(Paths.get("log/" + agent + ".log")).stream().anyMatch(l -> l.contains(text));
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void anAgentTakesPartInAnAuction() throws Exception {
        Market market = forest();
        try {
            BAgent agent = market.agent("forest_1");
            StockLineItem tree = (StockLineItem) agent.inventory.get(0);
            // The reservation is read before the auction, so that the 2 units added by the bid can
            // be checked.
            int reserved = tree.getReservedQuantity();
            send(market, "open_auction", "forest_1", new Proposal(0, 0, 2, -1), "a1");
            waitFor("the auction bid", 10000, () -> !market.messages(m -> "a1".equals(m.getInReplyTo())).isEmpty());
            Message bid = market.messages(m -> "a1".equals(m.getInReplyTo())).get(0);
            assertEquals("proposal", bid.getPerformative());
            assertEquals("auctioneer", bid.getReceiver());
            // The bid keeps the auction's id as in-reply-to but opens its own reply-with id.
            assertNotEquals("a1", bid.getReplyWith());
            assertEquals(12, ((Proposal) bid.getContent()).getUnitPrice(), 1e-9);     // its limit price
            assertEquals(reserved + 2, tree.getReservedQuantity());

            // 1000 units cannot be covered, so no bid is sent and the reason is found only in the
            // log.
            send(market, "open_auction", "forest_1", new Proposal(0, 0, 1000, -1), "a2");
            waitFor("the reason logged", 10000, () -> logged("forest_1", "Auction order not created"));
            assertTrue(market.messages(m -> "a2".equals(m.getInReplyTo())).isEmpty());

            HashMap response = new HashMap();
            response.put("price", new Double(11));
            response.put("proposal", new Proposal(0, 0, 1, -1));
            // LinkedHashSet keeps x1 before x2, so the proposals are traced in the order of this
            // list.
            response.put("agents", new LinkedHashSet(Arrays.asList("x1", "x2")));
            send(market, "auction_response", "forest_1", response, null);
            HashMap register = new HashMap();
            Proposal registered = new Proposal(1, 0, 1, 9);
            register.put("proposal", registered);
            register.put("agents", new LinkedHashSet(Arrays.asList("y1")));
            send(market, "register_response", "forest_1", register, null);
            // Three proposals are expected: two to x1 and x2 from the auction response, then one
            // to y1 from the register response.
            waitFor("proposals to the listed agents", 10000, () -> market.messages(m -> m.getPerformative().equals("proposal")
                && local(m.getReceiver()).matches("x1|x2|y1")).size() == 3);
            List<Message> sent = market.messages(m -> m.getPerformative().equals("proposal") && local(m.getReceiver()).matches("x1|x2|y1"));
            assertEquals(11, ((Proposal) sent.get(0).getContent()).getUnitPrice(), 1e-9);
            assertEquals(1, ((Proposal) sent.get(0).getContent()).getDocumentType());
            // The register response's proposal reaches y1 as the very same object, which the
            // identity check confirms.
            assertTrue(sent.get(2).getContent() == registered);

            synchronized (agent) {
                // Seeds both lists with lot, so the test can show that close and close_auction
                // empty them.
                agent.vRegisters.add("lot");
                agent.proposalsInDatabases.add("lot");
            }
            send(market, "close", "forest_1", "lot", null);
            send(market, "close_auction", "forest_1", null, null);
            waitFor("the auction closed", 10000, () -> logged("forest_1", "interpretCloseAuction"));
            synchronized (agent) {
                assertTrue(agent.vRegisters.isEmpty());
                assertTrue(agent.proposalsInDatabases.isEmpty());
            }
        } finally {
            market.platform.stop();
        }
    }

    @Test
    void deletingAHoldingShutsItAndItsAgentsDown() throws Exception {
        Market market = forest();
        try {
            // delete is addressed to the holding forest itself, not to its children.
            market.platform.send("operator", new SingleMessage("delete", "forest", null));
            for (String name : new String[] {"forest_1", "forest_2", "forest_3", "forest"})
                waitFor(name + " shut down", 10000, () -> market.agent(name) == null);
            // Four delete_agent messages cover the three children and the holding, while only the
            // three children unsubscribe from their groups.
            assertEquals(4, market.messages("delete_agent").size());
            assertEquals(3, market.messages("unsubscribe_from_all_message_groups").size());
            java.util.function.Predicate<Message> heartbeats = m -> m.getPerformative().equals("wake_up") && local(m.getSender()).startsWith("forest_");
            int sent = market.messages(heartbeats).size();
            Thread.sleep(1500);
            // A wake_up already under way when a child stopped may still be traced, one for each
            // of the three children, hence the allowance of 3.
            assertTrue(market.messages(heartbeats).size() <= sent + 3);    // no more heartbeats, but one under way each
        } finally {
            market.platform.stop();
        }
    }

    @Test
    void eachIntermediaryAnswersAnAgentsSearch() throws Exception {
        Market market = new Market("src/test/resources/intermediaries.pool");
        try {
            waitFor("the intermediaries' services", 20000, () -> market.messages(m -> m.getPerformative().equals("register_service")
                && ((List) m.getContent()).contains("is_ext")).size() == 2);
            waitFor("forest_1", 20000, () -> market.agent("forest_1") != null);
            java.util.function.Predicate<Message> open = m -> m.getPerformative().equals("open") && local(m.getReceiver()).equals("forest_1");
            // at its set-up the agent searches the is_ext providers registered by then
            java.util.function.Predicate<Message> providers = m -> m.getPerformative().equals("response_service_provider_members")
                && local(m.getReceiver()).equals("forest_1") && "is_ext".equals(((HashMap) ((HashMap) m.getContent()).get("service_provider")).get("name"));
            // At set-up forest_1 asks for the is_ext providers, and that answer tells how many
            // open messages the set-up brings; a null member list counts as 0.
            waitFor("the is_ext providers", 20000, () -> !market.messages(providers).isEmpty());
            List members = (List) ((HashMap) ((HashMap) market.messages(providers).get(0).getContent()).get("service_provider")).get("agent");
            int atSetUp = members == null ? 0 : members.size();
            waitFor("open from each at the set-up", 10000, () -> market.messages(open).size() == atSetUp);
            // list_of_agents makes forest_1 search again, after which both intermediaries are
            // expected to answer with open.
            market.platform.send("operator", new SingleMessage("list_of_agents", "forest_1", null));
            waitFor("open from both", 10000, () -> market.messages(open).size() == atSetUp + 2);
            List<Message> search = market.messages(open).subList(atSetUp, atSetUp + 2);
            // Senders are sorted, so the test does not depend on which intermediary answers first.
            assertEquals("[catalog, exchange]", search.stream().map(m -> local(m.getSender())).sorted().collect(java.util.stream.Collectors.toList()).toString());
        } finally {
            market.platform.stop();
        }
    }
}
