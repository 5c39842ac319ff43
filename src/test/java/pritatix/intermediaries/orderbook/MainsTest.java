/*
 * Runs small main methods of the order-book package with System.out captured, and checks what they
 * print, write or show. The exchange demo is checked through tradeLog.txt in the working
 * directory. The other mains are checked through their printed text, and the grapher through the
 * Trade Log window it opens.
 */
package pritatix.intermediaries.orderbook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The small programs of the order-book package, each from its main. */
class MainsTest {
    /**
     * Lets a lambda throw checked exceptions, which Runnable cannot.
     */
    interface Program {
        void run() throws Exception;
    }

    static void sneaky(Program p) {
        try {
            p.run();
        } catch (Exception e) {
            // an interrupted main ends here
        }
    }

    /**
     * Swaps System.out for an autoflushing stream over a byte buffer and restores the old stream
     * in finally, even if p throws. The text is decoded with the platform's default charset.
     */
    static String output(Program p) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            p.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void exchangeMatchesItsOrdersAndLogsTradesAndBook() throws Exception {
        String out = output(() -> Exchange.main(new String[0]));
        assertTrue(out.contains("THE CURRENT"));
        // The log is read after main returns; it must hold two executions of 100 shares of
        // security 1 and an HTML table.
        List<String> log = Files.readAllLines(Paths.get("tradeLog.txt"));
        assertEquals(2, log.stream().filter(l -> l.startsWith("EXECUTED:") && l.contains("sold 100 shares of 1 to")).count());
        assertTrue(log.stream().anyMatch(l -> l.contains("<table")));
    }

    @Test
    void anOrderBookWithoutWorkerPrintsEmpty() throws Exception {
        String out = output(() -> OrderBook.main(new String[0]));
        assertTrue(out.contains("Last Paid Price"));
        assertTrue(out.trim().endsWith("---------------------------------------------"));
    }

    @Test
    void tradePrintsItself() throws Exception {
        assertTrue(output(() -> Trade.main(new String[0])).contains("Participant 11 sold 100 shares of 1029 to Participant 10"));
    }

    @Test
    void xyGraphPrintsItsBoundsAndScales() throws Exception {
        List<String> lines = Arrays.asList(output(() -> xyGraph.main(new String[0])).trim().split("\\R"));
        // String.valueOf gives the quotient in Java's own double format, the same as the printed
        // line.
        assertEquals(Arrays.asList("19", "8", "2", "1", String.valueOf(300 / 19.0), "37.5"), lines);
    }

    @Test
    void grapherShowsTheTradeLog() throws Exception {
        output(() -> Grapher.main(new String[0]));
        // The trade log window is still open after main returns.
        assertNotNull(FauxAppTest.window("Trade Log"));
    }

    @Test
    void floatGenePrintsTheRemainder() throws Exception {
        assertEquals("Remainder of 2.75 divided by 1.0 is 0.75",
            output(() -> pritatix.learning.stdea.FloatGene.main(new String[] {"2.75"})).trim());
    }
}
