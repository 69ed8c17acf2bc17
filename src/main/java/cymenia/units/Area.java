package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

public class Area implements Serializable {
	private double squareMeter;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Get squareMeter
	 * @return the squareMeter value
	 */
	public double getSquareMeter() {
		return squareMeter;
	}
	
	public double getSquareKilometer() {
		// One square kilometre is 1,000,000 square metres, so 2,500,000 m2 gives 2.5.
		return squareMeter / 1000000;
	}
	
	/**
	 * fromSquareMeter
	 * @param squareMeter 	squareMeter
	 * @return  an instance of {@link Area}
	 */
	public static Area fromSquareMeter(double squareMeter) {
		return new Area(squareMeter);
	}
	
	/**
	 * fromSquareKilometer
	 * @param squareKilometer 	squareKilometer
	 * @return  an instance of {@link Area}
	 */
	
	public static Area fromSquareKilometer(double squareKilometer) {
		return new Area(squareKilometer * 1000000);
	}
	
	/**
	 * Zero area, built fresh on each call.
	 */
	public static Area AsNull()
	{
	  return fromSquareMeter(0);
	}
	
	@Override
	public String toString() {
		// US separators, one decimal: 1234.56 gives "1,234.6 m2".
		return String.format(Locale.US, "%,.1f", squareMeter)
				+ " m2";
	}
	
	private Area(double squareMeter) {
		this.squareMeter = squareMeter;
	}

}
