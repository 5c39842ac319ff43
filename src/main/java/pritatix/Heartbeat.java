package pritatix;

import pritatix.intermediaries.catalog.BIDBWrapper;

/** Heartbeat used to mark the player as healthy. The heartbeat method
 *  of the principal agent is called in random intervals.
 **/
public class Heartbeat  implements Runnable
{
	private BAgentTemplate principalAgent;
	// timer for controlling heartbeat calls
	private Thread       timer;
	// minimum time for HB send
	private int iminSleepTime = 500;
	// maximum time for HB send
	private int imaxSleepTime = 700;
	// kill thread and heartbeat for hibernating 
	private static boolean bKilled = false;

	
	/**  Creates a new Heartbeat object defining when to send a heartbeat. 
	 *@param  agent The agent whose heartbeat will be called
	 *@param  iminSleepTime minimum time between heartbeats
	 *@param  imaxSleepTime maximum time between heartbeats
	 **/
	protected Heartbeat(BAgentTemplate agent, int iminSleepTime, int imaxSleepTime) 
	{
		//agent for which the HB timing will have effect
		this.principalAgent = agent;
		// Bounds are not checked. A max below min gives a sleep between max and min, and a
		// negative result makes Thread.sleep throw, which ends the thread.
		this.imaxSleepTime = imaxSleepTime;
		this.iminSleepTime = iminSleepTime;
	}

	/**
	 * Creates a heartbeat with default timings
	 * 
	 * @param agent agent whose heartbeat will be called
	 */
	public Heartbeat( BAgentTemplate agent )
	{
		// Uses the field defaults of 500 and 700 ms.
		principalAgent = agent;
	}

	/**
	 *   Starts the timer object and controls sending of heart beat messages.
	 **/
	public void start()
	{
		timer = new Thread( this );
		timer.start();
	}

	/**
	 * Stops the timer object and when timer is null sending of heart beat is stopped
	 **/
	public void stop()
	{
		// Clearing timer makes the run loop's timer check fail, so the thread ends at its next
		// check.
		timer = null;
		this.principalAgent = null;
	}

	/**
	 * sending thread
	 * 
	 */
	public void run()
	{
		// bKilled is static, so setting it stops every Heartbeat thread, not just this one.
		Thread me = Thread.currentThread();
		// execute if timer is not null
		while ( timer == me && !bKilled)
		{
			// The heartbeat is sent before the sleep. With 500 and 700 the sleep lies in 500..699
			// ms.
			try 
			{
				// random interval for HB sending
				int isleep=this.iminSleepTime+(int)(Math.random()*(this.imaxSleepTime-this.iminSleepTime));
				// sending message
				principalAgent.heartbeat();
				Thread.sleep(isleep);
				// A kill seen after the sleep shuts the agent down with a null message.
				if (bKilled)
				{
					principalAgent.interpretShutDown(null);
					return;
				}
				// A BIDBWrapper agent gets exactly one heartbeat.
				if (principalAgent instanceof BIDBWrapper)
				{
					stop();
					return;
				}
				continue;
			} 
			catch (Exception e)
			{
				// Any exception ends the thread, because the return below is reached.
				e.printStackTrace();
			}
			return;
		}// end while
				
	}// end run

}//end class HeartBeat
