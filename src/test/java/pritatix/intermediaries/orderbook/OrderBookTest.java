/*
 * Exercises one OrderBook for security 1, TREE, whose segment's exchange is a Recorder that
 * collects every published trade. enter does what the book's worker does: it adds an order and
 * applies the state controller's rules while holding the book's lock. Most tests therefore match
 * orders on the test thread. Only the last test starts the worker. Each test gets a fresh book
 * with a last price of 10, and the assertions then check the traded sizes and prices.
 */
package pritatix.intermediaries.orderbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pritatix.Market.waitFor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The order book's matching rules, its opening auction, its break rule and its stops. */
class OrderBookTest {
    /**
     * Synchronized because in the worker test trades are added on the worker thread while the test
     * thread reads them.
     */
    final List<Trade> trades = Collections.synchronizedList(new ArrayList<>());
    OrderBook book;

    /** An exchange that keeps what its books publish. */
    class Recorder implements IExchange {
        public void insertOrder(Order o) {}
        public void removeOrder(Order o) {}
        public Hashtable getSegmentTimes() { return null; }
        public void setSegments(Segment[] s) {}
        public Segment[] getSegments() { return null; }
        public OrderBook[] getOrderBooks() { return null; }
        public void registerOrderBook(OrderBook ob) {}
        public String getLogFileName() { return null; }
        public void publishTrade(Trade t) { trades.add(t); }
    }

    @BeforeEach
    void book() {
        book = new OrderBook(new Security(1, "TREE", new Segment(new Recorder(), 1)), false);
        // With no orders, the tests read 10 back as both the last price and the opening price.
        book.initializePrice(10, 10);
    }

    /** What the book's worker does with an incoming order. */
    void enter(Order o) {
        // Holding the book's monitor keeps outputBook, which waits on it, from printing in the
        // middle of a step.
        synchronized (book) {
            book.addOrder(o);
            book.obsc.applyRules(book, o);
        }
    }

    /**
     * false makes a limit order; the market-order tests pass true with price 0.
     */
    static BuyOrder buy(int size, double price) {
        return new BuyOrder(size, price, "buyer", false, 1);
    }

    static SellOrder sell(int size, double price) {
        return new SellOrder(size, price, "seller", false, 1);
    }

    void assertTrade(int size, double price) {
        // Exactly one trade must have been published.
        assertEquals(1, trades.size());
        assertEquals(size, trades.get(0).getSize());
        assertEquals(price, trades.get(0).getPrice(), 1e-9);
    }

    @Test
    void limitMeetsLimitAtTheRestingPrice() {
        SellOrder resting = sell(100, 9.5);
        enter(resting);
        enter(buy(10, 9));                           // no cross: both rest
        assertTrue(trades.isEmpty());
        // The buy of 30 at 10 crosses the sell at 9.5 and trades at the resting 9.5, leaving 100 -
        // 30 = 70 on the sell; the buy at 9 still rests.
        enter(buy(30, 10));
        assertTrade(30, 9.5);
        assertEquals(70, resting.getSize());
        assertEquals(9.5, book.getLastPrice(), 1e-9);
    }

    @Test
    void marketMeetsLimitAtTheLimitsPrice() {
        enter(sell(20, 9));
        BuyOrder market = new BuyOrder(50, 0, "buyer", true, 1);
        enter(market);
        // The market buy of 50 takes all 20 at the limit's 9, and its remaining 30 stays on the
        // buy side.
        assertTrade(20, 9);
        assertEquals(30, market.getSize());
        assertEquals(1, book.buyOrders.size());     // the rest waits on the book
        assertTrue(book.sellOrders.isEmpty());
    }

    @Test
    void limitMeetsMarketAtABetterLimitBehindIt() {
        enter(new BuyOrder(40, 0, "buyer", true, 1));
        enter(buy(5, 10.2));
        enter(sell(10, 9.8));
        // The trade size of 10 shows the market buy was filled, not the limit buy of 5, yet the
        // price is that limit's 10.2 rather than the seller's 9.8.
        assertTrade(10, 10.2);
    }

