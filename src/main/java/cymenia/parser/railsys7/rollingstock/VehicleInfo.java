package cymenia.parser.railsys7.rollingstock;

import cymenia.units.Length;

/**
 * A wagon of a train definition, known by its length only; wagons of equal
 * length are equal.
 */
public class VehicleInfo implements IRollingStockInfo {

	VehicleInfo(Length length) {
		this.length = length;
	}

	@Override
	public Length getLength() {
		return length;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof VehicleInfo && length.equals(((VehicleInfo) obj).length);
	}

	@Override
	public int hashCode() {
		return length.hashCode();
	}

	private Length length;
}
