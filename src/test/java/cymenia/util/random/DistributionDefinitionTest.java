/*
 * Checks seeded delays from DistributionDefinition. Each draw z from java.util.Random gives a
 * delay only when z < p, by inverse transform of z/p. This is covered for the exponential case
 * with 600 s and the Weibull case with 300 and 2. Further tests cover p = 1 giving a delay, p = 0
 * giving none, a cap at maxDisturbanceInSecond, and null for a parameter list of the wrong length.
 */
package cymenia.util.random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import cymenia.units.Duration;

class DistributionDefinitionTest {

	@Test
	void exponentialDelaysFollowInverseTransformOfSeededDraws() {
		// seed 42 draws 0.7276, 0.6832 (>= p: no delay), 0.3087, 0.2771 (< p: delayed)
		Duration[] delays = DistributionDefinition.getExpotentialInstance(0.5, Duration.fromSecond(600)).createDisturbanceDuration(4, 42);
		// A new Random with the same seed replays the draws. The test therefore expects one
		// nextDouble per delay, taken in order.
		Random random = new Random(42);
		for (Duration delay : delays) {
			double z = random.nextDouble();
			// For example, z = 0.3087 gives z/p = 0.6174, so the delay is -600 · ln(0.3826) ≈
			// 576.5 s.
			assertEquals(z < 0.5 ? -600 * Math.log(1 - z / 0.5) : 0, delay.getTotalSeconds(), 1e-6);
		}
	}

	@Test
	void weibullDelaysFollowInverseTransformOfSeededDraws() {
		// seed 1 draws 0.7309 (>= p: no delay), 0.4101, 0.2077, 0.3327 (< p: delayed); beta 2 means a square root
		Duration[] delays = DistributionDefinition.getWeibullInstance(0.5, 300, 2).createDisturbanceDuration(4, 1);
		Random random = new Random(1);
		for (Duration delay : delays) {
			double z = random.nextDouble();
			// For example, z = 0.2077 gives z/p = 0.4154. Then -ln(0.5846) ≈ 0.5368, its square
			// root ≈ 0.7327, and 300 × 0.7327 ≈ 219.8 s.
			assertEquals(z < 0.5 ? 300 * Math.sqrt(-Math.log(1 - z / 0.5)) : 0, delay.getTotalSeconds(), 1e-6);
		}
	}

	@Test
	void aSingleWeibullDrawWithProbabilityOneIsADelay() {
		// With p = 1, any draw in [0, 1) is below p. Only the sign of the result is checked,
		// because this call takes no seed.
		assertTrue(DistributionDefinition.getWeibullInstance(1, 300, 2).getNextRandom().getTotalSeconds() > 0);
	}

	@Test
	void probabilityZeroGivesNoDelays() {
		// With p = 0, z < p never holds, so all five delays are 0.
		for (Duration delay : DistributionDefinition.getExpotentialInstance(0, Duration.fromSecond(600)).createDisturbanceDuration(5, 42)) {
			assertEquals(0, delay.getTotalSeconds());
		}
	}

	@Test
	void delaysAreCappedAtMaxDisturbance() {
		// every draw of seed 42 gives far more than an hour with these parameters
		Duration[] exponential = DistributionDefinition.getExpotentialInstance(1, Duration.fromSecond(1_000_000)).createDisturbanceDuration(4, 42);
		Duration[] weibull = DistributionDefinition.getWeibullInstance(1, 1_000_000, 2).createDisturbanceDuration(4, 42);
		for (int i = 0; i < 4; i++) {
			// Both distributions return the cap itself for every one of the four delays.
			assertEquals(DistributionDefinition.maxDisturbanceInSecond, exponential[i].getTotalSeconds(), 1e-6);
			assertEquals(DistributionDefinition.maxDisturbanceInSecond, weibull[i].getTotalSeconds(), 1e-6);
		}
	}

	@Test
	void unknownParameterCountGivesNull() {
		// An exponential definition with two parameters and a Weibull definition with one both
		// give null instead of an array.
		assertNull(new DistributionDefinition(DistributionType.EXPONENTIAL, 0.5, List.of(600.0, 2.0)).createDisturbanceDuration(3, 42));
		assertNull(new DistributionDefinition(DistributionType.WEIBULL, 0.5, List.of(300.0)).createDisturbanceDuration(3, 42));
	}
}
