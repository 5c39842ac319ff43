/*
 * Sends each order and the bootstrap call of every closed state through one shared static
 * RuleManager that holds only a BreakRule.
 */
package pritatix.intermediaries.orderbook;

abstract class ClosedState extends State {
    private static RuleManager rm;

    static {
	Rule br = new BreakRule();
	rm = new RuleManager();
	rm.addRule(br);
    }

    public void applyRules(OrderBook ob, Order o)
	throws TradeClosedException {
	rm.applyRules(ob, o);
    }

    public void bootstrapState(OrderBook ob)
        throws TradeClosedException {
	rm.applyRules(ob, null);
    }
}
