/*
 * Declares the pricing strategy a negotiating agent calls: bargain yields its next price for a
 * factor and negotiation, getRecommendedAction gives the action code chosen with it, and
 * per-factor price ranges set through setPrices are read back as initial, limit and average
 * prices. The strategy can also carry a genotype and a learning module.
 */
package pritatix.strategy;

import pritatix.learning.stdea.Genotype;

import java.util.HashMap;

public interface IPricing {
    
    /**
     * These action codes double as indexes into actionText, so the values 0 to 3 and the order of
     * that array must stay in step.
     */
    public static int REJECT = 0;
    public static int ACCEPT = 1;
    public static int PROPOSE = 2;
    public static int COMMIT = 3;
    
    public static String[] actionText =  {"REJECT", "ACCEPT", "PROPOSE", "COMMIT"};
    
    public abstract double bargain(Integer factorID, int proposalTypeToGenerate, double opponentsNewPrice,  double myOldPrice, String negotiationID);
    
    public abstract void setParameters(HashMap strategyHash);
    
    public abstract void setPrices(Integer factorID, double lowPrice, double highPrice);
    
    public abstract void setPrincipal(pritatix.BAgent principal);
    
    public abstract double getLimitPrice(Integer factorID, int type);
    
    public abstract pritatix.negotiation.NegotiationHistory getNegotiationHistory(String negotiationID);
    
    public abstract double getInitialPrice(Integer factorID, int type);
    
    public abstract int getNegotiationPartner(java.util.ArrayList groupmembers);
    
    public abstract double getAveragePrice(Integer factorID);
    
    public abstract int getRecommendedAction();
    
    public abstract String getExecutionState();
    
    public abstract pritatix.learning.stdea.Genotype getMyGenotype();
    
    public abstract void setMyGenotype(Genotype g);

    public void setLearningModule(pritatix.learning.ILearning learningModule);
    
    public pritatix.learning.ILearning getLearningModule();

}
