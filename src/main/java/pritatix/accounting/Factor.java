package pritatix.accounting;

/**
 * Ordering and equality both go by productIdentification alone. The descriptions play no part.
 */
public class Factor implements Comparable {


	/** unique identification */
	private Integer productIdentification;  
	
	/** as "productIdentification", but in short text form
	 */
	private String shortDescription; 

	/** as "productIdentification", but in long text form
	 */
	private String longDescription;

	public static final String[] factorIDText = {"TREE", "BOARD", "PANEL", "TABLE"}; 

	public static final double[] factorIDprice = {10, 20, 30, 40};


	/**
	 * The identification stays null until a setter is called. Until then, equals, hashCode,
	 * compareTo and the getters that unbox or print it throw NullPointerException.
	 */
	public Factor()
	{
		productIdentification = null;

	}

	public Factor(int i)
	{
		this.productIdentification= new Integer(i);

	}


	/**
	 * The text must parse as an int, or NumberFormatException is thrown. The original text is kept
	 * as the short description.
	 */
	public Factor(String s)
	{
		this.productIdentification = new Integer(s);
		shortDescription = s;
	}


	/**
	 * Only the identifications are compared, so two factors with different descriptions are still
	 * equal.
	 */
	public boolean equals(Object f)
	{

		return (f instanceof Factor) && productIdentification.equals(((Factor) f).getProductIdentification());

	}

	public int hashCode()
	{
		return productIdentification.hashCode();
	}

	/**
	 * Throws ClassCastException if o is not a Factor.
	 */
	public int compareTo(Object o)
	{
		return  productIdentification.compareTo( ((Factor) o).getProductIdentification());

	}



	/**
	 * Returns the productIdentification.
	 * @return Integer
	 */
	public Integer getProductIdentification() {
		return productIdentification;
	}



	public String getProductIdentificationText()
	{
		return productIdentification.toString();
	}

	public int getProductIdentificationValue()
	{
		return productIdentification.intValue();
	}


	
	/**
	 * Sets the productIdentification.
	 * @param productIdentification The productIdentification to set
	 */
	public void setProductIdentification(int productIdentification)
	{
		this.productIdentification = new Integer(productIdentification);
	}
	

	/**
	 * Sets the productIdentification.
	 * @param productIdentification The productIdentification to set
	 */
	public void setProductIdentification(Integer productIdentification)
	{
		this.productIdentification = productIdentification;
	}
	
	public String getShortDescription() {
		return shortDescription;
	}


	/**
	 * Sets the shortDescription.
	 * @param shortDescription The shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}


	/**
	 * Sets the longDescription.
	 * @param longDescription The longDescription to set
	 */
	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}



	/**
	 * Returns the longDescription.
	 * @return String
	 */
	public String getLongDescription() {
		return longDescription;
	}

	public Integer getFactorID() {
		return productIdentification;
	}

}
