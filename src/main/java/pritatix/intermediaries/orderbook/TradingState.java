package pritatix.intermediaries.orderbook;

/**
 * Class TradingState
 */
class TradingState extends State {

  // rule-builder instance is static across all states
  private static RuleManager rm;
  private static RuleManager initRM;
  
  /**
   * Runs once when the class loads, so every TradingState shares these two managers.
   */
  static // init the static rules
  {
    // The opening auction uses its own manager holding only the auction rule.
    Rule init = new AuctionRule();
    initRM = new RuleManager();
    initRM.addRule(init);
    
    Rule mmr = new MarketMarketRule();
    Rule mlr = new MarketLimitRule();
    Rule lmr = new LimitMarketRule();
    Rule llr = new LimitLimitRule();
    rm = new RuleManager();
    rm.addRule(mmr);
    rm.addRule(mlr);
    rm.addRule(lmr);
    rm.addRule(llr);
  }
  
  /** Constructor.
   */
  public TradingState() {
  }
  
  /**
   * OVERRIDE
   * This is the main mechanics of a Trade Engine
   * order books
   * Iterates over rules and matches orders, generating trades
   */
  public void applyRules(OrderBook ob, Order o)
    throws TradeClosedException {
    // Continuous trading: each incoming order goes through the four market/limit rules.
    rm.applyRules(ob, o);
  }
  
  /**
   * Processes all the outstanding opening buy-sell quantities with the
   * auction rule, generating Trades.
   * @param ob OrderBook.
   * @throws TradeClosedException
   */
  public void bootstrapState(OrderBook ob) throws TradeClosedException{
    // No incoming order is passed; the auction works on the orders already on the book.
    initRM.applyRules(ob, null);
  }
}
