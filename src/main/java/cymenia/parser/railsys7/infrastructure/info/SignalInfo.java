/*
 * A signal at a node, with a type, a reference node and an optional track id, which is null when
 * the three-argument constructor is used. Its name is set apart from construction and is null
 * until setName is called. The track walk fills in its track, distance and direction.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;

public class SignalInfo implements IObjectInfo {
	public SignalInfo(String id, String type, String refNodeId) {
		this.nodeId = id;
		this.type = type;
		this.refNodeId = refNodeId;
		this.trackId = null;
	}

	public SignalInfo(String id, String type, String refNodeId, String trackId) {
		this.nodeId = id;
		this.type = type;
		this.refNodeId = refNodeId;
		this.trackId = trackId;
	}

	@Override
	public String getId() {
		return this.nodeId;
	}

	public String getType() {
		return this.type;
	}

	public String getTrackId() {
		return this.trackId;
	}

	@Override
	public String getRefNodeId() {
		return this.refNodeId;
	}

	@Override
	public TrackInfo getTrackInfo() {
		return this.trackInfo;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public void setTrackInfo(TrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	@Override
	public Length getLength() {
		return this.length;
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

	public void setName(String name) {
		this.name = name;
	}

	private String nodeId;
	private String type;
	private String refNodeId;
	private String trackId;
	private String name;

	private TrackInfo trackInfo;
	private Length length;
	private boolean isReverse;

}
