package pritatix.intermediaries.orderbook;

import java.util.Iterator;
import java.util.Vector;

/**
* RuleManager is used to manipulate the actual execution of the
* different rules which are processed in order to generate the
* trade results.
*/

class RuleManager
{
  public RuleManager()
  {}
  private Vector rules = new Vector();
  public void addRule (Rule r)
  {
    rules.addElement (r);
  }
  public void deleteRule (Rule r)
  {
    // Removes only the first registration of r.
    rules.removeElement (r);
  }
  /**
  * Apply the rules in order that registered themselves using 
  * {@link #addRule(Rule)}. If a rule generates a Trade, then 
  * <code>ob</code> is used to publish the Trade results.
  * Currently always returns null.
  */
  public Trade[] applyRules(OrderBook ob, Order o) throws TradeClosedException
  {
    for (Iterator rulesIter = rules.iterator (); rulesIter.hasNext () &&
                                                (o == null ? true : o.getSize() != 0);)
    {
      Rule r = (Rule)rulesIter.next ();
      while (r.fitsCriteria (ob, o))
      {
        Trade t = r.processRule (ob, o);
        if (t != null)
          ob.publishTrade (t);
        else
          break;
        if ((o != null ? o.getSize() == 0 : true))
          break;
      }
    }
    return null;
  }
}
