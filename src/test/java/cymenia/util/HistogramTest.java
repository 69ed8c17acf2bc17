/*
 * Checks Histogram.getHistogrammData with a bin width of 5 and a minimum of 0. Counts are summed
 * into bins keyed by their upper limit, a value on a limit counts in that bin, and values at or
 * below the minimum are skipped. Empty bins between filled ones appear with a count of 0.
 */
package cymenia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class HistogramTest {

	@Test
	void sumsCountsPerBinWithUpperLimitInclusive() {
		TreeMap<Double, Integer> data = new TreeMap<>(Map.of(1.0, 2, 5.0, 3, 7.0, 4));
		// Values 1.0 and 5.0 fall into bin 5, giving 2 + 3 = 5. Value 7.0 falls into bin 10,
		// giving 4.
		assertEquals(Map.of(5.0, 5, 10.0, 4), Histogram.getHistogrammData(data, 5, 0));
	}

	@Test
	void skipsValuesAtOrBelowMin() {
		TreeMap<Double, Integer> data = new TreeMap<>(Map.of(-1.0, 7, 0.0, 5, 1.0, 2));
		assertEquals(Map.of(5.0, 2), Histogram.getHistogrammData(data, 5, 0));
	}

	@Test
	void emitsEmptyBinsBetweenFilledOnes() {
		TreeMap<Double, Integer> data = new TreeMap<>(Map.of(1.0, 2, 17.0, 3));
		// Value 1.0 goes to bin 5 and 17.0 to bin 20; bins 10 and 15 appear with count 0.
		assertEquals(Map.of(5.0, 2, 10.0, 0, 15.0, 0, 20.0, 3), Histogram.getHistogrammData(data, 5, 0));
	}
}
