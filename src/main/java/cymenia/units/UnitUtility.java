package cymenia.units;

/**
 * Compare doubles as Math.abs(a - b) < ERROR rather than with ==.
 */
public class UnitUtility {
	
	// Epsilon value to compare with double values. Smaller is better but of course has its limitation due floating point arithmetic
	public static final double ERROR = 0.000001;	
}
