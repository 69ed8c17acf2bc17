/*
 * Describes a locomotive or wagon by code, name, description, ATP equipment and a length set
 * separately after creation.
 */
package cymenia.rollingstock.dto;

import java.util.ArrayList;
import java.util.List;

import cymenia.atp.ATPSystem;
import cymenia.units.Length;

/**
 * A locomotive or wagon: its length and the ATP systems it is equipped with.
 */
public class VehicleDefinition extends RollingStockDefinition {

	/**
	 * The ATP list is stored as given, not copied, so later changes by the caller show in this
	 * definition.
	 */
	public static VehicleDefinition createVehicleDefinition(String code, String name, String description,
			List<ATPSystem> atps) {
		return new VehicleDefinition(code, name, description, atps);
	}

	public static VehicleDefinition createVehicleDefinition(String code, String name, String description) {
		// Gives the definition a fresh, empty, mutable ATP list.
		return new VehicleDefinition(code, name, description, new ArrayList<ATPSystem>());
	}

	/**
	 * Null until setLength is called; TrainDefinition.getLength calls getMeter on each vehicle's
	 * length, so every vehicle of a train needs one first.
	 */
	public Length getLength() {
		return length;
	}

	public void setLength(Length length) {
		this.length = length;
	}

	private VehicleDefinition(String code, String name, String description, List<ATPSystem> atps) {
		super(code, name);
		this.description = description;
		this.atps = atps;
	}

	private String description;
	private List<ATPSystem> atps;
	private Length length;

	private static final long serialVersionUID = 1L;
}
