package pritatix;

import pritatix.accounting.Factor;
import pritatix.accounting.StockLineItem;
import pritatix.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Technology defines how the raw material (e.g. mud - input factor) is
 * transformed to bricks (output factor). Technology class is just
 * provider of current parameters.
 *
 * Class used for agent production. The technology field define how input
 * factor is transformed in output factor after some time and at some cost.
 */

public class Technology implements Runnable
{
	private static final String CLASS_NAME = "Technology";

	/**
	 * Used for logging and for the startProduction callback after the production wait.
	 */
	private BAgent technologyOwner;
	
	// input factors for transformation
	protected HashMap inputHash = new HashMap();
	// output (resulting) factors of transformation
	protected HashMap outputHash = new HashMap();
	// wating time forthe product 
	private int productionTime;		
	// constants 
	private static final String sSTOCK  = "stock";
	// timer to waits for the product
	private volatile Thread timer;
	// input factor id
	private Integer inputFactorID = null;
	// output factor id
	private Integer outputFactorID = null;
	// filed for production cost addation
	private double productionCost;

	
	
	/** Create Technoogy object from config file section
	 * @param technologyConfigHash technology data parsed from the configuration*/

	public Technology(HashMap technologyConfigHash, BAgent technologyOwner)
	{
		final String METHOD_NAME = "<init>";

		this.technologyOwner = technologyOwner;
		
		this.technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME," technology= " + technologyConfigHash  );
		// Config values are strings. A missing or non-numeric entry throws here. productionTime is
		// in milliseconds and is passed to Thread.sleep.
		this.productionTime = (Integer.parseInt ((String)technologyConfigHash.get("productionTime"))) ;
		
		this.productionCost = Double.parseDouble( (String)technologyConfigHash.get("productionCost"));

