/*
 * Holds a speed in meters per second, converting km/h by the factor 3.6, so
 * fromKilometerPerHour(36) stores 10 m/s. equals and hashCode compare the stored double, so values
 * reached through different conversions can differ in the last bit.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Velocity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double meterPerSecond;

	public double getMeterPerSecond() {
		return meterPerSecond;
	}
	public double getKilometerPerHour() {
		return meterPerSecond * 3.6;
	}
	
	public static Velocity fromMeterPerSecond(double meterPerSecond) {
		return new Velocity(meterPerSecond);
	}
	
	public static Velocity fromKilometerPerHour(double kilometerPerHour) {
		return new Velocity(kilometerPerHour / 3.6);
	}
	
	/**
	 * Here the marker value is zero speed, unlike the -1 used by Length and Percentage.
	 */
	public static Velocity AsNull()
	{
	return new Velocity(0);
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof Velocity))
		{
			return false;
		}
		else if (obj == this)
		{
			return true;
		}
		else
		{
			Velocity v = (Velocity)obj;
			if (this.meterPerSecond == v.meterPerSecond)
			{
				return true;
			}
			return false;
		}
	}
	
	
	@Override
	public int hashCode() {
		return Double.valueOf(meterPerSecond).hashCode();
	}
	
	
	@Override
	public String toString() {
		// Displays km/h rounded to whole numbers, so 10 m/s prints 36 km/h.
		return String.format(Locale.US, "%,.0f", getKilometerPerHour()) + " km/h";
	}

	private Velocity(double value) {
		this.meterPerSecond = value;
	}
}
