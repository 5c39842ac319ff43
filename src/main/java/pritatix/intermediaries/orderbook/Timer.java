package pritatix.intermediaries.orderbook;

class Timer extends Thread
{
  private long numSecondsInMillis = 60000;
  private Timed timedObject;

  public void run()
  {
    while (true)
    {
      // need to catch exceptions because of Interruption
      try
      {
        sleep (numSecondsInMillis);
      }
      catch (InterruptedException ie)
      {
        // An interruption just triggers the update early.
      }
      // timedObject must be set before start, or this throws after the first delay.
      timedObject.updateTime();
    }
  }
  public void setTimed (Timed to)
  {
    timedObject = to;
  }
  public void setDelay (int minutes, int seconds)
  {
    // For example, (1, 30) gives 90000 ms. The sum is computed in int before widening to long.
    numSecondsInMillis = (minutes * 60000) + (1000 * seconds);
  }
}
