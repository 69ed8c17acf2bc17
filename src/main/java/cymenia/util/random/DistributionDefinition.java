/*
 * Describes a random delay distribution, exponential or Weibull, together with the probability
 * that a delay happens at all, and turns it into Duration values through the inverse-transform
 * generators. The factories build the parameter list in the order the generators read it: mean
 * seconds for exponential, and alpha then beta for Weibull. Batch draws are seeded and capped at
 * maxDisturbanceInSecond, while single draws are unseeded and uncapped.
 */
package cymenia.util.random;

import java.util.ArrayList;
import java.util.List;

import cymenia.units.Duration;

public class DistributionDefinition {
	
	
	private DistributionType type;
	private double probability;
	private List<Double> parameters;
	/**
	 * Holds one entry, the cap read when the object was built, so later changes to
	 * maxDisturbanceInSecond do not show here even though the batch draws use them.
	 */
	private List<Double> maxParameters;
	
	public static DistributionDefinition getExpotentialInstance (double probability, Duration meanDelays) {
		List<Double> parameters = new ArrayList<Double>();
		parameters.add(meanDelays.getTotalSeconds());
		return new DistributionDefinition(DistributionType.EXPONENTIAL, probability, parameters );
	}
	
	public static DistributionDefinition getWeibullInstance (double probability, double alpha, double beta) {
		List<Double> parameters = new ArrayList<Double>();
		parameters.add(alpha);
		parameters.add(beta);
		return new DistributionDefinition(DistributionType.WEIBULL, probability, parameters);
	}
	
	public DistributionType getType() {
		return type;
	}
	public double getProbability() {
		return probability;
	}
	public final List<Double> getParameters() {
		return this.parameters;
	}
	
	public final double getMaxParameter(int index) {
		return this.maxParameters.get(index);
	}
	
	public DistributionDefinition(DistributionType type, double probability, List<Double> parameters) {
		this.type = type;
		this.probability = probability;
		this.parameters = parameters;
		
		
		// Both enum constants share one case, so maxParameters is filled for either type.
		switch(this.type){
			case EXPONENTIAL:
			case WEIBULL:
				maxParameters = new ArrayList<>();
				maxParameters.add(maxDisturbanceInSecond);
			break;
			default:
			break;
		}
	}
	
	/**
	 * The same seed and settings give the same sequence of durations, and null comes back when the
	 * parameter count does not match the type.
	 */
	public Duration[] createDisturbanceDuration(int size, int seed){
		
		switch(type){
			case EXPONENTIAL:
				if(parameters.size() == 1){
					double[] seconds = InverseTransformerExponential.generateWithProbability(parameters.get(0), probability, seed, size);
					Duration[] disturbances = new Duration[size];
					for(int i = 0; i<size; i++){
						// For example, a drawn 5000 seconds is capped to 3600 at the default
						// limit, and draws that missed the probability stay at 0.
						disturbances[i] = Duration.fromTotalSecond(Math.min(maxDisturbanceInSecond, seconds[i]));
					}
					return disturbances;
				}
				break;
			case WEIBULL:
				if(parameters.size() == 2){
					double[] seconds = InverseTransformerWeibull.generateWithProbability(parameters.get(0), parameters.get(1), probability, seed, size);
					Duration[] disturbances = new Duration[size];
					for(int i = 0; i<size; i++){
						disturbances[i] = Duration.fromTotalSecond(Math.min(maxDisturbanceInSecond, seconds[i]));
					}
					return disturbances;
				}
				break;
			default:
				break;
		}
		return null;
	}
	
	/**
	 * Gives a zero duration when the parameter count does not match the type.
	 */
	public Duration getNextRandom(){
		switch(type){
		case EXPONENTIAL:
			if(parameters.size() == 1){
				double second = InverseTransformerExponential.generateWithProbability(parameters.get(0), probability);
				return Duration.fromTotalSecond(second);
			}
			break;
		case WEIBULL:
			if(parameters.size() == 2){
				double second = InverseTransformerWeibull.generateWithProbability(parameters.get(0), parameters.get(1), probability, 1)[0];
				return Duration.fromTotalSecond(second);
			}
			break;
		default:
			break;
			
		}
		return Duration.fromTotalSecond(0.0);
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("DistributionDefinition [type=" + type + ", probability=" + probability + ", parameters= ");
		for (Double parameter: parameters) {
			sb.append(parameter);
			sb.append(" ,");
		}
		sb.append("]");
		return sb.toString();
	}
		
	/**
	 * Public and mutable, so changing it affects the batch draws of every instance.
	 */
	public static double maxDisturbanceInSecond = 3600;// 1 hour
}
