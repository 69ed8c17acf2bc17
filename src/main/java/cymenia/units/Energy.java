/*
 * Holds an energy amount, kept internally in joules and built only through the joule or kWh
 * factories, which convert at 3,600,000 joules per kilowatt-hour.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Energy implements Serializable {
	
	public double getJoules() {
		return joules;
	}
	
	public double getKWH() {
		return joules / 3600000;
	}
	
	public static Energy fromJoules (double joules){
		return new Energy(joules);
	}
	
	public static Energy fromKWH (double kwh){
		return new Energy(kwh * 3600000);
	}
	
	@Override
	public String toString () {
		// Uses US grouping and no decimals, so 1234567.8 joules prints as "1,234,568 J".
		return String.format(Locale.US, "%,.0f", this.getJoules()) + " J";
	}
	
	private Energy(double joules){
		this.joules = joules;
	}
	
	private double joules = 0.0;
	
	private static final long serialVersionUID = 1L;
}
