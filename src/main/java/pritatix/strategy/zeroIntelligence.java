package pritatix.strategy;

import pritatix.negotiation.Proposal;

import edu.uah.math.distributions.ContinuousUniformDistribution;
import edu.uah.math.distributions.RandomVariable;

import java.util.HashMap;

/**
 * Strategy that draws prices uniformly at random within a per-factor range and keeps no history,
 * parameters or learning state.
 */
public class zeroIntelligence implements IPricing {
    
    private HashMap priceHash = new HashMap();
    String executionState = "idle";
    int recommendedAction = PROPOSE;
    
    /**
     * Synchronized so the shared price map and the state fields read by the getters change
     * together within one call.
     */
    public synchronized double bargain(Integer factorID, int proposalTypeToGenerate, double opponentsNewPrice,  double myOldPrice, String negotiationID) {
        executionState = "enteringBargain";
        
        ContinuousUniformDistribution currentPriceDistribution = (ContinuousUniformDistribution) priceHash.get(factorID);
        
        // The first time a factor is seen, its range is built from the two prices of this call. A
        // price of 0 or less (-1 marks none) gives the range agents draw unknown prices from.
        if (currentPriceDistribution == null) {
            currentPriceDistribution = (opponentsNewPrice <= 0 || myOldPrice <= 0) ? new ContinuousUniformDistribution(1, pritatix.BAgent.UPPER_PRICE_CEILING)
                                                                                  : new ContinuousUniformDistribution(opponentsNewPrice,myOldPrice);
            priceHash.put(factorID, currentPriceDistribution);
            executionState = "no own prices for that item";
        }
        
        // A myOldPrice of -1 marks the first round, so a random price is proposed without
        // comparing against anything.
        if (myOldPrice == -1) {
            // erste Verhandlungsrunde
            executionState = "first negotiation round";
            recommendedAction = PROPOSE;
            return currentPriceDistribution.simulate();
        }
        
        // have we been underbid? (done with ASK action)
        if (proposalTypeToGenerate == Proposal.ASK) {
            // For ASK an opponent price at or below our own is accepted as it stands.
            if (opponentsNewPrice <= myOldPrice) {
                executionState = "ASK was underbid";
                recommendedAction = ACCEPT;
                return opponentsNewPrice;
            } else {
                executionState = "new negotiation round";
                recommendedAction = PROPOSE;
                return currentPriceDistribution.simulate();
            }
        }
        
        // also ein Gegner-Bid, wir ein Angebot
        if (proposalTypeToGenerate == Proposal.BID) {  
            // For BID an opponent price at or above our own is accepted as it stands.
            if (opponentsNewPrice >= myOldPrice) {
                executionState = "BID was overasked";
                recommendedAction = ACCEPT;
                return opponentsNewPrice;
            } else {
                executionState = "new negotiation round";
                recommendedAction = PROPOSE;
                return currentPriceDistribution.simulate();
            }
        }
        // Any other proposal type keeps the old price and leaves recommendedAction as the previous
        // call set it.
        return myOldPrice;
    }
    
    public void setParameters(HashMap strategyHash) {
    }
    
    public void setPrices(Integer factorID, double lowPrice, double highPrice) {
        ContinuousUniformDistribution  d = (ContinuousUniformDistribution) priceHash.get(factorID);
        if (d != null) {
            d.setParameters(lowPrice, highPrice);
        } else {
            d = new ContinuousUniformDistribution(lowPrice, highPrice);
        }
        // The put is needed for a new distribution; for an existing one it stores the same object
        // again.
        priceHash.put(factorID, d);
    }
    
    public void setPrincipal(pritatix.BAgent principal) {
    }
    
    public double getLimitPrice(Integer factorID, int type) {
        // factorID must already have a range. This picks the opposite end from getInitialPrice:
        // BID gives the minimum, ASK the maximum, anything else the mean.
        ContinuousUniformDistribution  d = (ContinuousUniformDistribution)priceHash.get(factorID);
        if (type == Proposal.BID) {
            return d.getMinValue();
        } else if (type == Proposal.ASK) {
            return d.getMaxValue();
        }
        return d.getMean();
    }
    
    public int getNegotiationPartner(java.util.ArrayList groupmembers) {
        RandomVariable RND = new RandomVariable(new ContinuousUniformDistribution(0.0,groupmembers.size()));
        return (int)RND.simulate();
    }
    
    public pritatix.negotiation.NegotiationHistory getNegotiationHistory(String negotiationID) {
        // All fields -1 because this strategy records no history.
        return new pritatix.negotiation.NegotiationHistory(-1,-1,-1,-1,-1);
    }
    
    public double getInitialPrice(Integer factorID, int type) {
        ContinuousUniformDistribution  d = (ContinuousUniformDistribution)priceHash.get(factorID);
        if (type == Proposal.BID) {
            return d.getMaxValue();
        } else if (type == Proposal.ASK) {
            return d.getMinValue();
        }
        return d.getMean();
        
    }
    
    public double getAveragePrice(Integer factorID) {
        ContinuousUniformDistribution  d = (ContinuousUniformDistribution)priceHash.get(factorID);
        if (d != null) {
            return d.getMean();
        }
        // -1 signals that no range is known for this factor.
        return -1;
    }
    
    public int getRecommendedAction() {
        return recommendedAction;
    }
    
    public String getExecutionState() {
        return executionState;
    }
    
    public pritatix.learning.stdea.Genotype getMyGenotype() {
        return null;
    }
    
    public void setMyGenotype(pritatix.learning.stdea.Genotype g) {
    }
    public void setLearningModule(pritatix.learning.ILearning learningModule) {
    }
    
    public pritatix.learning.ILearning getLearningModule() {
        return null;
    }
    
}
