package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * A special {@link TrackVacancyDetector} dedicated to signal releasing functions.
 */
public class SignalReleasingPoint extends TrackVacancyDetector {

	protected SignalReleasingPoint(Integer id, List<RelativePosition> positions) {
		super(id, positions);
	}

	private static final long serialVersionUID = 1L;
}
