/*
 * Bare infrastructure object built from a list of relative positions. It adds no fields and passes
 * true as the second superclass argument.
 */
package cymenia.infrastructure.object.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

public class StationBorder extends InfrastructureObject {

	private static final long serialVersionUID = 1L;

	public static StationBorder createStationBorder(Integer id, List<RelativePosition> positions) {
		return new StationBorder(id, positions);
	}

	protected StationBorder(Integer id, List<RelativePosition> positions) {
		super(id, true, positions);
	}

}
