/*
 * A shunting signal whose permitted aspects are only Hp0 and Sh1, handed to the common signal base
 * as a bit mask.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * Shunting signal: stop or shunting allowed (Sh1).
 */
public class ShuntingSignal extends AbstractSignal implements ISignal {

	/**
	 * Two bits OR-ed together; CombinationSignal and MainSignal build their masks the same way.
	 */
	static final int ALLOWED_ASPECT = Aspect.Hp0.getValue() | Aspect.Sh1.getValue();

	protected ShuntingSignal(Integer id, RelativePosition position) {
		super(id, true, position, ALLOWED_ASPECT, SHUNTINGSIGNAL);
	}

	protected ShuntingSignal(Integer id, List<RelativePosition> positions) {
		super(id, true, positions, ALLOWED_ASPECT, SHUNTINGSIGNAL);
	}

	private static final long serialVersionUID = 1L;
}
