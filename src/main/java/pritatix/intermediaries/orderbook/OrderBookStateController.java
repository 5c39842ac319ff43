package pritatix.intermediaries.orderbook;

import java.util.Observable;
import java.util.Observer;

/**
 * This class is part of the domain model aggregate  pritatix.intermediaries.orderbook.
 *
 * <p/>
 * This is the state controller functionality that handles the market state transitions.  The core
 * values are:
 * <p/>
 * Maintains a reference to the current state and the nextState that the order book will
 * transition to.
 * Processes the trading rules of the current state and handles the resulting state transitions.
 */
class OrderBookStateController extends Thread implements Observer
{

	/**
	 * These are held by reference. The three static states below are shared by every controller.
	 */
	private pritatix.intermediaries.orderbook.State itsState;
	private pritatix.intermediaries.orderbook.State nextState;
   private OrderBook ob;
   private int stopDelayTime = 20000;
   public static final pritatix.intermediaries.orderbook.State STOPPED_STATE = new pritatix.intermediaries.orderbook.StoppedState();
   public static final pritatix.intermediaries.orderbook.State BREAK_STATE = new pritatix.intermediaries.orderbook.BreakState();
   public static final pritatix.intermediaries.orderbook.State TRADING_STATE = new pritatix.intermediaries.orderbook.TradingState();


   public OrderBook getOrderBook()
   {
      return ob;
   }

   public pritatix.intermediaries.orderbook.State getOrderBookState()
   {

      return itsState;
   }

   public void setOrderBook(OrderBook ob)
   {
      this.ob   = ob;
   }


	/**
	 * Method handleTradeClosedException Simply handles the scenario where the a TradeClosedException
    * was caught.  In the event that the exchange is in a TradingState and
    * this exception is thrown, the OrderBook state will transition to the STOPPED_STATE.  If the
    * exchange is in a BreakState and this exception is thrown, the next state is set to
    * STOPPED_STATE so that this occurs at the next state change.
	 */
	public void handleTradeClosedException(TradeClosedException tce)
	{
      // BreakState postpones the stop until the next state change. TradingState stops immediately.
      // Any other state ignores the exception.
      if(itsState instanceof pritatix.intermediaries.orderbook.BreakState )
      {
         this.setNextState(this.STOPPED_STATE);
      }

      else if(itsState instanceof pritatix.intermediaries.orderbook.TradingState)
      {
         this.setOrderBookState(STOPPED_STATE);
      }




	}




	/**
	 * Method setOrderBookState() sets the OrderBookStateController's state to s
	 *
	 * @param s
	 * @pre s != null
	 * @post getOrderBookState()->s
	 */
  public void setOrderBookState(pritatix.intermediaries.orderbook.State s)
	{
		// The state is assigned before bootstrapping, so a TradeClosedException from
		// bootstrapState is handled against the new state. A failed bootstrap in trading moves
		// straight to STOPPED_STATE.
		this.itsState = s;

      if (s instanceof pritatix.intermediaries.orderbook.StoppedState)
      {
         // Entering a stopped state starts a new thread on this controller's run(), which does
         // the timed resume; every stop gets its own thread.
         Thread resume = new Thread(this);
         resume.setDaemon(true);
         resume.start();
      }

      try
      {
         s.bootstrapState(this.getOrderBook());
         // Any pending next state is cleared only when bootstrapping succeeds.
         this.setNextState(null);
      }
      catch(TradeClosedException tce)
      {
         handleTradeClosedException(tce);
      }
   }




   public void setNextState(pritatix.intermediaries.orderbook.State s)
   {
      this.nextState = s;
   }

   public pritatix.intermediaries.orderbook.State nextState()
   {
      return this.nextState;
   }

   // Waits while stopped, up to stopDelayTime, then resumes trading
   public void run()
   {
      long start = System.currentTimeMillis();
      // The loop continues while less than stopDelayTime (20000 ms, i.e. 20 s) has passed and the
      // book is still stopped. It checks once per second.
      while(start > System.currentTimeMillis() - stopDelayTime && itsState instanceof pritatix.intermediaries.orderbook.StoppedState)
      {
         try{
            Thread.sleep(1000);
         }
         catch(Exception e)
         {
         }
      }

      // The book resumes trading only if nothing else changed the state during the wait; the
      // check and the change are one step against update().
      synchronized(this)
      {
         if(itsState instanceof pritatix.intermediaries.orderbook.StoppedState)
         {
               this.setOrderBookState(this.TRADING_STATE);
         }
      }
   }

	public OrderBookStateController(pritatix.intermediaries.orderbook.State startState)
	{
		System.out.println("Constructing the OrderBookStateController...");
		this.itsState = startState;

	}


	public synchronized void update(Observable o, Object requestedState)
	{

      // A break request always takes effect.
      if(requestedState instanceof pritatix.intermediaries.orderbook.BreakState)
      {
         this.setOrderBookState((pritatix.intermediaries.orderbook.BreakState)requestedState);
      }
      else if( requestedState instanceof pritatix.intermediaries.orderbook.TradingState)
      {
         //If the state transition was from break to trading, and trading is not scheduled to stop
         if(itsState instanceof pritatix.intermediaries.orderbook.BreakState && !(nextState() instanceof pritatix.intermediaries.orderbook.StoppedState))
            this.setOrderBookState((pritatix.intermediaries.orderbook.TradingState)requestedState);

         // A stop postponed during the break takes effect now.
         else if(itsState instanceof pritatix.intermediaries.orderbook.BreakState)
            this.setOrderBookState(nextState());

         // If the orderbook is currently stopped, it stays in the Stopped state
         else if(itsState instanceof pritatix.intermediaries.orderbook.StoppedState)
         {
            // A trading request while stopped re-enters a fresh StoppedState instead of trading.
            this.setOrderBookState(new pritatix.intermediaries.orderbook.StoppedState());

         }
         else
         {
            System.out.println("You messed up bro!");
         }



   }

}
	public void applyRules( OrderBook ob, Order o)
	{
      try
      {
         // A TradeClosedException from the rules becomes a state change instead of reaching the
         // worker thread.
         itsState.applyRules(ob, o);
      }
      catch(TradeClosedException tce)
      {
         this.handleTradeClosedException(tce);
      }

   }

}
