/*
 * Keeps Rule objects in a Vector through addRule and deleteRule; applyRules steps over every rule
 * and returns null.
 */
package pritatix.intermediaries.orderbook;

import java.util.Iterator;
import java.util.Vector;

class OpenRuleManager extends RuleManager {

	private Vector rules = new Vector();
    public OpenRuleManager() {

	}

	public void addRule(Rule r) {
		rules.addElement(r);
	}

	public void deleteRule(Rule r) {
		// removeElement drops only the first element equal to r.
		rules.removeElement(r);
	}

	public Trade[] applyRules(OrderBook ob, Order o) {
        Iterator rulesIter = rules.iterator();

		while(rulesIter.hasNext()) {
			rulesIter.next();
		}
		return null;
	}

}
