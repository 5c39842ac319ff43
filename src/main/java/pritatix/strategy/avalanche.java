package pritatix.strategy;

import pritatix.BAgent;
import pritatix.BAgentTemplate;
import pritatix.accounting.Factor;
import pritatix.learning.ILearning;
import pritatix.learning.stdea.Genotype;
import pritatix.learning.stdea.Smith98;
import pritatix.negotiation.NegotiationHistory;
import pritatix.negotiation.PriceDistribution;
import pritatix.negotiation.Proposal;
import pritatix.util.Tool;

import edu.uah.math.distributions.ContinuousUniformDistribution;
import edu.uah.math.distributions.RandomVariable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements a pricing strategy which modifies the parametrization of a standard-bargaining to take
 * future bargainings into account as well.
 *
 * All pricing strategies have to implement the IPricing-interface. The pricing strategy has to determine a
 * price-range for all factors the agent disposes of.
 */

public class avalanche implements IPricing {
    protected String CLASS_NAME = "avalanche";
    // minmax value for price range
    protected int ACCEPTABLE_SPREAD = 4;
    // Genotype of strategy parameters
    private Genotype myGenotype;
    // learning algorithm to enhance the parameters of myGenotype
    public ILearning learning = new Smith98();
    // storage for all prices, the agent has seen in the market
    private HashMap priceHash = new HashMap();
    // storage for all activities, the agent has done so far
    private HashMap historyHash = new HashMap();
    // currently recommended action after negotiation (REJECT, ACCEPT or PROPOSE a counterproposal)
    private int recommendedAction = REJECT;
    // the current state within the pricing method (for statistics)
    private String executionState = "";
    // the format used to print out all values in logs
    private NumberFormat cf;
    // the agenttemplate of the owner. used for logging and learning
    private BAgentTemplate principal;
    // random generator to get random values based upon a flat distribution
    private RandomVariable RND = new RandomVariable(new ContinuousUniformDistribution());

    /**
     * constructor without an owner.
     */
    public avalanche() {
        // initialize class
        cf = NumberFormat.getNumberInstance();
        // principal stays null until setPrincipal is called, and the learning module has no owner
        // either. setParameters and bargain both log through principal, so one of the two must be
        // set first.
        principal = null;
    }

    /**
     * constructor to initialize the pricing strategy.
     * @param agent   the owner of the module. used for logging and learning
     */
    public avalanche(BAgent agent) {
        // initialize class
        cf = NumberFormat.getNumberInstance();
        // The same agent owns both the log output and the learning module.
        principal = agent;
        // set the learning module to enhance parameters
        learning.setLearningOwner(agent);
    }

