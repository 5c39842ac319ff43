package pritatix.intermediaries.orderbook;

/**
* This interface is used to test for excecution criteria with respect
* to a  rule. This separates testing for rule eligibility and actual 
* application for that rule (or RuleElement).
*/

interface RuleCriteria
{
  /**
   * Decides only whether the rule applies; it must not change the book.
   */
  public abstract boolean fitsCriteria (OrderBook ob, Order o);
}
