package pritatix.intermediaries.orderbook;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Date;

/** Defines a Trade. When two orders are matched, a trade is generated. Two
  * examples:
  * <ol> 
  * <li> (Failed Trade-failed orders) A buy order for 10 shares of IBM is
  * submitted at a price of 85. A sell order for 15 shares at a price of 87
  * will not trade because the orders price-limits are not met.
  * <li> (Successful Trade-full match)A Buy order for 50 shares of IBM is
  * entered at a price of 141. A sell order for 50 shares is entered at the same
 * price. The trade will be executed at a price of 141 for 50 shares.
 * <li> (Successful Trade-partial match) A Buy order for 80 shares of IBM aat a
 * price of 47 is submitted. A sell order for 20 shares at a price of 47 is
 * submitted. A trade will be entered for 20 shares (since that is the minimum
 * number offered).  
 * </ol> 
 */
class Trade {
  private int size;
  private double price;
  private BuyOrder buyOrder;
  private SellOrder sellOrder;
  private long  time;// time is millis from 1-1-1970
  private int tradeId;
  /**
   * Starts at -1 so the first id handed out is 0.
   */
  private static int lastTradeId = -1;
  
  /** Generates a unique trade id.
   */
  synchronized static int getNextTradeId() {
    // Synchronized so trades created on different threads never share an id.
    lastTradeId++; return lastTradeId;
  }
  
  /**
   * Constructs a new Trade with the given attributes.
   * @param order1 A Buy or Sell order matching order2.
   * @param order2 A Buy or Sell order matching order1.
   * @param p The price.
   * @param s The size.
   */
  public Trade(Order order1, Order order2, double p, int s) {
    // Either argument order works: if order1 is not a BuyOrder it is taken as the sell side. Two
    // orders of the same side raise ClassCastException here.
    if (order1 instanceof BuyOrder) {
      this.buyOrder = (BuyOrder)order1;
      this.sellOrder = (SellOrder)order2;
    }
    else {
      this.sellOrder = (SellOrder)order1;
      this.buyOrder = (BuyOrder)order2;
    }
    
    this.price = p;
    this.size = s;
    // The timestamp is the moment of matching, not of either order's entry.
    this.time = System.currentTimeMillis();
    this.tradeId = getNextTradeId();
  }
  
  /**
   * Returns the sellOrder for this trade.
   * @return the sellOrder for this trade.
   */
  public SellOrder getSellOrder(){
    return sellOrder;
  }
  
  /**
   * Returns the buyOrder for this trade.
   * @return the buyOrder for this trade.
   */
  public BuyOrder getBuyOrder(){
    return buyOrder;
  }
  
  /**
   * returns the Price of this order.
   * @return the Price of this order.
   */
  public double getPrice(){
    return price;
  }
  
  /**
   * returns the quantity of shares bought / sold in this trade.
   * @return the quantity of shares bought / sold in this trade.
   */
  public int getSize(){
    return size;
  }
  
  /**
   * returns the time of this trade.
   * @return the time of this trade.
   */
  public long getTime(){
    return time;
  }
  
  /**
   * Overwrites the generated id, so uniqueness holds only for ids from getNextTradeId.
   */
  void setTradeId(int id) {
    tradeId = id;
  }
  
  /**
   * Gets the unique trade id.
   * @return the unique trade id. 
   */
  public int getTradeId(){
    return tradeId;
  }
  
  /**
   * Prints this trade to the given PrintStream. If null, prints to system.out.
   * @param io The PrintStream to write to. System.out if null.
   */
  public void print(PrintStream io){
    if (io == null) io = System.out;
    // Concatenation with "" goes through toString().
    io.println(this + "");
  }
  
  /**
   * Returns a String with the trade information.
   * @return A String with the trade information.
   */
  public String toString(){
    Date dt = new Date(this.time);
    // Currency symbol and format follow the JVM's default locale.
    NumberFormat nf = NumberFormat.getCurrencyInstance();
    // Participant and security come from the stored orders, so both must be non-null by the time
    // this is called.
    return "[" + dt + "] " + "Trade: " + 
      "Participant " + this.sellOrder.getParticipant() +
      " sold " + this.size + " shares of " + this.sellOrder.getSecurityID() +
      " to Participant " + this.buyOrder.getParticipant() + " for " + 
      nf.format(this.price) + " at " + new Date(this.time);
  }
  
  public static void main(String[] args) {
    Order buy = new BuyOrder(100, 90.00, "10", false, 1029);
    Order sell = new SellOrder(200, 89.50, "11", false, 1029);
    // Executes 100 shares at the sell price of 89.50, below the buy limit of 90.00.
    Trade t = new Trade(buy, sell, 89.50, 100);
    t.print(null);    
  }
}