    /**
     * method to configure the strategy framework.  It modifies the parameters of the pricing
     * strategy upon data from the configurator. Hence, the configurator object has to be uncompressed and
     * handed over to this module.
     * @param strategy_blueprint the agent's configuration data
     */
    public synchronized void setParameters(HashMap strategy_blueprint) {
        String METHOD_NAME = "setParameters()";
        try {
            // Each gene is drawn uniformly from [average - variance, average + variance]. For
            // example, average 0.5 and variance 0.1 give a value between 0.4 and 0.6. The six
            // values are passed in the same order as the defaults below.
            myGenotype = new Genotype(
                        // acquisitiveness
                        new ContinuousUniformDistribution(
                            (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "acquisitiveness/average"))) -
                             Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "acquisitiveness/variance")))),
                             (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "acquisitiveness/average"))) +
                              Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "acquisitiveness/variance"))))).simulate(),
                        // price_step
                        new ContinuousUniformDistribution(
                                        (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_step/average"))) -
                                         Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_step/variance")))),
                                         (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_step/average"))) +
                                          Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_step/variance"))))).simulate(),
                        // price_next
                        new ContinuousUniformDistribution(
                                        (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_next/average"))) -
                                         Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_next/variance")))),
                                         (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_next/average"))) +
                                          Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "price_next/variance"))))).simulate(),
                        // satisfaction
                        new ContinuousUniformDistribution(
                                        (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "satisfaction/average"))) -
                                         Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "satisfaction/variance")))),
                                         (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "satisfaction/average"))) +
                                          Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "satisfaction/variance"))))).simulate(),
                        // weight_memory
                        new ContinuousUniformDistribution(
                                        (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "weight_memory/average"))) -
                                         Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "weight_memory/variance")))),
                                         (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "weight_memory/average"))) +
                                          Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "weight_memory/variance"))))).simulate(),
                        // reputation
                        new ContinuousUniformDistribution(
                                        (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "reputation/average"))) -
                                         Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "reputation/variance")))),
                                         (Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "reputation/average"))) +
                                          Double.parseDouble(((String)Tool.getHashPath(strategy_blueprint, "reputation/variance"))))).simulate()
                    );
        } catch (NullPointerException ex) {
            // if no parameters could be found, set default values
            myGenotype = new Genotype(0.5, 0.25, 0.25, 0.7, 0.25, 1.0);
        }
        // write new values into the log
        principal.printOut(CLASS_NAME, 3, METHOD_NAME, "strategy parameters = " + myGenotype);
    }

    /**
     * method to set the observed price of an incoming competitor for a single factor
     * @param factorID   the id of the factor, the price is for
     * @param min   the minimum price a competitor responsed
     * @param max   the maximum price a competitor asked
     */
    public synchronized void setPrices(Integer factorID, double min, double max) {
        // min and max may come in either order, because the limits are sorted with Math.min and
        // Math.max.
        PriceDistribution d = (PriceDistribution) priceHash.get(factorID);
        // check, if there is already a PriceDistribution
        if (d != null) {
            // set the new values
            d.setLowerLimitPrice(Math.min(max, min));
            d.setUpperLimitPrice(Math.max(max, min));
            d.addValue((max + min)/2);
        } else {
            // if not, make a new one
            d = new PriceDistribution((max + min)/2, 0, Math.min(max, min), Math.max(max, min));
        }
        // store the PriceDistribution
        priceHash.put(factorID,d);
    }

    /**
     * change the range, between which you want to bargain. This is a very central thing to do, because you can open
     * the range or restrict your area within which you act.
     * @param factorID   the id of the factor, the range is for
     * @param currentPriceDistribution   the PriceDistribution to modify the range in
     * @param proposalTypeToGenerate   the type of proposal we are to generate (0: ASK, otherwise BID)
     * @return   the modified PriceDistribution with the adapted range
     */
    public synchronized PriceDistribution modifyDealRange(Integer factorID, PriceDistribution currentPriceDistribution, int proposalTypeToGenerate) {
        String METHOD_NAME = "modifyDealRange()";
        // if factor to sell, then ASK
        if (proposalTypeToGenerate == Proposal.ASK) {
            // The ASK initial price is the weighted average lowered by deltaJump, and the BID
            // initial price is the average raised by it. With an average of 100 and deltaJump
            // 0.25, an ASK starts at 75 and a BID at 125. The log reads the ASK init from the
            // lower limit and the BID init from the upper limit, matching getInitialPrice.
            currentPriceDistribution.setInitialPrice(
                currentPriceDistribution.getWeightedAverage() * (1 - myGenotype.getDeltaJump()),
                proposalTypeToGenerate
            );
            // log this activity
            principal.printOut(CLASS_NAME, 3, METHOD_NAME, "price modified for ASKs. Init = " +
                               currentPriceDistribution.getLowerLimitPrice() + ". Limit = " +
                               currentPriceDistribution.getUpperLimitPrice());
        } else {
            // if factor to buy, then BID
            currentPriceDistribution.setInitialPrice(
                currentPriceDistribution.getWeightedAverage() * (1 + myGenotype.getDeltaJump()),
                proposalTypeToGenerate
            );
            // log this activity
            principal.printOut(CLASS_NAME, 3, METHOD_NAME, "price modified for BIDs. Init = " +
                               currentPriceDistribution.getUpperLimitPrice() + ". Limit = " +
                               currentPriceDistribution.getLowerLimitPrice());
        }
        // return the modified PriceDistribution
        return currentPriceDistribution;
    }

    /**
     * determine the next proposal of the player within a given negotiation.
     * @return   the determined proposal
     */
    public synchronized double bargain(Integer factorID, int proposalTypeToGenerate , double opponentsCurrentPrice, double myOldPrice, String negotiationID) {
        String METHOD_NAME = "bargain()";
        // the price to find;
        double myNewPrice = -1;
        executionState = "enteringBargain";

        // get the current market price information for this factor
        PriceDistribution currentPriceDistribution = (PriceDistribution)priceHash.get(factorID);
        // check, if this is a new market
        if (currentPriceDistribution == null) {
            executionState = "no market prices known";
            // generate new PriceDistribution to store all available price information for this market;
            // no price (0 or less) leaves the street price empty, at 0, until a first price comes
            currentPriceDistribution = new PriceDistribution(Math.max(opponentsCurrentPrice, 0), 0, myOldPrice, myOldPrice);
            // The memory weight is set only on distributions created here. Distributions created
            // in setPrices or setLastAgreementPrice do not get it at this point.
            currentPriceDistribution.setWeight(myGenotype.getWeightMemory());
            priceHash.put(factorID,currentPriceDistribution);
            // write NEW market into the logs
            principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                       " #" + negotiationID + ". generate new PriceDistribution for " +
                       Factor.factorIDText[factorID.intValue()] +
                       " as no prices are known yet.");
        }

        // get the information, we have for this single negotiation ID
        NegotiationHistory currentNegotiationHistory = (NegotiationHistory)historyHash.get(negotiationID);

        // now begins the real strategy part.

        // ***************************************************************************************************** //
        // if we don't have information about this negotationID, then it is the first request for this id,       //
        // so generate a new pattern for this conversation as well as a new proposal!                            //
        // ***************************************************************************************************** //
        if (currentNegotiationHistory == null) {
            executionState = "generate new negotiation";
            // write NEW negotiation into the logs
            principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                   " #" + negotiationID + ". first round, min_max price. street price for " +
                   Factor.factorIDText[factorID.intValue()] + " = " +
                   cf.format(currentPriceDistribution.getWeightedAverage()));

            // start with the initial price of the known range
            recommendedAction = PROPOSE;
            // ASK starts at the lower limit and BID at the upper limit. Any other type
            // starts at 0.
            myNewPrice = getInitialPrice(factorID, proposalTypeToGenerate);

            // check, if the opponent has already sent a price
            if (opponentsCurrentPrice <= 0) {
                // create negotiation history based on this data
                historyHash.put(negotiationID, new NegotiationHistory(myNewPrice, opponentsCurrentPrice, myNewPrice,
                                                                      opponentsCurrentPrice, -1));
                // write data into the logs
                principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                                   " #" + negotiationID + ". received cfp. not all variables could be set.");
            } else {
                // calculate the stepsize of the next concession
                double step = Math.abs(opponentsCurrentPrice - myNewPrice) * myGenotype.getDeltaChange();
                // create negotiation history based on this data
                historyHash.put(negotiationID, new NegotiationHistory(myNewPrice, opponentsCurrentPrice, myNewPrice,
                                                                      opponentsCurrentPrice, step));
                // write data into the logs
                principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                                   " #" + negotiationID + ". received counteroffer. my answer = " +
                                   cf.format(myNewPrice) + ". price_step = " +
                                   cf.format(step));
            }

            // now return the proposer's proposal to it's proposalengine
            return myNewPrice;
        }

        // if the opponent sent no price, return it unchanged
        if (opponentsCurrentPrice <= 0) {
            // Once a negotiation exists, an opponent price of zero or less ends it with a
            // rejection. That price is returned, and the history is left untouched.
            recommendedAction = REJECT;
            executionState = "opponent sent no counterproposal";
            return opponentsCurrentPrice;
        }

        // ***************************************************************************************************** //
        // If we do not return in the step before, we could either have just received the first counterproposal //
        // of a new negotiation or continue the negotiation according to our strategy.                           //
        // ***************************************************************************************************** //

        // if the opponents' last price is still unset, we just received the first counter-proposal of this negotation.
        // enter the opponents' start price at this time
        if (currentNegotiationHistory.getOpponentsLastPrice() <= 0) {
            // Runs only when the stored opponent's last price is 0 or less, that is no price. It
            // then records the opponent's start price and fixes the concession step from my start
            // price. For example, start 100, opponent 80 and deltaChange 0.25 give a step of 5,
            // which every later round reuses.
            currentNegotiationHistory.setOpponentsStartPrice(opponentsCurrentPrice);
            // A market opened without any price takes this first price as its street price.
            if (currentPriceDistribution.getWeightedAverage() == 0)
                currentPriceDistribution.addValue(opponentsCurrentPrice);
            // now calculate the pricestep as well
            double step = Math.abs(opponentsCurrentPrice - currentNegotiationHistory.getMyStartPrice()) * myGenotype.getDeltaChange();
            currentNegotiationHistory.setPriceStep(step);
            // now write the new value into the logs
            principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                                   " #" + negotiationID + ". received counteroffer. price_step = " +
                                   cf.format(step));
        }

        // get the last known price
        myOldPrice = currentNegotiationHistory.getMyLastPrice();

        // check, if agreement has been reached already. if yes, we are done.
        if (crossedOffers(proposalTypeToGenerate, myOldPrice, opponentsCurrentPrice)) {
            // On crossing, the opponent's price becomes the agreement. It is also folded into the
            // street price, and the range is adapted before logging, so the log shows the new
            // range.
            myNewPrice = opponentsCurrentPrice;
            recommendedAction = ACCEPT;
            // if we have reached an agreement, store the value in the PriceDistribution as last agreement price
            currentPriceDistribution.setLastAgreementPrice(myNewPrice);
            // add the new price to calculate a new weighted average
            currentPriceDistribution.addValue(opponentsCurrentPrice, myGenotype.getWeightMemory());
            // now adapt the initial price and range
            priceHash.put(factorID, modifyDealRange(factorID, currentPriceDistribution, proposalTypeToGenerate));
            // write the new PriceDistribution into the logs
            executionState = "updated streetPrice = " + currentPriceDistribution.getWeightedAverage();
            // modifyDealRange changes and returns the same distribution object, so the later puts
            // into priceHash store the same object again.
            principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                               " #" + negotiationID + ". street price has changed. " +
                               "(w_avg/avg/lower/upper/last_agr): (" +
                               cf.format(currentPriceDistribution.getWeightedAverage()) + "/" +
                               cf.format(currentPriceDistribution.getMeanAverage()) + "/" +
                               cf.format(currentPriceDistribution.getLowerLimitPrice()) + "/" +
                               cf.format(currentPriceDistribution.getUpperLimitPrice()) + "/" +
                               cf.format(currentPriceDistribution.getLastAgreementPrice()) + ")");

            // reset the stored price information at the negotiation
            priceHash.put(factorID, currentPriceDistribution);
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);

            executionState = "offers have been crossed";
            return myNewPrice;
        }

        // ***************************************************************************************************** //
        // If we do not return in the step before, we could make a proposal according to our further strategy     //
        // ****************************************************************************************************  //

        // The accepted window is the weighted average scaled up and down by ACCEPTABLE_SPREAD,
        // with both ends excluded. With an average of 100 and a spread of 4, prices of 400 or more
        // and 25 or less are rejected. An average of 0 makes both bounds 0, so every positive
        // price is rejected.
        double upperBound = currentPriceDistribution.getWeightedAverage() * ACCEPTABLE_SPREAD;
        double lowerBound = currentPriceDistribution.getWeightedAverage() / ACCEPTABLE_SPREAD;

        // check, if the opponent has asked ourself a price that is either too low or to high compared to our observed average
        if ((opponentsCurrentPrice >= upperBound) || (opponentsCurrentPrice <= lowerBound)) {
            // set the parameters to decide accordingly
            recommendedAction = REJECT;
            executionState = "rejected because of usury";
            // A usury rejection answers with the opponent's price and records it as my last price.
            // Unlike the unsatisfied rejection, it leaves the street price and range unchanged.
            myNewPrice = opponentsCurrentPrice;
            // now store the new proposal in the log
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            // save the priceDistribution
            priceHash.put(factorID,currentPriceDistribution);
            // and leave
            return myNewPrice;
        }

        // ***************************************************************************************************** //
        // The opponent's price lies within the acceptable spread.                                               //
        // ****************************************************************************************************  //

        // two things can happen now: we can be unsatisfied with the partner and then reject this deal
        // or we can be satisfied and continue the negotiation.

        if (RND.simulate() > myGenotype.getSatisfaction()) {
            // RND draws from the library's default uniform distribution on [0, 1], so satisfaction
            // is the chance to keep negotiating. With satisfaction 0.7, about 30% of rounds end in
            // rejection.
            recommendedAction = REJECT;
            // This state is replaced a few lines down by the updated street price message.
            executionState = "rejected because of unsatisfaction";
            // An unsatisfied rejection still learns from the opponent's price: it is added to the
            // weighted average and the range is adapted.
            myNewPrice = opponentsCurrentPrice;
            // add the new price to calculate a new weighted average
            currentPriceDistribution.addValue(opponentsCurrentPrice, myGenotype.getWeightMemory());
            // now adapt the initial price and range
            priceHash.put(factorID, modifyDealRange(factorID, currentPriceDistribution, proposalTypeToGenerate));
            // write the new PriceDistribution into the logs
            executionState = "updated streetPrice = " + currentPriceDistribution.getWeightedAverage();
            principal.printOut(CLASS_NAME, 3, METHOD_NAME,
                               " #" + negotiationID + ". street price has changed. " +
                               "(w_avg/avg/lower/upper/last_agr): (" +
                               cf.format(currentPriceDistribution.getWeightedAverage()) + "/" +
                               cf.format(currentPriceDistribution.getMeanAverage()) + "/" +
                               cf.format(currentPriceDistribution.getLowerLimitPrice()) + "/" +
                               cf.format(currentPriceDistribution.getUpperLimitPrice()) + "/" +
                               cf.format(currentPriceDistribution.getLastAgreementPrice()) + ")");
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            priceHash.put(factorID,currentPriceDistribution);
            return myNewPrice;
        }

        // if the opponent is regarded as worthy to get a negotiation, we can now decide, how to treat him
        executionState = "positively calculating concession";
        // define parameters to select action
        double acquisitiveness = myGenotype.getAcquisitiveness();
        double concessiveness = RND.simulate();

        // Acquisitiveness is the chance of holding the price. With 0.5, about half of the rounds
        // repeat the last price without conceding.
        if (concessiveness < acquisitiveness) {
            recommendedAction = PROPOSE;
            executionState = "no concession, repeat price";
            // repeat the last price
            myNewPrice = currentNegotiationHistory.getMyLastPrice();
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            priceHash.put(factorID,currentPriceDistribution);
            // and quit
            return myNewPrice;
    } else {
        // concede by the stored price step, limited by the known range and the opponent's price
        recommendedAction = PROPOSE;
        // The step was fixed when the negotiation's first counteroffer arrived and stays the same
        // for every later concession.
        double delta_price = currentNegotiationHistory.getPriceStep();
        if (proposalTypeToGenerate == Proposal.ASK) {
            executionState = "price raised by concession of " + cf.format(delta_price);
            // The concession moves upward and is capped twice: first by the upper limit, then by
            // the opponent's price. For example, old 90, step 5, upper 100 and opponent 93 give
            // min(100, 95) = 95, then min(93, 95) = 93. It never passes the opponent, so the same
            // opponent price in the next round counts as crossed.
            myNewPrice = Math.min(currentPriceDistribution.getUpperLimitPrice(), myOldPrice + delta_price);
            myNewPrice = Math.min(opponentsCurrentPrice, myNewPrice);
            // keep it logged
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            priceHash.put(factorID,currentPriceDistribution);
            return myNewPrice;
        } else if (proposalTypeToGenerate == Proposal.BID) {
            executionState = "price lowered by concession of " + cf.format(delta_price);
            // The concession moves downward and is bounded by the lower limit and by the
            // opponent's price. For example, old 110, step 5, lower 100 and opponent 108 give
            // max(100, 105) = 105, then max(108, 105) = 108.
            myNewPrice = Math.max(currentPriceDistribution.getLowerLimitPrice(), myOldPrice - delta_price);
            myNewPrice = Math.max(opponentsCurrentPrice, myNewPrice);
            // keep it logged
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            priceHash.put(factorID,currentPriceDistribution);
            return myNewPrice;
        } else {
            // Proposal types other than ASK and BID never concede and only repeat the last price.
            executionState = "no condition applied, repeat last price";
            myNewPrice = currentNegotiationHistory.getMyLastPrice();
            currentNegotiationHistory.setMyLastPrice(myNewPrice);
            currentNegotiationHistory.setOpponentsLastPrice(opponentsCurrentPrice);
            historyHash.put(negotiationID, currentNegotiationHistory);
            priceHash.put(factorID,currentPriceDistribution);
            return myNewPrice;
        }
    }
}