		// Only one factor is read per side. A missing section leaves that hash empty and its
		// factor ID null. Lines carry a price of 0.0.
		HashMap facHash = (HashMap)Tool.getHashPath(technologyConfigHash,"input/factor");
		if ( facHash != null)
		{
			Integer factorID = new Integer((String)facHash.get("factorID"));
			int factorQuantity = Integer.parseInt((String)facHash.get("quantity"));
			inputHash.put( factorID, new StockLineItem( factorID, factorQuantity, 0.0));
			this.inputFactorID = factorID;
		}
		facHash = (HashMap)Tool.getHashPath(technologyConfigHash,"output/factor");
		if ( facHash != null)
		{
			Integer factorID = new Integer((String)facHash.get("factorID"));
			int factorQuantity = Integer.parseInt((String)facHash.get("quantity"));
			outputHash.put( factorID, new StockLineItem( factorID, factorQuantity, 0.0));
			this.outputFactorID = factorID;
		}
	}

	/**
	 * gets the quantity factor to produce
	 * 
	 * @param propType type of property (0 = input, 1 = output)
	 * @param factorID 
	 * @return int
	 */
	public int getFactorQuantity(int propType, Integer factorID)
	{
		final String METHOD_NAME = "getFactorQuantity()";
		// Returns -1 when the factor is absent or propType is neither 0 nor 1.
		if (propType == 0) 
		{
			StockLineItem s = (StockLineItem)inputHash.get(factorID);
			if ( s != null )
			{
				return s.getProductQuantity();
			}
			else
			{
				technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME," No input quantity for " + factorID );
				return -1;
			}
		} 
		else if (propType == 1) 
		{
			StockLineItem s = (StockLineItem)outputHash.get(factorID);
			if ( s != null )
			{
				return s.getProductQuantity();
			}
			else
			{
				technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME," No output quantity for " + factorID );
				return -1;
			}
		}
		else
		{
			technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME," Neither input nor output defined" + factorID );
			return -1;
		}
	}
	
	/**
	 * sets the appropriate factors quantity for the technology
	 * 
	 * @param propType the property type of the factor (0 = input, 1 = output)
	 * @param factorID the identification for the factor
	 * @param q the quantity for the factor
	 */
	public void setFactorQuantity(int propType, Integer factorID, int q)
	{
		final String METHOD_NAME = "setFactorQuantity()";
		
		if (propType == 0)
		{
			// Replaces any existing line for the factor.
			inputHash.put(factorID, new StockLineItem(factorID, q, 0.0));
		} 
		else if (propType == 1) 
		{
			outputHash.put(factorID, new StockLineItem(factorID, q, 0.0));
		}
		else
		{
			technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME," Neither input nor output defined" + factorID );
		}
	}
	
	/**
	 * increases the quantity of the factor for the technology
	 * 
	 * @param propType the property type of the factor (0 = input, 1 = output)
	 * @param factorID the identification for the factor
	 * @param q the quantity for the factor
	 */
	public void addFactorQuantity(int propType, Integer factorID, int q)
	{
		// An absent factor reads as -1 and counts as 0, so adding 5 to it stores 5.
		int oldQ = Math.max( getFactorQuantity( propType, factorID ), 0 )  ;
		int newQ = oldQ + q;
		setFactorQuantity( propType, factorID, newQ );
	}

	/**
	 * Verifies if enough item in stock to make a product
	 * and if so makes product
	 * 
	 * @param stock stock of factors
	 * @return the stock
	 */
	public HashMap verifyAndStart(HashMap stock)
	{ 
		final String METHOD_NAME = "verifyAndStart()";
		boolean inputOK = false;
		// check for enough input goods 
		ArrayList input 	= new ArrayList ( // input goods from technology
										  this.inputHash.values()
										  );
		// With no input factors, production goes ahead without consuming anything.
		if (input.size() > 0)
		{
			for (int i=0; i< input.size(); i++) 
			{
				StockLineItem ti = (StockLineItem)input.get(i); // inputline from Technology
				// Every technology factor needs a line in stock, keyed by Integer factor ID, or
				// this throws NullPointerException.
				StockLineItem si = (StockLineItem)stock.get( // inputline from stock
															 ti.getFactorID()
															 );
                // Only code that also locks inputHash is serialised with this check-and-deduct.
                synchronized (inputHash) // to protect quantity change
				{
					// The check uses available quantity, but the deduction is taken from total
					// quantity. With 6 available and 4 needed, newQ is 2 and the input is
					// consumed.
					int newQ = si.getAvailableQuantity()   // new quantity			
                               -  ti.getProductQuantity();// necessary quantity
                    if (newQ>=0)
					{
                        si.setProductQuantity( 
                            si.getProductQuantity() 
                            - ti.getProductQuantity());                        
                        stock.put(ti.getFactorID(), si);
                        // factorIDText is indexed by factor ID, so an ID outside the table throws.
                        technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME, " " + Factor.factorIDText[ti.getFactorID().intValue()] + " stock (total/reserved): (" + newQ + "/" +  si.getReservedQuantity() + ")" );
						inputOK = true;
						continue;
                    }
                    else
					{
						technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME, " Not enough input goods for " + Factor.factorIDText[ti.getFactorID().intValue()] + 
												  ". Need " +  ti.getProductQuantity() + ", available " + si.getAvailableQuantity() );
                        // Inputs deducted earlier in this loop are given back, and no output is
                        // added.
                        for (int j=0; j< i; j++)
                        {
                            StockLineItem tj = (StockLineItem)input.get(j);
                            StockLineItem sj = (StockLineItem)stock.get(tj.getFactorID());
                            sj.setProductQuantity( sj.getProductQuantity() + tj.getProductQuantity());
                        }
                        return stock;
                    }
				}// end synchronized
			}// end for
		}//if (input.size()>0)
		else
		{ // no input for the product
			inputOK = true;
		}

        /* if input is OK => make product and print in stock how much do we have */
		ArrayList output = new ArrayList ( // output goods from technology
										   this.outputHash.values()
										   );
		// Output is added only after every input was deducted, or when none is needed.
		if (inputOK && output.size()>0)
		{
			for (int i=0; i< output.size(); i++) 
			{
				StockLineItem to = (StockLineItem)output.get(i); // line from Technology
				// Each output factor needs a stock line, or this throws NullPointerException.
				StockLineItem so = (StockLineItem)stock.get( // output line from stock
															 to.getFactorID()
															 );
                so.setProductQuantity( 
                    so.getProductQuantity() 
                    + to.getProductQuantity());
                stock.put(to.getFactorID(), so);
                technologyOwner.printOut( CLASS_NAME, 3, METHOD_NAME, " " + Factor.factorIDText[so.getFactorID().intValue()] + " stock  (total/reserved): (" + so.getProductQuantity() + "/" +  so.getReservedQuantity() + ")" );
            }
		}
		// The map passed in is changed in place and returned.
		return stock;
	}
	
	/**
	 * starts the wait for the production
	 */
	public void start()
	{
		timer = new Thread( this);
		timer.start();
	}
	public void stop() 
	{
		// A wait already started then ends without calling startProduction.
		timer = null;
	}
	public void run() 
	{
		try
		{
			// Runs once per start: wait productionTime ms, then call back on this thread.
			Thread.sleep( productionTime );
			if ( timer == Thread.currentThread() )
				technologyOwner.startProduction();
		}
		catch ( InterruptedException ex )
		{
			// An interrupt skips startProduction for this cycle.
			ex.printStackTrace();
		}
	}
	
	public String toString()
	{
		return "#" + CLASS_NAME + "# " + "INPUT: " + inputHash + " OUTPUT: " + outputHash;
	}
	
	public Integer getInputFactorID()
	{
		return inputFactorID;
	}

	public Integer getOutputFactorID()
	{
		return outputFactorID;
	}

	public double getProductionCost()
	{
		return productionCost;
	}
}
