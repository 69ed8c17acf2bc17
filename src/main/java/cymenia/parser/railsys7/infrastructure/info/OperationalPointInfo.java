/*
 * An operational point at a node, with its track, type, station and reference node ids. A track
 * walk later sets its TrackInfo, its distance from the track's start and its direction; until then
 * they are null, null and false.
 */
package cymenia.parser.railsys7.infrastructure.info;

import cymenia.units.Length;

/**
 * RSLデータパーサの階層構造最下位に位置するOperationalPointについて、格納するためのクラス.<br>
 */
public class OperationalPointInfo implements IObjectInfo {
	/**
	 * コンストラクタ
	 * @param nodeId			ノードID
	 * @param trackId			トラックID
	 * @param type				タイプ
	 * @param stationId		駅ID
	 * @param refNodeId			基準ノードID
	 */
	public OperationalPointInfo(String nodeId, String trackId, String type,
			String stationId, String refNodeId) {
		this.nodeId = nodeId;
		this.trackId = trackId;
		this.type = type;
		this.stationId = stationId;
		this.refNodeId = refNodeId;
	}

	@Override
	public String getId() {
		// The id is the node id given at construction.
		return nodeId;
	}

	public String getTrackId() {
		return trackId;
	}

	public String getType() {
		return type;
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
		return isReverse;
	}

	@Override
	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	private String nodeId;
	private String trackId;
	private String type;
	private String stationId;
	private String refNodeId;

	private TrackInfo trackInfo;
	private Length length;
	private boolean isReverse;
}