/**
 * return the limit price I know for this factor.
 * @param factorID   the id of the factor, the limit price is asked of
 * @param type   BID: lower limit, ASK: upper limit
 * @return   the limit price, -1 if no prices are known
 */
public synchronized double getLimitPrice(Integer factorID, int type) {
    PriceDistribution p = (PriceDistribution) priceHash.get(factorID);
    if (p == null) return -1;
    // BID returns the lower limit and ASK the upper limit, which is the reverse of
    // getInitialPrice. Other types return 0, and an unknown factor returns -1.
    if (type==Proposal.BID) return p.getLowerLimitPrice();
    else if (type==Proposal.ASK) return p.getUpperLimitPrice();
    else return 0;
}

/**
 * return the initial price I know for this factor.
 * @param factorID   the id of the factor, the initial price is asked of
 * @param type   BID: upper limit, ASK: lower limit
 * @return   the initial price, -1 if no prices are known
 */
public synchronized double getInitialPrice(Integer factorID, int type) {
    PriceDistribution p = (PriceDistribution) priceHash.get(factorID);
    if (p == null) return -1;
    // BID returns the upper limit and ASK the lower limit. Other types return 0, and an
    // unknown factor returns -1.
    if (type==Proposal.BID) return p.getUpperLimitPrice();
    else if (type==Proposal.ASK) return p.getLowerLimitPrice();
    else return 0;
}

