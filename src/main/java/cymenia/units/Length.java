/*
 * Holds a length in meters, with factories and getters that scale for kilometers, centimeters and
 * millimeters. equals, hashCode and compareTo all work on the raw meter double, so lengths built
 * through different units match only when the conversions yield the exact same double.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

/**
 * Length SI unit
 */
public class Length implements Serializable, Comparable<Length>{
	private static final long serialVersionUID = 1L;
	
	private double meter;

	public double getMeter() {
		return meter;
	}
	public double getKilometer() {
		return meter / 1000;
	}
	public double getCentimeter() {
		return meter * 100;
	}
	public double getMillimeter() {
		return meter * 1000;
	}
	
	/**
	 * @param meter Meter amount
	 * @return {@code Length}
	 */
	public static Length fromMeter(double meter) {
		return new Length(meter);
	}
	/**
	 * @param kilometer Kilometer amount
	 * @return {@code Length}
	 */
	public static Length fromKilometer(double kilometer) {
		return new Length(kilometer * 1000);
	}
	/**
	 * @param centimeter Centimeter amount
	 * @return {@code Length}
	 */
	public static Length fromCentimeter(double centimeter) {
		return new Length(centimeter / 100);
	}
	/**
	 * @param Millimeter Millimeter amount
	 * @return {@code Length}
	 */
	public static Length fromMillimeter(double Millimeter) {
		return new Length(Millimeter / 1000);
	}
	
	
	/**
	 * The marker value is -1 m, not 0 m; equals and compareTo treat it like any other length of -1
	 * m.
	 */
	public static Length asNull()
	{
	  return fromMeter(-1);
	}
	
	
	
	/**
	 * Returns a length of one nanometer.
	 */
	public static Length AsEspsilon()
	{
	  return fromMeter(0.000000001);
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Length))
		{
			return false;
		}
		else if (obj == this)
		{
			return true;	
		}
		else
		{
			Length l = (Length)obj;
			if (this.meter == l.meter)
			{
				return true;
			}
			return false;
		}
	}
	
	
	
	@Override
	public int hashCode() {
		
		// Uses Double's hash of the same meter field that equals compares.
		return Double.valueOf(meter).hashCode();
	}
	
	
	@Override
	public String toString() {
		// Rounds to whole meters, so 1234.6 m prints 1,235 m.
		return String.format(Locale.US, "%,.0f", getMeter()) + " m";
	}


	@Override
	public int compareTo(Length o) {
		
		// Returns -1, 0 or 1; for example 5 m against 7 m gives -1, and a NaN meter is neither
		// equal nor less, so it falls through to 1.
		if (meter == o.meter)
		{
		  return 0;	
		}
		else if (meter < o.meter)
		{
		 return -1;	
		}
		
		return 1;
	}

	private Length(double meter) {
		this.meter = meter;
	}

}
