/*
 * An operational point bound to a track identifier, built through the static factory from relative
 * positions. It mirrors MeasurementPoint, but both constructors pass false as the second
 * superclass argument.
 */
package cymenia.infrastructure.object.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

public class Stop extends InfrastructureObject implements IOperationalPoint {

	private static final long serialVersionUID = 1L;

	public static Stop createStop(Integer id, String trackId, List<RelativePosition> positions) {
		return new Stop(id, trackId, positions);
	}

	@Override
	public String getTrackId() {
		return trackId;
	}

	private String trackId;

	protected Stop(Integer id, String trackId, RelativePosition position) {
		// false here is the only constructor difference from MeasurementPoint, which passes true.
		super(id, false, position);
		this.trackId = trackId;
	}

	protected Stop(Integer id, String trackId, List<RelativePosition> positions) {
		super(id, false, positions);
		this.trackId = trackId;
	}

	@Override
	public String toString() {
		return new StringBuilder("Stop [TrackId=").append(trackId).append("]").toString();
	}

}
