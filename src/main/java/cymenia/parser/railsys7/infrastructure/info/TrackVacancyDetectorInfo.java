/*
 * Holds one track vacancy detector's data. The id, type and referenced node id are fixed at
 * construction, while the track, length and direction flag are filled in afterwards through the
 * setters.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;

public class TrackVacancyDetectorInfo implements IObjectInfo {
	
	private String id;
	private String type;
	private String refNodeId;
	private TrackInfo trackInfo;
	private Length length;
	private boolean isReverse;
	
	/**
	 * Only the three identifying fields are set here. Until the setters run, getTrackInfo and
	 * getLength return null and isReverse returns false.
	 */
	public TrackVacancyDetectorInfo(String id, String type, String refNodeId) {
		this.id = id;
		this.type = type;
		this.refNodeId = refNodeId;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public String getType() {
		return type;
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
		return isReverse;
	}

	@Override
	public void setReverse(boolean reverse) {
		this.isReverse = reverse;
	}

}
