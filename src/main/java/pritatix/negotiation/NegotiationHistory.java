/*
 * Stores five numbers for a negotiation: each side's start price, each side's last price, and a
 * price step. They are set either all at once through the five-argument constructor or one at a
 * time through the setters. The getters return whatever was last stored, with no checks and no
 * derived values.
 */
package pritatix.negotiation;

/**
 * Keeps track of the start and last prices of both sides of a negotiation
 * and the price step.
 */
public class NegotiationHistory {
    
	
    public NegotiationHistory() {}
    
    /**
     * Field initializers run before this body, so the given arguments overwrite the -1 defaults
     * even though the fields are declared further down.
     */
    public NegotiationHistory(double myStart,double opponentsStart,double myLast,double opponentsLast,double step){
        myStartPrice = myStart;
        opponentsStartPrice = opponentsStart;
        myLastPrice = myLast;
        opponentsLastPrice = opponentsLast;
        priceStep = step;
        
    }
    
    /**
     * With the no-argument constructor, each value stays -1 until its setter is called.
     */
    private double opponentsStartPrice = -1;
    private double opponentsLastPrice = -1;
    private double priceStep = -1;
    private double myLastPrice = -1;
    private double myStartPrice = -1;
 
    public double getOpponentsStartPrice() {
        return opponentsStartPrice;
    }
    public void setOpponentsStartPrice(double opponentsStartPrice) {
        this.opponentsStartPrice = opponentsStartPrice;
    }
    public void setOpponentsLastPrice(double opponentsPrice) {
        this.opponentsLastPrice = opponentsPrice;
    }
    public double getOpponentsLastPrice(){
        return opponentsLastPrice;
    }
    public void setPriceStep(double step) {
        this.priceStep=step;
    }
    public double getPriceStep() {
        return this.priceStep;
    }
    public double getMyLastPrice(){
        return myLastPrice;
    }
    public void setMyLastPrice(double price){
        myLastPrice = price;
    }
    public void setMyStartPrice(double price){
        myStartPrice = price;
    }
    public double getMyStartPrice(){
        return myStartPrice;
    }
    
  
}