/**
 * test, if the bargaining partners have crossed their offers.
 * @param   myPrice     my current counterproposal
 * @param   opPrice    the counterproposal of my opponent
 * @return  offers have crossed
 */
protected synchronized boolean crossedOffers(int type, double myPrice, double opPrice) {
    // For ASK the offers count as crossed once the opponent is at or below my price. For any
    // other type they count as crossed once the opponent is at or above it. Equal prices cross in
    // both cases.
    if (type == Proposal.ASK) return ( opPrice <= myPrice );
    else return ( opPrice >= myPrice );
}

/**
 * return the average of all price I have seen up so far.
 * @param factorID   the id of the factor, the average is asked of
 * @return   the average of all prices I have seen for this factor up so far
 */
public synchronized double getAveragePrice(Integer factorID) {
    PriceDistribution p = (PriceDistribution) priceHash.get(factorID);
    if (p == null) return -1;
    return p.getWeightedAverage();
}

/**
 * store the last agreement price for a factor.
 * @param factorID   the id of the factor, the price is for
 * @param price   the agreed price
 */
public synchronized void setLastAgreementPrice(Integer factorID, double price) {
    PriceDistribution p = (PriceDistribution) priceHash.get(factorID);
    // A factor with no prices yet is seeded with the agreed price as its value and as both limits.
    // An existing distribution keeps its limits.
    if (p == null) p = new PriceDistribution(price, 0, price, price);
    p.setLastAgreementPrice(price);
    priceHash.put(factorID, p);
}

