/*
 * Abstract base for buy and sell orders, holding size, side, price or market flag, security id,
 * participant and creation time, set by subclasses through protected setters. Order numbers come
 * from one static counter guarded by LOCK, and equals compares only those numbers. print writes a
 * timestamped one-line description to a stream, or to System.out when given null.
 */
package pritatix.intermediaries.orderbook;

import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Base order; type holds BUY or SELL, which print, isBuy and isSell test.
 */
public abstract class Order implements Comparable {
 public static final int BUY = 1;
 public static final int SELL = 0;

 public static final Object LOCK = new Object();

 int size;
 int type;
 boolean isMarket = false;
 int orderNumber;
 double price;
 private static int lastOrderNumber = -1;
 /**
  * When this order was created.
  */
 long time;
 int securityId;
 private String participant;
 private String participantsOrderingID;

 /**
  * The increment and read share one synchronized block, so no two callers get the same number;
  * starting from -1, the first call returns 0.
  */
 protected static int getNextOrderNumber() {
   synchronized(LOCK) {
     lastOrderNumber++;
     return lastOrderNumber;
   }
 }

 /**
  * The argument is cast without a check, so a non-Order throws ClassCastException and null throws
  * NullPointerException.
  */
 public boolean equals(Object o) {
           return ((Order)o).getOrderNumber() == this.getOrderNumber();
   }

   public void print(PrintStream io) {
           if(io == null)
                   io = System.out;
           String buyorsell = "<unknown>";
           // Any type other than SELL or BUY prints as "<unknown>".
           if(type == SELL)
                   buyorsell = "sell";
           else if(type == BUY)
                   buyorsell = "buy";
   		// Formats in the default locale and is used only for limit orders.
   		NumberFormat nf = NumberFormat.getCurrencyInstance();
                   // The timestamp is when print runs, not the order's time field.
                   io.print("[" + new Date( System.currentTimeMillis() ).toString() + "] " + "Order: "
                       + " Participant " + this.getParticipant()
                                   + " wishes to " + buyorsell + " " + size + " shares of " + securityId);
           if(isMarket())
                   io.println(" at Market Price.");
           else
                   io.println(" for " + nf.format(this.getPrice()));

   }

   public long getTime() {
           return time;
   }

   public int getSize() {
           return size;
   }

   public String getParticipant() {
           return participant;
   }

   public double getPrice() {
           return price;
   }

   public boolean isMarket() {
           return isMarket;
   }

   public int getOrderNumber() {
           return orderNumber;
   }

   public int getType() {
           return type;
   }

   public boolean isSell() {
           return type == SELL;
   }

   public boolean isBuy() {
           return type == BUY;
   }

   public int getSecurityID() {
        return securityId;
   }

   /**
    * The matching rules subtract each dealt quantity through this and delete the order from the
    * book once it reaches 0.
    */
   public void setSize(int size) {
           this.size = size;
   }

   protected void setParticipant(String newParticipant) {
        participant = newParticipant;
   }

   protected void setPrice(double price) {
        this.price = price;
   }

   protected void setIsMarket(boolean isMarket) {
        this.isMarket = isMarket;
   }

   protected void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
   }

   protected void setType(int type) {
           this.type = type;
   }

   protected void setTime(long time) {
           this.time = time;
   }

   protected void setSecurityID(int id) {
          securityId = id;
   }
   public void setParticipantsOrderingID( String participantsOrderingID)
   {
     this.participantsOrderingID = participantsOrderingID;
   }
   public String getParticipantsOrderingID()
   {
     return this.participantsOrderingID;
   }

}