    @Test
    void marketMeetsMarketAtTheLastPriceOrABetterLimit() {
        enter(new SellOrder(15, 0, "seller", true, 1));
        enter(new BuyOrder(10, 0, "buyer", true, 1));
        // With only market orders on both sides, 10 trade at the last price 10, leaving 5 of the
        // market sell.
        assertTrade(10, 10);
        trades.clear();
        enter(sell(5, 9.7));
        enter(new BuyOrder(3, 0, "buyer", true, 1));
        // The remaining market sell now has a sell limit at 9.7 beside it, and the market buy
        // trades at 9.7.
        assertTrade(3, 9.7);
    }

    @Test
    void theOpeningAuctionTradesAtTheOpeningPrice() {
        book.obsc.setOrderBookState(OrderBookStateController.BREAK_STATE);
        enter(buy(50, 10.2));
        enter(sell(30, 9.9));
        assertTrue(trades.isEmpty());
        // Worked: (510 + 297) / 80 = 10.0875; the orders only rest during the break.
        assertEquals((50 * 10.2 + 30 * 9.9) / 80, book.getOpeningPrice(), 1e-9);
        book.obsc.setOrderBookState(OrderBookStateController.TRADING_STATE);
        // On the switch to trading, the smaller side, 30, executes at the opening price.
        assertTrade(30, (50 * 10.2 + 30 * 9.9) / 80);
    }

    @Test
    void theBreakRuleSetsTheOpeningPrice() throws Exception {
        BreakRule rule = new BreakRule();
        // addOrder alone does not apply rules, so processRule can be called on each prepared book
        // directly.
        book.addOrder(buy(10, 9));
        book.addOrder(sell(10, 10.5));
        assertThrows(TradeClosedException.class, () -> rule.processRule(book, null));   // no overlap: 0
        assertEquals(10, book.getOpeningPrice(), 1e-9);

        // book() builds a new book, so each case starts with no orders and the last price at 10.
        book();
        book.addOrder(new BuyOrder(10, 0, "b", true, 1));
        book.addOrder(new SellOrder(10, 0, "s", true, 1));
        rule.processRule(book, null);                // markets only: the last price
        assertEquals(10, book.getOpeningPrice(), 1e-9);

        book();
        book.addOrder(new BuyOrder(10, 0, "b", true, 1));
        book.addOrder(sell(10, 9.5));
        rule.processRule(book, null);                // markets on one side: a sell limit below the last price
        assertEquals(9.5, book.getOpeningPrice(), 1e-9);

        book();
        book.addOrder(new BuyOrder(10, 0, "b", true, 1));
        book.addOrder(sell(10, 10.5));
        rule.processRule(book, null);                // a sell limit above it: the last price
        assertEquals(10, book.getOpeningPrice(), 1e-9);

        book();
        book.addOrder(new BuyOrder(10, 0, "b", true, 1));
        book.addOrder(buy(10, 10.4));
        book.addOrder(new SellOrder(10, 0, "s", true, 1));
        book.addOrder(sell(30, 9.8));
        rule.processRule(book, null);                // markets and limits on both sides: size-weighted
        // The market buy counts at the buy limit's 10.4 and the market sell at the sell limit's
        // 9.8: (208 + 392) / 60 = 10.
        assertEquals((20 * 10.4 + 40 * 9.8) / 60, book.getOpeningPrice(), 1e-9);

        book();
        book.addOrder(buy(10, 10.4));
        book.addOrder(buy(20, 10.2));
        book.addOrder(sell(30, 9.8));
        book.addOrder(sell(10, 10));
        rule.processRule(book, null);                // overlapping limits: each counted once
        // All four limits overlap, since the lowest buy, 10.2, is at least the highest sell, 10:
        // 702 / 70 ≈ 10.0286.
        assertEquals((10 * 10.4 + 20 * 10.2 + 30 * 9.8 + 10 * 10) / 70, book.getOpeningPrice(), 1e-9);
    }

    @Test
    void theOlderOrderAtAPriceIsFilledFirst() {
        SellOrder older = new SellOrder(10, 9.5, "older", false, 1);
        SellOrder newer = new SellOrder(10, 9.5, "newer", false, 1);
        enter(older);
        enter(newer);
        enter(buy(10, 10));
        // Both sells are at 9.5, so the one entered first is filled.
        assertEquals("older", trades.get(0).getSellOrder().getParticipant());
        trades.clear();
        enter(new BuyOrder(10, 9, "older", false, 1));
        enter(new BuyOrder(10, 9, "newer", false, 1));
        enter(sell(10, 9));
        assertEquals("older", trades.get(0).getBuyOrder().getParticipant());

        older.setTime(1000);                         // each order keeps its own time
        newer.setTime(2000);
        assertEquals(1000, older.getTime());
    }

