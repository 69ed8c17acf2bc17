/*
 * A station border at a node. When a track walk reaches this node it ends the current section and
 * uses stationId to give the next section its station, and it also stamps the border with the
 * ending section, its length and its direction.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;

public class StationBorderInfo implements IObjectInfo {

	public StationBorderInfo(String id, String stationId, String refNodeId) {
		this.id = id;
		this.stationId = stationId;
		this.refNodeId = refNodeId;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getStationId() {
		return stationId;
	}

	@Override
	public String getRefNodeId() {
		return refNodeId;
	}

	@Override
	public TrackInfo getTrackInfo() {
		return trackInfo;
	}

	@Override
	public void setTrackInfo(TrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	@Override
	public Length getLength() {
		return length;
	}

	@Override
	public void setLength(Length length) {
		this.length = length;
	}

	@Override
	public boolean isReverse() {
		return this.isReverse;
	}

	@Override
	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	private String id;
	private String stationId;
	private String refNodeId;

	private TrackInfo trackInfo;
	private Length length;
	private boolean isReverse;
}
