/*
 * Regroups sorted value counts into fixed-width bins above a lower bound.
 */
package cymenia.util;

import java.util.Map;
import java.util.TreeMap;

public class Histogram {

	/**
	 * Keys at or below min are skipped, and each result key is a bin's upper limit holding the
	 * summed counts in (limit - stepwise, limit]. For example, min 0, step 10 and {3:2, 7:1, 25:4}
	 * give {10:3, 20:0, 30:4}.
	 */
	public static TreeMap<Double, Integer> getHistogrammData (TreeMap<Double, Integer> data, double stepwise, double min) {
		
		TreeMap<Double, Integer> result = new TreeMap<Double, Integer>();
		double currentLimit = min + stepwise;
		int sum = 0;
		for (Map.Entry<Double, Integer> entry : data.entrySet())
		{
			if (entry.getKey() <= min) {
				continue;
			}
			if(entry.getKey() <= currentLimit) {
				sum = sum + (entry.getValue()); 
			} else {
				while (entry.getKey() > currentLimit) {
					result.put(currentLimit, sum);
					currentLimit = currentLimit + stepwise;
					sum = 0;
				}
				sum = entry.getValue();
			}
		}
		// The last bin is written after the loop, so empty input still yields min + stepwise
		// mapped to 0.
		result.put(currentLimit, sum);
		return result;
	}
}
