package cymenia.rollingstock.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.units.Length;

/**
 * The make-up of a train: its vehicles in order.
 */
public class TrainDefinition extends RollingStockDefinition {

	public static TrainDefinition createTrainDefinition(String code, String name) {
		return new TrainDefinition(code, name);
	}

	public void addUnitDefintion(VehicleDefinition unit) {
		units.add(unit);
	}

	/**
	 * @return the sum of the lengths of its vehicles
	 */
	public Length getLength() {
		double meter = 0;
		for (VehicleDefinition unit : units) {
			meter += unit.getLength().getMeter();
		}
		return Length.fromMeter(meter);
	}

	private TrainDefinition(String code, String name) {
		super(code, name);
	}

	private List<VehicleDefinition> units = new ArrayList<VehicleDefinition>();

	private static final long serialVersionUID = 1L;
}
