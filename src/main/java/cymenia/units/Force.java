/*
 * Holds a force in newtons; the kilonewton factory and getter scale by 1000, so
 * fromKilonewton(2.5) stores 2500 and toString prints 2,500 N with US grouping and no decimals.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Force implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private double newton;

	public double getNewton() {
		return newton;
	}
	public double getKilonewton() {
		return newton / 1000;
	}
	
	public static Force fromNewton(double newton) {
		return new Force(newton);
	}
	public static Force fromKilonewton(double kilonewton) {
		return new Force(kilonewton * 1000);
	}


	@Override
	public String toString() {
		return String.format(Locale.US, "%,.0f", getNewton()) + " N";
	}

	private Force(double newton) {
		this.newton = newton;
	}

}
