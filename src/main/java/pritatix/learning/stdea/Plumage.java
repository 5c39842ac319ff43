/*
 * Bundles a sender's name, tribe, fitness and genotype into one serializable report, which Smith98
 * ranks by fitness to pick a mate.
 */
package pritatix.learning.stdea;

import java.io.Serializable;

public class Plumage implements Serializable {
	protected String name;
	/**
	 * Public and non-final, so it can change after construction.
	 */
	public float fitness;
	protected Genotype senderGenes;
	private String tribe;
	
	public Plumage(String name, String tribe, float fitness, Genotype senderGenes)    {
		this.name = name;
		this.tribe = tribe;
		this.fitness = fitness;
		this.senderGenes = senderGenes;
	}
	
	
	public String getName() {return name;}
	public float getFitness() {return fitness;}
	public Genotype getSenderGenes()	{return senderGenes;}
	public String getTribe()	{return tribe;}

}
