/*
 * Draws exponential samples by inverse transform, mapping a uniform z in [0,1) to -mean·ln(1-z).
 * The probability variants give a nonzero sample only when z is below probability, and they
 * rescale z by 1/probability so that accepted draws still cover the full exponential; otherwise
 * they return 0. The public overloads differ only in whether the Random is seeded, and they then
 * share private loops.
 */
package cymenia.util.random;

import java.util.Random;

public class InverseTransformerExponential {

	public static double generateWithProbability (double mean, double probability) {
		
		// A fresh unseeded Random on each call, so results cannot be reproduced.
		Random random = new Random();
		
		double z = random.nextDouble();
		if (z < probability) { 	
			// For example, mean 60, probability 0.5 and z 0.25 give z/p = 0.5 and -60·ln 0.5 ≈
			// 41.6 seconds.
			return -1 * mean * Math.log(1- (z / probability));
		}
		return 0;
	}
	
	public static double[] generateWithProbability (double mean, double probability, int size) {
		
		Random random = new Random();
		return generateWithProbability(mean, probability, random, size);
	}
	
	public static double[] generateWithProbability (double mean, double probability, long seed, int size) {
		
		Random random = new Random(seed);
		return generateWithProbability(mean, probability, random, size);
	}
	
	public static double[] generateForAll (double mean, int size) {
		
		Random random = new Random();
		return generateForAll(mean, random, size);
	}
	
	public static double[] generateForAll (double mean, long seed, int size) {
		
		Random random = new Random(seed);
		return generateForAll(mean, random, size);
	}
	
	private static double[] generateForAll (double mean, Random random, int size) {
		
		double[] distributions = new double[size];
		for (int i = 0; i < size; i++) {	
			double z = random.nextDouble();
			// nextDouble is always below 1, so the else branch does not run.
			if (z < 1) { 	
				distributions[i] = -1 * mean * Math.log(1- z);
			} else {
				distributions[i] = 0;
			}
		}
		return distributions;
	}
	
	private static double[] generateWithProbability (double mean, double probability, Random random, int size) {
		
		double[] distributions = new double[size];
		for (int i = 0; i < size; i++) {	
			double z = random.nextDouble();
			if (z < probability) { 	
				distributions[i] = -1 * mean * Math.log(1- (z / probability));
			} else {
				distributions[i] = 0;
			}
		}
		return distributions;
	}
}
