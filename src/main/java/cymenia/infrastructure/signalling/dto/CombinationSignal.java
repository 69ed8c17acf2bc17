package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * Main signal that also performs the role of distant signal for the next main signal.
 */
public class CombinationSignal extends AbstractSignal implements IMainSignal, IDistantSignal {

	static final int ALLOWED_ASPECT = MainSignal.ALLOWED_ASPECT | DistantSignal.ALLOWED_ASPECT;

	protected CombinationSignal(Integer id, RelativePosition position) {
		super(id, true, position, ALLOWED_ASPECT, COMBINATIONSIGNAL);
	}

	protected CombinationSignal(Integer id, List<RelativePosition> positions) {
		super(id, true, positions, ALLOWED_ASPECT, COMBINATIONSIGNAL);
	}

	private static final long serialVersionUID = 1L;
}