    @Test
    void aBookIsPrintedBetweenTheWorkersSteps() throws Exception {
        enter(sell(10, 11));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The printer thread calls outputBook while the test may hold the book's monitor.
        Thread printer = new Thread(() -> book.outputBook(new java.io.PrintStream(out)));
        synchronized (book) {                        // the worker is in a step
            printer.start();
            printer.join(300);
            // Still alive after 300 ms while the test holds the monitor, so outputBook is waiting
            // for it.
            assertTrue(printer.isAlive());
        }
        printer.join(5000);
        assertTrue(out.toString().contains("10 - "));
    }

    @Test
    void aStopDuringTheBreakTakesEffectWhenTradingIsDue() {
        Segment segment = book.getSecurity().getSegment();
        book.addOrder(buy(10, 10.1));
        book.addOrder(sell(10, 9.9));
        segment.gotoBreak();                         // opening price 10
        // Worked: (101 + 99 + 650) / 70 = 850 / 70 ≈ 12.14, about 21% above 10; the book stays in
        // BreakState for now.
        enter(buy(50, 13));                          // an opening price 21% above the last price
        assertTrue(book.obsc.getOrderBookState() instanceof BreakState);
        segment.gotoTrading();
        // The stop only takes effect when the segment moves to trading.
        assertTrue(book.obsc.getOrderBookState() instanceof StoppedState);
    }

    @Test
    void theOpenRuleManagerKeepsItsRules() {
        OpenRuleManager manager = new OpenRuleManager();
        manager.addRule(new BreakRule());
        // applyRules on the empty book must return within five seconds without throwing.
        assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> manager.applyRules(book, null));
        manager.deleteRule(new BreakRule());
    }

    @Test
    void marketHoursAreOnTheTwentyFourHourClock() {
        java.util.Calendar open = java.util.Calendar.getInstance();
        open.set(java.util.Calendar.HOUR_OF_DAY, 14);
        java.util.Calendar close = (java.util.Calendar) open.clone();
        close.set(java.util.Calendar.HOUR_OF_DAY, 16);
        MarketTime hours = new MarketTime(open, close);
        // Hours 14 and 16 come back as 14 and 16, not as 2 and 4.
        assertEquals(14, hours.getOpenHour());
        assertEquals(16, hours.getCloseHour());
    }

    @Test
    void aMoveBeyondTheThresholdStopsTheBook() {
        // A jump from 10 to 11.5 (15%) is refused directly.
        assertThrows(TradeClosedException.class, () -> book.setLastPrice(11.5));
        enter(sell(10, 11.5));
        enter(buy(10, 12));
        assertTrue(trades.isEmpty());
        assertTrue(book.obsc.getOrderBookState() instanceof StoppedState);
        // The crossing orders would trade at 11.5, but the book stops instead, publishes nothing
        // and keeps 10 as its last price.
        assertEquals(10, book.getLastPrice(), 1e-9);
    }

    @Test
    void aBookResumesAfterEveryStopAndKeepsMatching() throws Exception {
        // The private stopDelayTime is set to 100 through reflection so that each stop ends soon.
        Field delay = OrderBookStateController.class.getDeclaredField("stopDelayTime");
        delay.setAccessible(true);
        delay.setInt(book.obsc, 100);
        book.startWorker();
        for (int stop = 1; stop <= 2; stop++) {
            // insertOrder hands the orders to the worker. Each round crosses at 12, 20% above 10,
            // which stops the book; the round then waits for it to resume.
            book.insertOrder(sell(10, 12));
            book.insertOrder(buy(10, 12));
            waitFor("stop " + stop, 5000, () -> book.obsc.getOrderBookState() instanceof StoppedState);
            waitFor("trading after stop " + stop, 5000, () -> book.obsc.getOrderBookState() instanceof TradingState);
        }
        book.insertOrder(sell(5, 10));
        book.insertOrder(buy(5, 10));
        waitFor("a trade after the second stop", 5000, () -> !trades.isEmpty());
        // Exactly one trade means the orders at 12 never executed, while the later pair at 10
        // traded normally.
        assertTrade(5, 10);
    }
}
