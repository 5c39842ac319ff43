package pritatix.learning;

import pritatix.BAgent;

/**
 * This interface defines the learning parameters to which the learning part of the model
 * has to comply
 * This interface is one big hack, as it allows to configure all learning-processes by the actors
 */
public interface ILearning {
	/**
	 * Action codes returned by getRecommendedLearningAction.
	 */
	public static final int NONE = 0;
	public static final int MATE = 1;
	
	/**
	 * Indexed by the action codes above, so a new code needs its label at the matching index.
	 */
	public static final String[] actionText = {"NONE", "MATE"};
	
	/**
	 * This function can be called by the actor that specifies what learning action the learning module
	 * should apply
	 * The module might completely refuse to learn, especially if there is not enough information gathered
	 * @return the learning action that the module recommends to apply
	 */
	int getRecommendedLearningAction();
	
	/**
	 * This function can be called by an actor to get the learning data from the learning module
	 * @return learning information as needed by the actor
	 */
	Object learn(Object paramaters);
	
	/**
	 * This method will be called by the actor whenever there is information that might be of interest to the learning module
	 * The implementing class has to decide what information it needs for its computations
	 * @param information the information that is given to the module to be stored as it is/or somehow processed internally
	 */
	void addInformation(Object information);
	
	/**
	 * This method can be called to provide fitness information to the module
	 * @param fitness the fitness information as a single value
	 * @return an object representing the fitness information to be stored
	 */
	Object createFitnessInformation(double fitness);
	
	/**
	 * The owner of the learning machine should be set
	 * @param owner the new owner of the learning module
	 */
	void setLearningOwner(BAgent owner);
	
	/**
	 * Get the owner of the learning module
	 * @return the current owner of the learning module
	 */
	BAgent getLearningOwner();
	
	/**
	 * Get the current generation of the learning agent
	 * @return the current generation
	 */
	int getGeneration();
}
