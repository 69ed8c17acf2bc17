/*
 * A main signal whose permitted aspects are a fixed bit mask of six aspect values, passed with its
 * type constant to the common signal base.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * Regular main signal: shows the main signal aspects of {@link Aspect}.
 */
public class MainSignal extends AbstractSignal implements IMainSignal {

	/**
	 * Sh1 also appears in the shunting signal mask, so both signal types allow it.
	 */
	static final int ALLOWED_ASPECT = Aspect.Hp0.getValue() | Aspect.Hp1.getValue() | Aspect.Hp2.getValue()
			| Aspect.Ks1.getValue() | Aspect.Ks2.getValue() | Aspect.Sh1.getValue();

	protected MainSignal(Integer id, RelativePosition position) {
		super(id, true, position, ALLOWED_ASPECT, MAINSIGNAL);
	}

	protected MainSignal(Integer id, List<RelativePosition> positions) {
		super(id, true, positions, ALLOWED_ASPECT, MAINSIGNAL);
	}

	private static final long serialVersionUID = 1L;
}
