/*
 * Tests the exchange agent in two settings. In one, a full pool of forest and sawmill agents
 * trades and the test only watches the recorded messages. In the other, a lone exchange gets
 * exchange_order_entry and wake_up messages sent by the test itself, and the test inspects its
 * books directly. The helpers share the market and exchange fields, so startExchange must run
 * before order or book. Each test stops the platform in finally, and every wait has its own
 * timeout.
 */
package pritatix.intermediaries.orderbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.local;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import pritatix.Market;
import pritatix.negotiation.Proposal;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** Trading through the exchange agent. */
class BIExchangeTest {
    /** A trade the exchange publishes to its buyer. */
    static final Predicate<Message> PUBLISHED = m -> m.getPerformative().equals("proposal") && local(m.getSender()).equals("exchange");

    @Test
    void agentsTradeThroughTheExchange() throws Exception {
        Market market = new Market("src/test/resources/exchange.pool");
        try {
            waitFor("a trade the exchange published", 60000, () -> !market.messages(PUBLISHED).isEmpty());
            assertFalse(market.messages(m -> m.getPerformative().equals("exchange_order_entry")
                && local(m.getSender()).startsWith("forest_")).isEmpty());
            // The trade is addressed to the buying sawmill, while its Proposal names the selling
            // forest agent as owner.
            Message trade = market.messages(PUBLISHED).get(0);
            assertTrue(local(trade.getReceiver()).startsWith("sawmill_"));
            assertTrue(local(((Proposal) trade.getContent()).getOwner()).startsWith("forest_"));
            BIExchange exchange = market.agent("exchange");
            // open is a snapshot, so the wait below needs at least one change of the flag after
            // this line.
            boolean open = exchange.tradingOpenSTATE;
            waitFor("the books switched", 10000, () -> exchange.tradingOpenSTATE != open);
            // With matches, the pattern forest_.|sawmill_. needs the whole name to be one of the
            // two prefixes plus exactly one character, e.g. forest_1 or sawmill_2 but not
            // forest_12.
            waitFor("a deal settled between a forest and a sawmill agent", 60000, () -> !market.messages(m ->
                m.getPerformative().equals("proposal_commited") && local(m.getSender()).matches("forest_.|sawmill_.")
                    && local(m.getReceiver()).matches("forest_.|sawmill_.")).isEmpty());
            waitFor("the observer's row", 90000, () -> !market.messages(m -> m.getPerformative().equals("actualize_observer")
                && local(m.getSender()).startsWith("sawmill_")).isEmpty());
        } finally {
            market.platform.stop();
        }
    }

    /**
     * Set by startExchange and read by order and book; the heartbeat test sets only market.
     */
    Market market;
    BIExchange exchange;

    /**
     * Creates a lone exchange from slow-exchange.cfg and waits until it exists with
     * tradingOpenSTATE false, so each test that uses it starts with the books in BreakState.
     */
    void startExchange() {
        market = new Market();
        market.create("pritatix.intermediaries.orderbook.BIExchange", "exchange", "src/test/resources/slow-exchange.cfg");
        waitFor("the first wake-up", 10000, () -> market.agent("exchange") != null && !((BIExchange) market.agent("exchange")).tradingOpenSTATE);
        exchange = market.agent("exchange");
    }

    /**
     * Type 0 arrives as a BuyOrder and type 1 as a SellOrder, and factor picks the book by
     * security id, as the assertions below show. The id goes in reply-with; the exchange keeps it
     * as the order's participant ordering ID and echoes it in the trade.
     */
    void order(String from, String id, int type, int factor, int size, double price) {
        Message m = new SingleMessage("exchange_order_entry", "exchange", new Proposal(type, factor, size, price));
        m.setReplyWith(id);
        // The from name becomes the order's participant and later the trade's receiver.
        market.platform.send(from, m);
    }

    OrderBook book(int securityId) {
        // Linear search by security id; returns null when no book has that id.
        for (OrderBook b : exchange.books)
            if (b.getSecurity().getSecurityId() == securityId) return b;
        return null;
    }

