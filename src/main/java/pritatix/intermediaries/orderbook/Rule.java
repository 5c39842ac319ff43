package pritatix.intermediaries.orderbook;

/**
* This interface represents a Rule that will operate
* on OrderBook data structures to generate Trades.
* It extends RuleCriteria that tells whether given
* a certain configuration of OrderBook data structures,
* a certain Order can be processed.
*/

interface Rule extends RuleCriteria
{
  /**
   * Returns the Trade produced for o, or null when none was made.
   */
  public abstract Trade processRule (OrderBook ob, Order o)
               throws TradeClosedException;
}
