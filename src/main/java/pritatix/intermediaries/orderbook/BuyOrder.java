/*
 * Represents a buy order and its rank in a sorted book. The constructors fill the inherited Order
 * fields, and compareTo puts market orders ahead of limits and higher prices ahead of lower ones.
 */
package pritatix.intermediaries.orderbook;

public class BuyOrder extends Order
    implements Comparable{
    
    /**
     * Orders buys with market orders first, then by descending price. Equal prices, including two
     * market orders, fall back to order number, the older first.
     */
    public int compareTo(Object obj) {
      	BuyOrder o = (BuyOrder) obj;
  	
			  // Grouped as (both market) or (equal price). Market buys carry Double.MAX_VALUE, so
			  // two market orders also pass the price test. Between limits, this at 97 against 96
			  // returns -1 and sorts first.
			  if((o.isMarket())&&(this.isMarket()) || o.getPrice() == this.getPrice()){
          // A lower order number sorts first, so the earlier of two equal-priced orders wins.
          if(o.getOrderNumber() > this.getOrderNumber())
            return -1;
     
          else if (o.getOrderNumber() == this.getOrderNumber())		
            return 0;
     
         else return 1;	
			}
			
			else if(this.isMarket())
                return -1;
			else if(o.isMarket())
                return 1;
			else if(o.getPrice() > this.getPrice())
                return 1;
      else
               return -1;
    }


    public BuyOrder(int size ,double price
            ,String participant , boolean isMarket,
            int securityId){
        this.setSize(size);
        this.setPrice(price);
        this.setParticipant(participant);
        this.setIsMarket(isMarket);
        this.setTime(System.currentTimeMillis());
        // Each order takes the next number from Order, which compareTo uses to break ties.
        this.setOrderNumber(Order.getNextOrderNumber());
        this.setSecurityID(securityId);
        this.setType(BUY);
        // Runs after setPrice(price), so a market buy's given price is discarded and the order
        // outranks every limit on price.
        if (isMarket)
            setPrice(Double.MAX_VALUE);
    }

    public BuyOrder(int size ,double price
            ,String participant, String negotiationID , boolean isMarket,
            int securityId){
        this.setSize(size);
        this.setPrice(price);
        this.setParticipant(participant);
        this.setIsMarket(isMarket);
        this.setTime(System.currentTimeMillis());
  		  this.setParticipantsOrderingID(negotiationID );
  		  this.setOrderNumber(Order.getNextOrderNumber());
        this.setSecurityID(securityId);
        this.setType(BUY);
        if (isMarket)
            setPrice(Double.MAX_VALUE);

    }

    /**
     * Sets only time, size, price and market flag. A market order built here keeps the given price
     * rather than Double.MAX_VALUE.
     */
    public BuyOrder(int size, double price, boolean isMarket){
     	 		this.setTime(System.currentTimeMillis());
         this.setSize(size);
         this.setPrice(price);
         this.setIsMarket( isMarket );
    }

    public BuyOrder() {};
}