    @Test
    void ordersOfEachTypeWakeUpsAndPublishedTrades() {
        startExchange();
        try {
            assertEquals(4, exchange.books.length);
            assertTrue(FauxAppTest.everyBook(exchange.books, BreakState.class));
            OrderBook book = book(0);
            assertEquals(10, book.getLastPrice(), 1e-9);       // TREE's price

            // The buy of 3 at 10.1 and the sell of 5 at 9.9 cross, but in BreakState both only
            // rest until the wake-up.
            order("b1@test", "bid", 0, 0, 3, 10.1);
            order("s1@test", "sid", 1, 0, 5, 9.9);
            waitFor("both orders on the TREE book", 10000, () -> book.buyOrders.size() == 1 && book.sellOrders.size() == 1);
            Order buy = (Order) book.buyOrders.get(0);
            assertTrue(buy instanceof BuyOrder);
            assertEquals("b1@test", buy.getParticipant());
            assertEquals("bid", buy.getParticipantsOrderingID());
            assertEquals(3, buy.getSize());
            assertTrue(book.sellOrders.get(0) instanceof SellOrder);

            market.platform.send("test", new SingleMessage("wake_up", "exchange", null));   // to trading: the auction
            waitFor("the published trade", 10000, () -> !market.messages("proposal").isEmpty());
            assertTrue(FauxAppTest.everyBook(exchange.books, TradingState.class));
            Message trade = market.messages("proposal").get(0);
            // The trade goes to the buyer: in-reply-to carries the buyer's id, reply-with the
            // seller's id and the owner is the seller. Quantity 3 is the smaller of 3 and 5, and
            // factor 0 is the TREE book.
            assertEquals("b1@test", trade.getReceiver());
            assertEquals("bid", trade.getInReplyTo());
            assertEquals("sid", trade.getReplyWith());
            Proposal p = (Proposal) trade.getContent();
            assertEquals("s1@test", p.getOwner());
            assertEquals(1, p.getDocumentType());
            assertEquals(3, p.getQuantity());
            assertEquals(0, p.getFactorID().intValue());

            // A second wake_up brings every book back to BreakState, so wake-ups alternate the two
            // states.
            market.platform.send("test", new SingleMessage("wake_up", "exchange", null));
            waitFor("a break again", 10000, () -> FauxAppTest.everyBook(exchange.books, BreakState.class));
        } finally {
            market.platform.stop();
        }
    }

    @Test
    void aSellerOffersAgainAfterItsSaleIsCommitted() {
        startExchange();
        try {
            market.create("pritatix.BHolding", "forest", "agents/pritatix/exchange-forest.cfg");
            waitFor("a forest agent's offer", 20000, () -> book(0).sellOrders.size() > 0);
            order("b1@test", "bid", 0, 0, 1, 10.2);
            market.platform.send("test", new SingleMessage("wake_up", "exchange", null));
            waitFor("the trade", 10000, () -> !market.messages(PUBLISHED).isEmpty());
            Message trade = market.messages(PUBLISHED).get(0);
            String seller = ((Proposal) trade.getContent()).getOwner();
            Message commit = new SingleMessage("proposal_commited", seller, ((Proposal) trade.getContent()).reverseProposal());
            commit.setInReplyTo(trade.getReplyWith());
            market.platform.send("b1@test", commit);                  // the buyer commits: the seller sold
            waitFor("the seller's next offer", 10000, () -> {
                // Only messages from the commit's position onward count, so an offer the seller
                // made before the commit cannot satisfy the wait.
                List<Message> all = market.messages(m -> true);
                return all.subList(all.indexOf(commit), all.size()).stream()
                    .anyMatch(m -> m.getPerformative().equals("exchange_order_entry") && seller.equals(m.getSender()));
            });
        } finally {
            market.platform.stop();
        }
    }

    @Test
    void anExchangeShutDownSendsNoMoreHeartbeats() throws Exception {
        market = new Market();
        market.create("pritatix.intermediaries.orderbook.BIExchange", "exchange", "src/test/resources/fast-exchange.cfg");
        Predicate<Message> heartbeat = m -> m.getPerformative().equals("wake_up") && local(m.getSender()).equals("exchange");
        try {
            waitFor("heartbeats", 10000, () -> market.messages(heartbeat).size() >= 2);
            market.platform.send("test", new SingleMessage("shut_down", "exchange", null));
            waitFor("the shut-down", 10000, () -> market.agent("exchange") == null);
            // sent is the heartbeat count once the agent is gone; the one-second sleep gives any
            // remaining timer time to fire.
            int sent = market.messages(heartbeat).size();
            Thread.sleep(1000);
            assertTrue(market.messages(heartbeat).size() <= sent + 1);     // one may have been under way
        } finally {
            market.platform.stop();
        }
    }

    @Test
    void anOrderForAGoodWithoutBookIsRefused() {
        startExchange();
        try {
            assertThrows(InvalidSecurityIdException.class, () -> exchange.insertOrder(new BuyOrder(1, 10, "b", "x", false, 7)));
            order("b1@test", "bad", 0, 7, 1, 10);          // no such good: the exchange goes on
            // Both orders come from the same sender, the bad one first, so the good order reaching
            // book 1 shows the exchange went on after refusing it.
            order("b1@test", "good", 0, 1, 1, 20);
            OrderBook book = book(1);
            waitFor("the next order on the BOARD book", 10000, () -> book.buyOrders.size() == 1);
        } finally {
            market.platform.stop();
        }
    }
}
