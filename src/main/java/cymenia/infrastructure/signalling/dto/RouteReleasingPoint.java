/*
 * A track vacancy detector kind used for route releasing. The public factory takes only a position
 * list, while the single-position constructor can be reached only from subclasses or the same
 * package.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

/**
 * <p>
 * A special {@link TrackVacancyDetector} dedicated to route releasing
 * functions.
 * </p>
 */
public class RouteReleasingPoint extends TrackVacancyDetector {

	private static final long serialVersionUID = 1L;

	public static RouteReleasingPoint createRouteReleasingPoint(Integer id, List<RelativePosition> positions) {
		return new RouteReleasingPoint(id, positions);
	}
	protected RouteReleasingPoint(Integer id, RelativePosition position) {
		super(id, position);
	}

	protected RouteReleasingPoint(Integer id, List<RelativePosition> positions) {
		super(id, positions);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Shows only the id, not the positions.
		sb.append("RouteReleasingPoint [id="); sb.append(id); sb.append("]");
		return sb.toString();
	}
}
