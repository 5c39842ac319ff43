/*
 * Abstract gene holding one value in geneValue, which subclasses replace in randomize and mutate;
 * replica copies a gene with clone.
 */
package pritatix.learning.stdea;

import java.io.Serializable;
import java.util.Random;

/**
 * Class Gene defines a basic <code>Gene</code> for a
 * genetic algorithm <code>Chromosome</code>.
 */
public abstract class Gene
implements IMutateable, IRandomizeable, Cloneable, Serializable {
  
  public Gene() { }
  
  public Gene replica() {
    try {
      // clone is shallow, so the copy shares the same value object until either gene stores a new
      // one.
      return (Gene)this.clone();
    }
    catch (Exception e) {
      System.out.println("Gene.replica(): Error replicating gene "+e);
    }
    // Callers get null when cloning fails.
    return null;
  }
  public final Object getGeneValue() {return this.geneValue;}
  public final void setGeneValue(Object value) {this.geneValue = value;}
  
  public String toString() {return this.geneValue.toString();}
  
  protected Object geneValue;
  
  public abstract void randomize(Random rand);
  
  public abstract void mutate(Random rand);
  
}
