/*
 * Starts a BHolding named h from a config file and waits until its budget reads 500. Each request
 * goes out as exchange_price from the member h_1 with a unique id and blocks until the
 * update_price answer to that id is traced. Tests switch the holding's exchange and pricing modes
 * by writing its fields between requests. Because each call waits for its answer, every mode
 * applies to whole requests.
 */
package pritatix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.waitFor;

import com.ls.lars.communication.Message;
import com.ls.lars.communication.SingleMessage;

import pritatix.negotiation.Proposal;

import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The holding's answer to exchange_price after its exchange and pricing modes. */
class BHoldingTest {
    Market market;
    BHolding holding;
    /**
     * Numbers this test's requests x1, x2, ... JUnit makes a new instance for each test, so the
     * count restarts at zero.
     */
    int requests;

    @BeforeEach
    void start() {
        market = new Market();
        market.create("pritatix.BHolding", "h", "src/test/resources/holding.cfg");
        waitFor("the holding's init", 10000, () -> market.agent("h") != null && ((BHolding) market.agent("h")).holding_budget == 500);
        holding = market.agent("h");
    }

    @AfterEach
    void stop() {
        market.platform.stop();
    }

    /** Sends exchange_price and returns the update_price answer's content. */
    HashMap exchangePrice(double transfer, double price) {
        HashMap content = new HashMap();
        content.put("exchange", new Double(transfer));
        content.put("proposal", new Proposal(1, 0, 2, price));
        String id = "x" + ++requests;
        Message m = new SingleMessage("exchange_price", "h", content);
        m.setReplyWith(id);
        market.platform.send("h_1", m);
        waitFor("update_price to " + id, 10000, () -> !market.messages(r -> id.equals(r.getInReplyTo())).isEmpty());
        Message answer = market.messages(r -> id.equals(r.getInReplyTo())).get(0);
        assertEquals("update_price", answer.getPerformative());
        // The answer must go back to the member that asked, h_1.
        assertEquals("h_1", answer.getReceiver());
        return (HashMap) answer.getContent();
    }

    static double price(HashMap answer) {
        // The quantity of 2 that was sent is expected back unchanged; only the price is returned.
        Proposal p = (Proposal) answer.get("proposal");
        assertEquals(2, p.getQuantity());
        return p.getUnitPrice();
    }

    @Test
    void exchangeModes() {
        holding.exchange = BHolding.PLUS;      // never lends: nothing moves
        assertEquals(0.0, exchangePrice(7, 10).get("exchange"));
        assertEquals(500, holding.holding_budget, 1e-9);

        holding.exchange = BHolding.FULL;      // a gain is booked to the holding
        // Worked: 500 + 7 = 507. The later loss of 4 is paid back out, and 507 - 4 = 503.
        assertEquals(0.0, exchangePrice(7, 10).get("exchange"));
        assertEquals(507, holding.holding_budget, 1e-9);
        assertEquals(4.0, exchangePrice(-4, 10).get("exchange"));   // a loss is made good by the holding
        assertEquals(503, holding.holding_budget, 1e-9);

        holding.exchange = BHolding.NONE;
        assertEquals(0.0, exchangePrice(7, 10).get("exchange"));
        assertEquals(503, holding.holding_budget, 1e-9);
    }

    @Test
    void pricingModes() {
        assertEquals(-1, price(exchangePrice(0, 10)), 1e-9);         // none: no price
        holding.pricing = BHolding.LOW;
        // LOW answers 10 to a request at 30, and HIGH answers 30 to one at 20. The answer
        // therefore comes from earlier requests' prices, not only from the current one.
        assertEquals(10, price(exchangePrice(0, 30)), 1e-9);
        holding.pricing = BHolding.HIGH;
        assertEquals(30, price(exchangePrice(0, 20)), 1e-9);
        holding.pricing = BHolding.AVERAGE;                           // weighted 0.5: 10, 10, 20, 20, then 15
        assertEquals(15, price(exchangePrice(0, 10)), 1e-9);
    }

    @Test
    void aRequestWithoutProposalGetsNoAnswer() {
        HashMap content = new HashMap();
        content.put("exchange", new Double(1));
        Message m = new SingleMessage("exchange_price", "h", content);
        m.setReplyWith("bad");
        market.platform.send("h_1", m);
        // The answer to this good request shows that the holding has got past the bad one, so any
        // answer to bad would already be in the trace by then.
        exchangePrice(0, 10);                // handled after the bad one
        assertTrue(market.messages(r -> "bad".equals(r.getInReplyTo())).isEmpty());
    }
}
