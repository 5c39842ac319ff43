/*
 * Runs OrderRunner.main on its own thread, waits up to 30 s for tradeLog.txt to show EXECUTED
 * lines naming two or more distinct numbers after "shares of", then always interrupts that thread.
 */
package pritatix.intermediaries.orderbook;

import static pritatix.Market.waitFor;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class OrderRunnerTest {
    @Test
    void randomOrdersOnFiveBooksTradeIntoTheLog() throws Exception {
        Thread main = new Thread(() -> MainsTest.sneaky(() -> OrderRunner.main(new String[0])));
        main.start();
        try {
            waitFor("trades of several books in tradeLog.txt", 30000, () -> {
                try {
                    return Files.readAllLines(Paths.get("tradeLog.txt")).stream().filter(l -> l.startsWith("EXECUTED:"))
                        .map(l -> l.replaceAll(".*shares of (\\d+) .*", "$1")).distinct().count() >= 2;
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            main.interrupt();
        }
    }
}
