package pritatix.strategy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import pritatix.BAgent;
import pritatix.learning.stdea.Genotype;

import org.junit.jupiter.api.Test;

/** avalanche's decisions: accept crossed offers, reject usury and dissatisfaction, concede or hold. */
class AvalancheTest {
    /** A strategy for TREE between 80 and 120 (street price 100). */
    static avalanche strategy(double acquisitiveness, double satisfaction) {
        avalanche s = new avalanche(new BAgent("trader", "test", null));
        s.setMyGenotype(new Genotype(acquisitiveness, 0.5, 0.1, satisfaction, 0.5, 1.0));
        s.setPrices(0, 80, 120);
        return s;
    }

    @Test
    void aBuyerConcedesUpToTheSellerAndAcceptsOnceOffersCross() {
        avalanche s = strategy(0, 1);
        assertEquals(80, s.bargain(0, 0, 110, -1, "n"), 1e-9);   // starts at its lower limit
        assertEquals(IPricing.PROPOSE, s.getRecommendedAction());
        // concedes by the step (|110 - 80| * 0.5 = 15), capped by the opponent's price
        assertEquals(85, s.bargain(0, 0, 85, 80, "n"), 1e-9);
        assertEquals(IPricing.PROPOSE, s.getRecommendedAction());
        assertEquals(85, s.bargain(0, 0, 85, 85, "n"), 1e-9);
        assertEquals(IPricing.ACCEPT, s.getRecommendedAction());
        assertEquals(85, s.getNegotiationHistory("n").getMyLastPrice(), 1e-9);
    }

    @Test
    void aSellerConcedesDownward() {
        avalanche s = strategy(0, 1);
        assertEquals(120, s.bargain(0, 1, 90, -1, "n"), 1e-9);   // starts at its upper limit
        assertEquals(105, s.bargain(0, 1, 95, 120, "n"), 1e-9);  // step 15 down, above the opponent
        assertEquals(IPricing.PROPOSE, s.getRecommendedAction());
    }

    @Test
    void usuryAndDissatisfactionReject() {
        avalanche s = strategy(0, 1);
        s.bargain(0, 0, 110, -1, "u");
        s.bargain(0, 0, 400, 80, "u");                            // 4 times the street price
        assertEquals(IPricing.REJECT, s.getRecommendedAction());
        s.bargain(0, 1, 90, -1, "v");
        s.bargain(0, 1, 25, 120, "v");                            // a quarter of it, to a seller
        assertEquals(IPricing.REJECT, s.getRecommendedAction());

        avalanche unsatisfied = strategy(0, 0);
        unsatisfied.bargain(0, 0, 110, -1, "w");
        unsatisfied.bargain(0, 0, 100, 80, "w");
        assertEquals(IPricing.REJECT, unsatisfied.getRecommendedAction());
    }

    @Test
    void aNegotiationOpenedWithoutPriceTakesTheFirstPrice() {
        avalanche s = strategy(0, 1);
        s.bargain(0, 0, 0, -1, "z");                              // a cfp naming 0 as its price
        assertEquals(95, s.bargain(0, 0, 110, 80, "z"), 1e-9);   // the step from 110 to 80: 15 up
        s.bargain(2, 0, -1, -1, "p");                             // PANEL, a market without any price
        s.bargain(2, 0, 50, -1, "p");
        assertEquals(IPricing.PROPOSE, s.getRecommendedAction());  // 50 is the street price, no usury
    }

    @Test
    void anAcquisitiveAgentRepeatsItsPrice() {
        avalanche s = strategy(1, 1);
        s.bargain(0, 0, 110, -1, "n");
        assertEquals(80, s.bargain(0, 0, 100, 80, "n"), 1e-9);
        assertEquals(IPricing.PROPOSE, s.getRecommendedAction());
    }
}
