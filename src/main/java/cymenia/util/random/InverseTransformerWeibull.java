/*
 * Draws Weibull samples with scale alpha and shape beta by inverse transform,
 * alpha·(-ln(1-z))^(1/beta). The probability variants use the same acceptance as the exponential
 * generator: z at or above probability gives 0, and accepted z is rescaled by 1/probability.
 * Seeded and unseeded public overloads delegate to shared private loops.
 */
package cymenia.util.random;

import java.util.Random;

public class InverseTransformerWeibull {

	public static double[] generateWithProbability (double alpha, double beta, double probability, int size) {
		
		Random random = new Random();
		return generateWithProbability(alpha, beta, probability, random, size);
	}
	
	public static double[] generateWithProbability (double alpha, double beta, double probability, long seed, int size) {
		
		Random random = new Random(seed);
		return generateWithProbability(alpha, beta, probability, random, size);
	}
	
	
	public static double[] generateForAll (double alpha, double beta, int size) {
		
		Random random = new Random();
		return generateForAll(alpha, beta, random, size);
	}
	
	public static double[] generateForAll (double alpha, double beta, long seed, int size) {
		
		Random random = new Random(seed);
		return generateForAll(alpha, beta, random, size);
	}
	
	private static double[] generateForAll (double alpha, double beta, Random random, int size) {
		
		double[] distributions = new double[size];
		for (int i = 0; i < size; i++) {	
			double z = random.nextDouble();
			if (z < 1) { 	
				// With beta 1 this reduces to the exponential formula with mean alpha.
				distributions[i] = alpha * Math.pow((-1 * Math.log(1- z)), 1/ beta); 
			} else {
				distributions[i] = 0;
			}
		}
		return distributions;
	}
	
	
	
	private static double[] generateWithProbability (double alpha, double beta, double probability, Random random, int size) {
		
		double[] distributions = new double[size];
		for (int i = 0; i < size; i++) {	
			double z = random.nextDouble();
			if (z < probability) { 	
				// For example, alpha 100, beta 2, probability 1 and z 0.632 give -ln(0.368) ≈ 1,
				// so the sample is about 100.
				distributions[i] = alpha * Math.pow((-1 * Math.log(1- (z / probability))), 1/ beta); 
			} else {
				distributions[i] = 0;
			}
		}
		return distributions;
	}
}
