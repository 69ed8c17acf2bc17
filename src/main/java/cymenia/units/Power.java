/*
 * Holds power in watts; the kilowatt factory and getter scale by 1000, and toString rounds to
 * whole watts with US grouping, so fromKilowatt(1.5) prints 1,500 W.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Power implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double watt;

	public double getWatt() {
		return watt;
	}
	public double getKilowatt() {
		return watt / 1000;
	}
	
	public static Power fromWatt(double watt) {
		return new Power(watt);
	}
	public static Power fromKilowatt(double kilowatt) {
		return new Power(kilowatt * 1000);
	}


	@Override
	public String toString() {
		return String.format(Locale.US, "%,.0f", getWatt()) + " W";
	}

	private Power(double watt) {
		this.watt = watt;
	}

}
