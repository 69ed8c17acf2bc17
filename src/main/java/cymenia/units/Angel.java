/*
 * Holds an angle as radians, converting degrees, radians or a per-mil slope on the way in and out.
 * Per-mil is the tangent times 1000, so fromPerMil(100) gives atan(0.1), about 5.7 degrees.
 */
package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Angel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public double getRadian() {
		return radian;
	}
	public double getDegree() {
		return (radian * 180) / Math.PI;
	}
	public double getPerMil() {
		return Math.tan(getRadian()) * 1000;
	}
	
	public static Angel fromDegree(double degree) {
		return new Angel((degree * Math.PI) / 180);
	}
	public static Angel fromRadian(double radian) {
		return new Angel(radian);
	}
	public static Angel fromPerMil(double permil) {
		return new Angel(Math.atan(permil/1000));
	}
	
	private double radian;
	

	private Angel(double radian) {
		this.radian = radian;
	}
	@Override
	public String toString() {
		// Rounds to whole degrees, so 0.1 rad prints 6 Degree.
		return String.format(Locale.US, "%,.0f", getDegree())
				+ " Degree";
	}
	

}
