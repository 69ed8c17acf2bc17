/*
 * Holds a mass in grams; the kilogram factory and getter scale by 1000, and toString prints
 * kilograms with three decimals, so fromGram(1500) prints 1.500 kg.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Mass implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double gram;

	public double getGram() {
		return gram;
	}
	public double getKilogram() {
		return gram / 1000;
	}
	
	public static Mass fromGram(double gram) {
		return new Mass(gram);
	}
	public static Mass fromKilogram(double kilogram) {
		return new Mass(kilogram  * 1000);
	}


	@Override
	public String toString() {
		return String.format(Locale.US, "%,.3f", getKilogram()) + " kg";
	}

	private Mass(double gram) {
		this.gram = gram;
	}

}
