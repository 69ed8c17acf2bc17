/*
 * A distant signal whose permitted aspects are limited to the Vr0, Vr1 and Vr2 values, passed with
 * its type constant to the common signal base.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * Regular distant signal: shows the distant signal aspects of {@link Aspect}.
 */
public class DistantSignal extends AbstractSignal implements IDistantSignal {

	/**
	 * ORing the aspect values builds a bit mask; CombinationSignal ORs this mask with the main
	 * signal mask.
	 */
	static final int ALLOWED_ASPECT = Aspect.Vr0.getValue() | Aspect.Vr1.getValue() | Aspect.Vr2.getValue();

	protected DistantSignal(Integer id, RelativePosition position) {
		super(id, true, position, ALLOWED_ASPECT, DISTANTSIGNAL);
	}

	protected DistantSignal(Integer id, List<RelativePosition> positions) {
		super(id, true, positions, ALLOWED_ASPECT, DISTANTSIGNAL);
	}

	private static final long serialVersionUID = 1L;
}