/**
 * get the complete negotiation history.
 * @param negotiationID   the ID of the negotiation the history is asked of
 * @return   the history of one of my past negotiations
 */
public synchronized NegotiationHistory getNegotiationHistory(String negotiationID) {
    // Returns the stored history object itself, not a copy, or null for an unknown negotiation ID.
    return (NegotiationHistory) historyHash.get(negotiationID);
}

    /**
     *  pick the index of a random group member to negotiate with.
     */
    public int getNegotiationPartner(ArrayList groupmembers) {
	// This local RND hides the field. A draw on [0, size) cut down to an int gives an index from 0
	// to size - 1. For example, with 3 members a draw of 2.7 gives index 2.
	RandomVariable RND = new RandomVariable(new ContinuousUniformDistribution(0,groupmembers.size()));
	return (int)RND.simulate();
	}

/**
 * get the last recommended action of the negotiation
 */
public int getRecommendedAction() {
    // A single value is shared by all negotiations and reflects only the most recent bargain call.
    // Read it right after that call.
    return recommendedAction;
}

/**
 * for debugging purposes, ask for the current state of the operation
 */
public String getExecutionState() {
    // Holds the state of the most recent bargain call only, whichever negotiation that was.
    return executionState;
}

/**
 * get the parameter-object of the strategy. It contains all different parameters -- even the evolved ones.
 */
public Genotype getMyGenotype() {
    return myGenotype;
}

/**
 * set the parameter-object of the strategy. It contains all different parameters -- even the evolved ones.
 */
public void setMyGenotype(Genotype myGenotype) {
    // bargain uses the replaced parameters from its next call on.
    this.myGenotype = myGenotype;
}

/**
 * method to set the principal this pricing module belongs to.
 * @param principal the agent-object the module belongs to
 */
public void setPrincipal(BAgent principal) {
    // Also hands the new owner to the current learning module. A module set later with
    // setLearningModule does not get this owner here.
    this.principal = principal;
    // set the learning owner
    learning.setLearningOwner(principal);
}

/**
 * method to hand over a new learning algorithm to the pricing module. This function enables other
 * learning capabilities during runtime of an agent
 * @param learningModule    the new learning module
 */
public void setLearningModule(ILearning learningModule) {
    this.learning = learningModule;
}

/**
 * method to return the current learning algorithm.
 * @return    the current learning module
 */
public ILearning getLearningModule() {
    return learning;
}

}
