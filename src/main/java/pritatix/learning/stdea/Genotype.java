/*
 * Holds an agent's six evolvable parameters as an ordered list of FloatGene elements, where each
 * index has a fixed meaning used by the typed getters and setters, in constructor argument order.
 * Two parents combine through cross, which fills an empty instance gene by gene, and the child is
 * then perturbed by mutate. Most methods cast to FloatGene or index 0 to 5, so they need a full
 * six-gene instance.
 */
package pritatix.learning.stdea;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class Genotype extends Vector implements IMutateable, IRandomizeable, Cloneable, Serializable   {

	public Genotype(double p_acquisitiveness, double del_change, double del_jump, double p_satisfaction, double w_memory, double p_reputation)    {
		this.add(new FloatGene(p_acquisitiveness));
		this.add(new FloatGene(del_change));
		this.add(new FloatGene(del_jump));
		this.add(new FloatGene(p_satisfaction));
		this.add(new FloatGene(w_memory));
		this.add(new FloatGene(p_reputation));
	}
	
	/**
	 * Chains to the six-argument form with a reputation of 1.0.
	 */
	public Genotype (double p_acquisitiveness, double del_change, double del_jump, double p_satisfaction, double w_memory)   {
		this(p_acquisitiveness, del_change, del_jump, p_satisfaction, w_memory, 1.0);
	}

	/**
	 * Chains through the five-argument form, so memory weight defaults to 0.65 and reputation to
	 * 1.0.
	 */
	public Genotype (double p_acquisitiveness, double del_change, double del_jump, double p_satisfaction)   {
		this(p_acquisitiveness, del_change, del_jump, p_satisfaction, 0.65);
	}

	/**
	 * Leaves the list empty; cross relies on this to append exactly one gene per parent position.
	 */
	public Genotype()    {
	}
	

	public Gene geneAt(int p)   {
		return (Gene) elementAt(p);
	}
	
	public final void randomize(Random rand)    {
		Enumeration e = this.elements();
		while(e.hasMoreElements())   {
			((Gene) e.nextElement()).randomize(rand);   
		}
	}
	
	public final void mutate(Random rand)    {
		Enumeration e = this.elements();
		while(e.hasMoreElements())   {
			Gene g = (Gene) e.nextElement();
			// Each gene mutates independently with probability 0.05, so about 0.3 of six genes
			// change per call on average.
			if (rand.nextFloat() < 0.05)	{
				g.mutate(rand);
			}   
		} 		
	}
		

	public Genotype cross(Genotype geneOfFather, Random rand)    {
		Genotype ret = new Genotype();

		// A length mismatch is only printed; the loop still follows this genotype's length, so a
		// shorter partner runs out and nextElement throws.
		if (this.size() != geneOfFather.size())	{
			System.out.println("genes of father and mother have different length");			
		}
		
		Enumeration ep = this.elements();
		Enumeration em = geneOfFather.elements();
		while(ep.hasMoreElements())   {
			FloatGene gp = (FloatGene) ep.nextElement();
			FloatGene gm = (FloatGene) em.nextElement();
			// Each position copies this genotype's value or the partner's with equal chance,
			// wrapped in a new FloatGene so the child holds no parent gene objects.
			if (rand.nextFloat() < 0.5)    {
				ret.add(new FloatGene(gp.getDoubleValue()));
			} else  {
				ret.add(new FloatGene(gm.getDoubleValue()));
			}   		
		}
		
		return ret;
	}

	public String toString() {
		// Rounds to three decimals, e.g. 0.12345 gives Math.round(123.45)=123, then 0.123.
		String ret = "(" + Math.round(1000*((FloatGene)this.elementAt(0)).getDoubleValue())/1000.0;
		ret = ret + ", " + Math.round(1000*((FloatGene)this.elementAt(1)).getDoubleValue())/1000.0;
		ret = ret + ", " + Math.round(1000*((FloatGene)this.elementAt(2)).getDoubleValue())/1000.0 ;
		ret = ret + ", " + Math.round(1000*((FloatGene)this.elementAt(3)).getDoubleValue())/1000.0;
		ret = ret + ", " + Math.round(1000*((FloatGene)this.elementAt(4)).getDoubleValue())/1000.0;
		ret = ret + ", " + Math.round(1000*((FloatGene)this.elementAt(5)).getDoubleValue())/1000.0;
		ret = ret + ")";
		return ret;
	}
	
	/**
	 * Replaces the gene object at its index rather than altering it; setElementAt needs that index
	 * to exist already.
	 */
	public final void setAcquisitiveness(double new_acq) {
		this.setElementAt(new FloatGene(new_acq), 0);
	}

	public final double getAcquisitiveness() {
		return ((FloatGene) this.elementAt(0)).getDoubleValue();
	}
	
	public final void setDeltaChange(double new_dchg) {
		this.setElementAt(new FloatGene(new_dchg), 1);
	}

	public final double getDeltaChange() {
		return ((FloatGene) this.elementAt(1)).getDoubleValue();
	}

	public final void setDeltaJump(double new_djmp) {
		this.setElementAt(new FloatGene(new_djmp), 2);
	}

	public final double getDeltaJump() {
		return ((FloatGene) this.elementAt(2)).getDoubleValue();
	}

	public final void setSatisfaction(double new_sat) {
		this.setElementAt(new FloatGene(new_sat), 3);
	}

	public final double getSatisfaction() {
		return ((FloatGene) this.elementAt(3)).getDoubleValue();
	}

	public final void setWeightMemory(double new_wmem) {
		this.setElementAt(new FloatGene(new_wmem), 4);
	}

	public final double getWeightMemory() {
		return ((FloatGene) this.elementAt(4)).getDoubleValue();
	}

	public final void setReputation(double new_rep) {
		this.setElementAt(new FloatGene(new_rep), 5);
	}

	public final double getReputation() {
		return ((FloatGene) this.elementAt(5)).getDoubleValue();
	}


}
