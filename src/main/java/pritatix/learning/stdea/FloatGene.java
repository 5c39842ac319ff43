package pritatix.learning.stdea;

import java.util.Random;

/**
 * A <code>Gene<code> holding a float value, for now set between
 * boundaries (0.0f,1.0f).
 */
public class FloatGene extends Gene {
  
  /**
   * Standard deviation of the Gaussian step used by both randomize and mutate.
   */
  float gaussWidth = 0.01f;
  
  Double min = null;
  Double max = null;
  
  /**
   * Creates a <code>Gene</code> with given float value.  The default
   * randomizer draws values from a normal distribution and clamps
   * them to the bounds.
   * <p>
   * For now the gene is forced between 0.0 and 1.0.
   * @param val the float value for this gene.
   */
  public FloatGene(double val) {
    this.geneValue = new Double(val);
    // Default bounds are [0, 1]; setMin and setMax can widen or narrow them.
    min = new Double(0.0); max = new Double(1.0);
  }
  
  /**
   * Creates a <code>Gene</code> with given float value and given gaussWidth
   * @param val the float value for this gene.
   * @param gb the gaussian width of the mutation operation. 
   */
  public FloatGene(double val, float gb) {
    this.geneValue = new Double(val);
    min = new Double(0.0); max = new Double(1.0);
    gaussWidth = gb;
  }
  
  /**
   * Sets the minimum float bound the values are constrained by.
   * @param m Lower bound constraint.
   */
  public void setMin(double m) {
    min = new Double(m);
  }
  
  /**
   * Sets the maximum float bound the values are constrained by.
   * @param m Upper bound constraint.
   */
  public void setMax(double m) {
    max = new Double(m);
  }
  
  public float getFloatValue() {
    return ((Double)this.getGeneValue()).floatValue();
  }
  public double getDoubleValue() {
    return ((Double)this.getGeneValue()).doubleValue();
  }
  
  public void randomize(Random rand) {
    // Draws around 0, not around the current value. With the default bounds, negative draws clamp
    // to 0, so about half of all draws give exactly 0.0.
    this.geneValue = new Double(this.gaussWidth*rand.nextGaussian());
    testInterval();
  }
  
  public void mutate(Random rand) {
    // % keeps the sign of the dividend: 1.004 % 1.0 ≈ 0.004, while -0.003 stays -0.003 and is then
    // clamped to min.
    this.geneValue = new Double((
      ((Double)geneValue).doubleValue() +
      this.gaussWidth*rand.nextGaussian())%1.0);
    testInterval();
  }
  
  protected void testInterval() {
    // Bounds are compared and stored after narrowing to float, so a clamped value equals the
    // float-rounded bound.
    if ((min != null) && (this.getDoubleValue() < min.floatValue())) {
      this.geneValue = new Double(min.floatValue());
    }
    if ((max != null) && (this.getDoubleValue() > max.floatValue())) {
      this.geneValue = new Double(max.floatValue());
    }
  }
  
  
  public static void main(String[] x) {
    // Expects one numeric argument.
    double rem = Double.parseDouble(x[0]) % 1.0;
    System.out.println("Remainder of "+x[0]+" divided by 1.0 is "+rem);
  }
}
