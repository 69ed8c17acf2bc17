/*
 * A shunting signal that also carries a track id string, returned by getTrackId for
 * IOperationalPoint. Both constructors pass the positions to ShuntingSignal and keep the given
 * track id unchanged.
 */
package cymenia.infrastructure.signalling.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;
import cymenia.infrastructure.object.dto.IOperationalPoint;

public class OperationalPointShuntingSignal extends ShuntingSignal implements IOperationalPoint {

	private static final long serialVersionUID = 1L;
	private String trackId;

	public OperationalPointShuntingSignal(Integer id, String trackId, List<RelativePosition> positions) {
		super(id, positions);
		this.trackId = trackId;
	}

	public OperationalPointShuntingSignal(Integer id, String trackId, RelativePosition position) {
		super(id, position);
		this.trackId = trackId;
	}

	@Override
	public String getTrackId() {
		return this.trackId;
	}

}
