package cymenia.infrastructure.element.geometry.dto;

import java.io.Serializable;

import cymenia.units.Length;
import cymenia.units.Velocity;

/**
 * Geometry of a link given by its length and its speed limit only.
 */
public class SimpleGeometry implements IGeometry, Serializable {

	/**
	 * @return the geometry of a link that has not been given one yet
	 */
	public static IGeometry NotInitialized() {
		return NOT_INITIALIZED;
	}

	public SimpleGeometry(Length length, Velocity maxVelocity) {
		this.length = length;
		this.maxVelocity = maxVelocity;
	}

	@Override
	public Length getLength() {
		return length;
	}

	/**
	 * Length and speed limit are the same in both directions.
	 */
	@Override
	public IGeometry getReverse() {
		return this;
	}

	@Override
	public Velocity getMaxVelocity() {
		return maxVelocity;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SimpleGeometry [length=");
		sb.append(length); sb.append(", maxVelocity="); sb.append(maxVelocity); sb.append("]");
		return sb.toString();
	}

	private static final SimpleGeometry NOT_INITIALIZED = new SimpleGeometry(Length.asNull(), Velocity.AsNull());

	private Length length;
	private Velocity maxVelocity;

	private static final long serialVersionUID = 1L;
}
