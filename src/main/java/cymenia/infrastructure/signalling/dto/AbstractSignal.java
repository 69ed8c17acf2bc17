/*
 * Base type for signals: a type constant picks the concrete subclass in the factories, and
 * allowedAspect is a bitmask that limits which Aspect setAspect accepts. Type codes the factories
 * don't handle yield a null signal rather than an exception.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;

/**
 * This class is abstract base class for all signals.
 */
public abstract class AbstractSignal extends InfrastructureObject  {

	/**
	 * Type given to the null signal.
	 */
	public static final int NOTDEFINED = 0;

	/**
	 * Regular main signal
	 */
	public static final int MAINSIGNAL = 1;

	/**
	 * Regular distant signal
	 */
	public static final int DISTANTSIGNAL = 2;

	/**
	 * Regular main signal that can also perform the role of distant signal
	 */
	public static final int COMBINATIONSIGNAL = 3;

	public static final int SHUNTINGSIGNAL = 4;

	/**
	 * an integer used a bitmask to save up to 32 possible aspects
	 */
	protected final int allowedAspect;

	/**
	 * the type of signal
	 */
	protected int type;

	/**
	 * Starts as NotDefined, whose value 0 passes validation against any mask.
	 */
	private Aspect aspect = Aspect.NotDefined;
	
	protected AbstractSignal(Integer id, boolean isUnidirectional, RelativePosition position, int allowedAspect, int type) {
		super(id, isUnidirectional, position);
		this.allowedAspect = allowedAspect;
		this.type = type;
	}

	protected AbstractSignal(Integer id, boolean isUnidirectional, List<RelativePosition> positions, int allowedAspect, int type) {
		super(id, isUnidirectional, positions);
		this.allowedAspect = allowedAspect;
		this.type = type;
	}
	
	public static AbstractSignal createSignal(Integer id, RelativePosition position, int type) throws IllegalArgumentException {
		// A null position, or one equal to the null position, is rejected with
		// IllegalArgumentException.
		if (position == null || position.equals(RelativePosition.asNull())) throw new IllegalArgumentException("Station should not be null.");
		switch (type) {
		case MAINSIGNAL:
			return new MainSignal(id, position);
		case DISTANTSIGNAL:
			return new DistantSignal(id, position);
		case COMBINATIONSIGNAL:
			return new CombinationSignal(id, position);
		case SHUNTINGSIGNAL:
			return new ShuntingSignal(id, position);
		}
		// An unknown type such as 7 returns a null signal instead of throwing.
		return createNullSignal();
	}
	
	public static AbstractSignal createSignal(Integer id, List<RelativePosition> positions, int type) throws IllegalArgumentException {
		// Only an empty list is rejected here; the positions inside it are not checked.
		if (positions.size() == 0) throw new IllegalArgumentException("position should not be empty.");
		switch (type) {
		case MAINSIGNAL:
			return new MainSignal(id, positions);
		case DISTANTSIGNAL:
			return new DistantSignal(id, positions);
		case COMBINATIONSIGNAL:
			return new CombinationSignal(id, positions);
		case SHUNTINGSIGNAL:
			return new ShuntingSignal(id, positions);
		}
		return createNullSignal();
	}
	
	public static AbstractSignal createNullSignal() {
		// An anonymous subclass with a null id and an allowed mask of 0, so only NotDefined can be
		// set on it.
		return new AbstractSignal(null, false, RelativePosition.asNull(), Aspect.NotDefined.getValue(), NOTDEFINED) {
			private static final long serialVersionUID = 1L;
		};
	}
	
	public Integer getType() {
		return type;
	}

	public Aspect getAspect() {
		return aspect;
	}

	public int getAllowedAspect() {
		return allowedAspect;
	}

	public void setAspect(Aspect aspect) {
		if (validateAspect(aspect)) {
			this.aspect = aspect;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("The aspect "); sb.append(aspect); sb.append(" is not allowed for the signal "); sb.append(this.toString());
			throw new IllegalArgumentException(sb.toString());
		}
	}

	private boolean validateAspect(Aspect aspect) {
		// A set bit must be in the mask. With a mask of 3 (Hp0 and Hp1), Hp1 gives 2&3=2 and is
		// accepted, while Vr0 gives 8&3=0, not 8, and setAspect throws.
		if ((aspect.getValue() & this.allowedAspect) != aspect.getValue()) {
			return false;
		}
		return true;
	}

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		// Falls back to the id when there is no name, so the null signal prints "null".
		return (this.getName() != null) ? this.getName() : String.valueOf(id);
	}
	
	public static InfrastructureObject asNull() {
		return createNullSignal();
	}
}
