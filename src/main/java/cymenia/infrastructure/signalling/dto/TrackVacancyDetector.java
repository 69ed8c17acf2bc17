package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.InfrastructureObject;

/**
 * A detector at the border of two track sections; it detects trains running
 * in both directions.
 */
public class TrackVacancyDetector extends InfrastructureObject {

	protected TrackVacancyDetector(Integer id, RelativePosition position) {
		super(id, false, position);
	}

	protected TrackVacancyDetector(Integer id, List<RelativePosition> positions) {
		super(id, false, positions);
	}

	private static final long serialVersionUID = 1L;
}
