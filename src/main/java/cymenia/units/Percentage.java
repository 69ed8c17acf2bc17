package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

/**
 * Holds a ratio as a fraction, where 1.0 is 100 percent; fromPercent divides by 100 and getPercent
 * multiplies back, so fromPercent(25) stores 0.25. equals and hashCode both use that stored
 * fraction.
 */
public class Percentage implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private double doubleValue;

	public double getPercent() {
		return doubleValue * 100;
	}
	public double getDoubleValue() {
		return doubleValue;
	}
	
	public static Percentage fromDouble(double doubleValue) {
		return new Percentage(doubleValue);
	}
	public static Percentage fromPercent(double percent) {
		return new Percentage(percent / 100);
	}
	/**
	 * The marker value is a fraction of -1, that is -100 percent, not zero.
	 */
	public static Percentage AsNull()
	{
	  return fromDouble(-1);
	}
	/**
	 * Returns a fraction of 1e-9, a tiny non-zero ratio.
	 */
	public static Percentage AsEspsilon()
	{
	  return fromDouble(0.000000001);
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		if (!(obj instanceof Percentage))
		{
		   return false;	
		}
		else if (obj == this)
		{
			return true;	
		}
		else
		{
			Percentage p = (Percentage)obj;
			if (this.doubleValue == p.doubleValue)
			{
				return true;
			}
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return Double.valueOf(doubleValue).hashCode();
	}
	
	@Override
	public String toString() {
		// Rounds to whole percent, so a fraction of 0.125 prints 13%.
		return String.format(Locale.US, "%,.0f", getPercent()) + "%";
	}

	private Percentage(double value) {
		this.doubleValue = value;
	}

}
