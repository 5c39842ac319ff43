/*
 * Checks that a fresh zeroIntelligence strategy bargaining on factor 2 with both prices at -1
 * draws a price in [1, UPPER_PRICE_CEILING] and keeps 1 as limit for side 1 and the ceiling for
 * side 0.
 */
package pritatix.strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import pritatix.BAgent;

import org.junit.jupiter.api.Test;

class ZeroIntelligenceTest {
    @Test
    void aFactorFirstSeenWithoutPricesGetsTheDrawingRange() {
        zeroIntelligence s = new zeroIntelligence();
        double price = s.bargain(2, 0, -1, -1, "n");
        assertTrue(price >= 1 && price <= BAgent.UPPER_PRICE_CEILING, "" + price);
        assertEquals(1, s.getLimitPrice(2, 1), 1e-9);
        assertEquals(BAgent.UPPER_PRICE_CEILING, s.getLimitPrice(2, 0), 1e-9);
    }
}
