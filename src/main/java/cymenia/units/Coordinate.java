package cymenia.units;

import java.io.Serializable;
import java.util.Locale;

/**
 * Planar coordinate in meters
 */
public class Coordinate implements Serializable {
	private static final long serialVersionUID = 1L;

	private double x;
	private double y;

	public static Coordinate fromXY(double x, double y) {
		return new Coordinate(x, y);
	}

	/**
	 * @return a copy of the coordinate, or null for null
	 */
	public static Coordinate fromCoordinate(Coordinate coordinate) {
		if (coordinate == null)
			return null;
		return new Coordinate(coordinate.x, coordinate.y);
	}

	public static double getDistance(Coordinate from, Coordinate to) {
		return Math.hypot(to.x - from.x, to.y - from.y);
	}

	/**
	 * @return the point lying the given part of the way from one coordinate to the other
	 */
	public static Coordinate getCoordinateByPercentage(Coordinate from, Coordinate to, Percentage percentage) {
		double part = percentage.getDoubleValue();
		return new Coordinate(from.x + (to.x - from.x) * part, from.y + (to.y - from.y) * part);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "(%,.1f, %,.1f)", x, y);
	}

	private Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
