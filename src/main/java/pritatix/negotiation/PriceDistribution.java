/*
 * Keeps observed prices in a RingArray alongside an exponentially weighted average and separate
 * lower-limit, upper-limit and last-agreement prices. Each added value goes both into the ring,
 * which supplies the mean, variance, minimum and maximum, and into the weighted average. The
 * limits change only through the constructors and setters, never from added values.
 */
package pritatix.negotiation;

import pritatix.util.RingArray;

import edu.uah.math.distributions.NormalDistribution;

public class PriceDistribution {
	
	protected RingArray priceData;
	private double value;
	private double lastAgreementPrice = -1;
	private double upperLimitPrice = -1;
	private double lowerLimitPrice = -1;
	private double average = -1;
	
	public PriceDistribution(double value,int initialSize){
		
		priceData = new RingArray(initialSize);
		addValue(value);
		setUpperLimitPrice(value);
		setLowerLimitPrice(value);
		setLastAgreementPrice(value);
		
	}
	public PriceDistribution(double value, double reference, double lim, double lim2){
		priceData = new RingArray();
		addValue(value);
		setUpperLimitPrice(Math.max(lim,lim2));
		setLowerLimitPrice(Math.min(lim,lim2));
		setLastAgreementPrice(value);
		
	}
	
	public double getLastAgreementPrice(){
		return this.lastAgreementPrice;
	}
	public void setLastAgreementPrice(double price){
		lastAgreementPrice = price;
	}
	public double getLowerLimitPrice(){
		return this.lowerLimitPrice;
	}
	
	public void setLowerLimitPrice(double lower){
		lowerLimitPrice = lower;
	}
	
	public void setUpperLimitPrice(double upperLimitPrice){
		this.upperLimitPrice = upperLimitPrice;
	}
	
	/**
	 * For an ASK the initial price sets the lower limit, and for a BID it sets the upper limit;
	 * setLimitPrice below does the opposite, and any other document type changes nothing.
	 */
	public void setInitialPrice(double price, int documentType){
		switch(documentType){
		case Proposal.ASK:
			lowerLimitPrice = price;
			break;
		case Proposal.BID:
			upperLimitPrice = price;
			break;
		}
	}
	
	public void setLimitPrice(double price, int documentType){
		switch(documentType){
		case Proposal.ASK:
			upperLimitPrice = price;
			break;
		case Proposal.BID:
			lowerLimitPrice = price;
			break;
		}
	}
	
	public double getUpperLimitPrice(){
		return this.upperLimitPrice;
	}
	
	public void addValue(double value){
		priceData.addValue(value);
		// A weighted average of exactly 0 is treated as empty, so the value is taken as it is.
		// Otherwise, with weight 0.5, an average of 10 and a new value of 20 give 15.
		if (weightedAverage==0){
			weightedAverage = value;
		} else {
			weightedAverage = value*weight + weightedAverage*(1-weight);
		}
	}

	/**
	 * Stores the weight before blending, so it stays in effect for later single-argument addValue
	 * calls.
	 */
	public synchronized void addValue(double value, double weight){
		setWeight(weight);
		if (weightedAverage==0){
			weightedAverage = value;
		} else {
			weightedAverage = value*weight + weightedAverage*(1-weight);
		}
		priceData.addValue(value);
	}
	
	public double getMeanAverage(){
		return priceData.getMean();
	}
	private double weight = 0.5;
	private double weightedAverage = 0;
	
	public double getWeightedAverage(){
		return weightedAverage;
	}
	
	public void setWeight(double weight){
		this.weight = weight;
	}
	
	public double getWeight(){
		return weight;
	}
	
	public double getMaximum(){
		return priceData.getMaximum();
	}
	
	public double getMinimum(){
		return priceData.getMinimum();
	}

	public double getDistribution() {
		// Draws one random price from a normal distribution whose mean and standard deviation come
		// from the values now in the ring.
		NormalDistribution d = new NormalDistribution(priceData.getMean(), Math.sqrt(priceData.getVariance()));
		return d.simulate();
	}
}
