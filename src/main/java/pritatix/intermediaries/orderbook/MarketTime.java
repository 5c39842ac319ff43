package pritatix.intermediaries.orderbook;

import java.util.Calendar;

/**
 * Opening & Closing times of the exchange.
 */
class MarketTime {

  private Calendar openTime;
  private Calendar closeTime;
  private int openHour;
  private int openMinute;
  private int openSecond;

  private int closeHour;
  private int closeMinute;
  private int closeSecond;

	/**
	 * Keeps the given Calendar objects themselves, so later changes to them show through every
	 * getter.
	 */
	public MarketTime(Calendar ot, Calendar ct) {
            openTime = ot;
            closeTime = ct;
	}

  /**
   * When it opens
   * @param c Calendar
   */
  public void setOpenTime(Calendar c) {

  }

  /**
   * When it closes
   * @param c Calendar
   */
  public void setCloseTime(Calendar c) {

  }

  /**
   * When it opens
   * @return Calendar
   */
  public Calendar getOpenTime() {
    return openTime;
  }

  /**
   * When it closes
   * @return Calendar
   */
  public Calendar getCloseTime() {
    return closeTime;
  }

  /**
   * The hour the exchange opens.
   * @return int
   */
  public int getOpenHour() {
    // On the 24-hour clock, so 14:30 gives 14.
    return openTime.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * The minute the exchange opens.
   * @return int
   */
  public int getOpenMinute() {
    return openTime.get(Calendar.MINUTE);
  }

  /**
   * The second the exchange opens.
   * @return int
   */
  public int getOpenSecond() {
    return openTime.get(Calendar.SECOND);
  }

  public int getCloseSecond() {
    return closeTime.get(Calendar.SECOND);
  }

  /**
   * The closing minute of the exchange
   * @return int
   */
  public int getCloseMinute() {
    return closeTime.get(Calendar.MINUTE);
  }

  /**
   * The closing hour of the exchange
   * @return int
   */
  public int getCloseHour() {
    // On the 24-hour clock, so a 16:00 close gives 16.
    return closeTime.get(Calendar.HOUR_OF_DAY);
  }

}
