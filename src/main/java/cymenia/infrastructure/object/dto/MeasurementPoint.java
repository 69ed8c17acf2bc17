/*
 * An infrastructure object tied to a track identifier and exposed as an operational point. The
 * static factory takes a list of relative positions; a second constructor takes one position. Both
 * constructors pass true as the second superclass argument, where Stop passes false, and toString
 * shows only the track identifier.
 */
package cymenia.infrastructure.object.dto;

import java.util.List;

import cymenia.infrastructure.element.dto.RelativePosition;

public class MeasurementPoint extends InfrastructureObject implements IOperationalPoint {

	private static final long serialVersionUID = 1L;

	public static MeasurementPoint createMeasurementPoint(Integer id, String trackId, List<RelativePosition> positions) {
		return new MeasurementPoint(id, trackId, positions);
	}

	@Override
	public String getTrackId() {
		return trackId;
	}

	private String trackId;

	protected MeasurementPoint(Integer id, String trackId, RelativePosition position) {
		super(id, true, position);
		this.trackId = trackId;
	}

	protected MeasurementPoint(Integer id, String trackId, List<RelativePosition> positions) {
		super(id, true, positions);
		this.trackId = trackId;
	}

	@Override
	public String toString() {
		return new StringBuilder("MeasurementPoint [TrackId=").append(trackId).append("]").toString();
	}
}
