/*
 * Decides when an agent breeds a new genotype from fitness reports sent by other agents.
 * addInformation stores each incoming Plumage and counts maturity. Once maturity reaches its
 * threshold, learn crosses the owner's genotype with the genes of the fittest stored report and
 * mutates the child, or discards the reports if too few arrived. setLearningOwner must come first,
 * because createFitnessInformation and a successful learn read the owner's strategy.
 */
package pritatix.learning.stdea;

import pritatix.BAgent;
import pritatix.learning.ILearning;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class Smith98 implements ILearning {

	private String CLASS_NAME = "Smith98";
	private int recommendedAction = NONE;
	private BAgent learningOwner;
	protected String mother;
	protected String father;
	protected int courterThreshold = 10;
	protected Vector courterPlumages = new Vector();
	protected boolean dieForChild = false;
	protected boolean immortality = false;
	protected int maturity = 0;
	protected int maturityThreshold = 10;
	private boolean reproduce = true;

	private int generationCounter = 0;
	
	
	
	public Object createFitnessInformation(double profit)	{
		return new Plumage(learningOwner.getAgentName(), learningOwner.getHoldingID(), (float)profit, learningOwner.getStrategy().getMyGenotype());		
	}
	
	
	/**
	 * Returns null until courterThreshold reports are stored; otherwise it scans a copy taken
	 * under the vector's lock, and the strict comparison keeps the earliest of equally fit
	 * reports.
	 */
	protected Plumage getMate()	{
		if (courterPlumages.size() < courterThreshold)    {
			return null;
		} else  {
			Plumage best = null;
			Vector cp = null;
			synchronized(courterPlumages)	{
				cp = (Vector) courterPlumages.clone();
			}
			Enumeration e = cp.elements();
			while (e.hasMoreElements())    {
				Plumage p = (Plumage) e.nextElement();
				if (best == null)   {
					best = p;
				} else  {
					if (p.getFitness() > best.getFitness()) {
						best = p;
					} 
				}   
			}
			return best;
		}   
	}
	
	private int plumCount = 0;
	private int plumFreq = 0;
	
	
	
	
	public Object learn(Object oldGenotype)	{

		// Before maturity the old genotype comes back unchanged and the collected reports are
		// kept.
		if (maturity < maturityThreshold)    {
			return oldGenotype;
		}

		Plumage p = getMate();
		if (p != null)    {

			Genotype g = learningOwner.getStrategy().getMyGenotype().cross(p.getSenderGenes(), new Random());
			g.mutate(new Random()); 
			// maturing starts anew for the next mating
			maturity = 0;
	   		return g;
   			
		} else  {
			// Too few courters at maturity: the stored reports are dropped and maturing restarts.
			synchronized(courterPlumages)	{
				courterPlumages.clear();
			}
			maturity = 0;
			return oldGenotype;
		}  
		
	}
	
	public void addInformation(Object o)	{
		courterPlumages.addElement((Plumage)o);
		// Each plumage matures the module; MATE is recommended once both thresholds are reached.
		maturity++;
		// With both thresholds at 10, the tenth report into an empty module sets MATE.
		recommendedAction = (maturity >= maturityThreshold && courterPlumages.size() >= courterThreshold) ? MATE : NONE;
	}
 
		public int getRecommendedLearningAction(){
			return recommendedAction;
		}

		public BAgent getLearningOwner(){
			return learningOwner;
		}

		public void setLearningOwner(BAgent learningOwner){
			final String METHOD_NAME = "setLearningOwner";

			this.learningOwner = learningOwner;
		}
		
		public int getGeneration()	{
			return generationCounter;
		}
}
