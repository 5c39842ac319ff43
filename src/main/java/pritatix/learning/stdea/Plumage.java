package pritatix.learning.stdea;

import java.io.Serializable;

/**
 * Fitness report from one agent: name, tribe, fitness and genotype.
 */
public class Plumage implements Serializable {
	protected String name;
	public float fitness;
	protected Genotype senderGenes;
	private String tribe;
	
	public Plumage(String na, String sta, float fit, Genotype erb)    {
		name = na;
		tribe = sta;
		fitness = fit;
		senderGenes = erb;
	}
	
	
	public String getName() {return name;}
	public float getFitness() {return fitness;}
	public Genotype getSenderGenes()	{return senderGenes;}
	public String getTribe()	{return tribe;}

}
