package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

/**
 * Beschlennnigung welche als Beschleunigung und Verzögerung angewandt werden
 * kann. Negative Aufwände bedeuten Verzögerung. Positive Aufwand mein die
 * Beschleunigung. Nullaufwand bedeudet gleiche Geschwindigkeit wird gefahren
 */
public class Acceleration implements Serializable{
	private static final long serialVersionUID = 1L;

	public double getMeterPerSquareSecond() {
		return this.meterPerSquareSecond;
	}

	public static Acceleration fromMeterPerSquareSecond(double meterPerSquareSecond) {
		return new Acceleration(meterPerSquareSecond);
	}
	
	/**
	 * Zero acceleration, which per the class comment means the speed is held.
	 */
	public static Acceleration AsNull()
	{
	  return fromMeterPerSquareSecond(0);
	}
	
	
	@Override
	public String toString() {
		// Always uses US separators whatever the default locale, rounded to one decimal: 1234.56
		// gives "1,234.6 m/s2".
		return String.format(Locale.US, "%,.1f", meterPerSquareSecond) + " m/s2";
	}

	
	private double meterPerSquareSecond;
	private Acceleration(double meterPerSquareSecond) {
		this.meterPerSquareSecond = meterPerSquareSecond;

	}



}
